package com.dorretia.sdhxgk.bus.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;

/**
 * 推焦车模拟数据历史表 Mapper 接口
 * </p>
 *
 */
public interface CpCokePusherDataHisMapper extends BaseMapper<CpCokePusherDataHis> {

}
