package com.dorretia.sdhxgk.bus.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;

/**
 * 推焦车模拟数据历史表 服务类
 * </p>
 *
 */
public interface CpCokePusherDataHisService extends IService<CpCokePusherDataHis> {

}
