/*
 * Implements the plan service on MyBatis-Plus ServiceImpl and adds a query returning every plan
 * sorted by day delay, then push time.
 */
package com.dorretia.sdhxgk.bus.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;
import com.dorretia.sdhxgk.bus.mapper.CpCokePusherPlanMapper;
import com.dorretia.sdhxgk.bus.service.CpCokePusherPlanService;
import com.dorretia.sdhxgk.mybatis.LambdaQueryWrapperX;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 推焦车模拟推送焦炉数据计划表 服务实现类
 * </p>
 *
 */
@Service
public class CpCokePusherPlanServiceImpl extends ServiceImpl<CpCokePusherPlanMapper, CpCokePusherPlan> implements CpCokePusherPlanService {

    @Resource
    CpCokePusherPlanMapper cpCokePusherPlanMapper;

    @Override
    public List<CpCokePusherPlan> selectList() {

        new LambdaQueryWrapperX<CpCokePusherPlan>()
                .orderByAsc(CpCokePusherPlan::getId);
        // Sorting by dayDelay then pusherTime keeps each dayDelay group in time-of-day order after
        // MessageProducerStater groups them, so its plans play in sequence through the day and the
        // last one in a group is the latest.
        LambdaQueryWrapper<CpCokePusherPlan> queryWrapper = new LambdaQueryWrapper<CpCokePusherPlan>()
                .orderByAsc(CpCokePusherPlan::getDayDelay).orderByAsc(CpCokePusherPlan::getPusherTime);

        return cpCokePusherPlanMapper.selectList(queryWrapper);
    }
}
