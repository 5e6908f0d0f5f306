package com.dorretia.sdhxgk.bus.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;

import java.util.List;

/**
 * 推焦车模拟推送焦炉数据计划表 服务类
 * </p>
 *
 */
public interface CpCokePusherPlanService extends IService<CpCokePusherPlan> {


    /** 按天延迟、推送时间升序查询全部计划 */
    List<CpCokePusherPlan> selectList();

}
