package com.dorretia.sdhxgk.bus.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.bus.mapper.CpCokePusherDataHisMapper;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataHisService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 推焦车模拟数据历史表 服务实现类
 * </p>
 *
 */
@Service
public class CpCokePusherDataHisServiceImpl extends ServiceImpl<CpCokePusherDataHisMapper, CpCokePusherDataHis> implements CpCokePusherDataHisService {

}
