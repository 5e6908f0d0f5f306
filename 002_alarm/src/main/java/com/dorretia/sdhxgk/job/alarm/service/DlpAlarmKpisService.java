package com.dorretia.sdhxgk.job.alarm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpis;

/**
 * 指标告警记录表 服务类
 */
public interface DlpAlarmKpisService extends IService<DlpAlarmKpis> {

}
