package com.dorretia.sdhxgk.job.alarm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpiRecords;

/**
 * 指标告警明细表 服务类
 */
public interface DlpAlarmKpiRecordsService extends IService<DlpAlarmKpiRecords> {

}
