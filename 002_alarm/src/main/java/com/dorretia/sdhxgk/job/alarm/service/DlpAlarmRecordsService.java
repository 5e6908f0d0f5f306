package com.dorretia.sdhxgk.job.alarm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmRecords;

import java.util.List;

/**
 * 巡检告警明细表 服务类
 */
public interface DlpAlarmRecordsService extends IService<DlpAlarmRecords> {

    /** 查询正在告警（未结束）的记录 */
    List<DlpAlarmRecords> queryInAlarm(List<DlpAlarmRecords> records);

    /** 更新正在告警记录的当前值 */
    void updateBatchVal(List<DlpAlarmRecords> records);

    /** 记录结束时间，结束告警 */
    void updateBatch(List<DlpAlarmRecords> records);
}
