/*
 * Implements the pusher data service on MyBatis-Plus ServiceImpl and adds a query that returns
 * every data row, which MessageProducerStater replays in the order returned.
 */
package com.dorretia.sdhxgk.bus.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;
import com.dorretia.sdhxgk.bus.mapper.CpCokePusherDataMapper;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataService;
import com.dorretia.sdhxgk.mybatis.LambdaQueryWrapperX;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 推焦车模拟数据表 服务实现类
 * </p>
 *
 */
@Service
public class CpCokePusherDataServiceImpl extends ServiceImpl<CpCokePusherDataMapper, CpCokePusherData> implements CpCokePusherDataService {

    @Resource
    CpCokePusherDataMapper cpCokePusherDataMapper;

    @Override
    public List<CpCokePusherData> selectList() {
        new LambdaQueryWrapperX<CpCokePusherPlan>()
                .orderByAsc(CpCokePusherPlan::getId);
        // No conditions are added, so all rows are selected; ascending id is the order in which
        // MessageProducerStater publishes the samples, one per second.
        LambdaQueryWrapper<CpCokePusherData> queryWrapper = new LambdaQueryWrapper<CpCokePusherData>()
                .orderByAsc(CpCokePusherData::getId);

        return cpCokePusherDataMapper.selectList(queryWrapper);
    }
}
