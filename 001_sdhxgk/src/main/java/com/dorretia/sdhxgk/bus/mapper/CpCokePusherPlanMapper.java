package com.dorretia.sdhxgk.bus.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;

/**
 * 推焦车模拟推送焦炉数据计划表 Mapper 接口
 * </p>
 *
 */
public interface CpCokePusherPlanMapper extends BaseMapper<CpCokePusherPlan> {

}
