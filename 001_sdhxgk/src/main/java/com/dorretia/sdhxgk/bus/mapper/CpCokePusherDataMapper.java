package com.dorretia.sdhxgk.bus.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;

/**
 * 推焦车模拟数据表 Mapper 接口
 * </p>
 *
 */
public interface CpCokePusherDataMapper extends BaseMapper<CpCokePusherData> {

}
