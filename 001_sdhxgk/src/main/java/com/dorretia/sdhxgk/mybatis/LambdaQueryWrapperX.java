package com.dorretia.sdhxgk.mybatis;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

/**
 * 项目的 Lambda 查询条件
 */
public class LambdaQueryWrapperX<T> extends LambdaQueryWrapper<T> {
}
