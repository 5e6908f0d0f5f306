/*
 * Service for inspection alarm records: generic CRUD from ServiceImpl, plus three batch calls that
 * pass straight to the mapper's queryInAlarm, updateBatchVal and updateBatch.
 */
package com.dorretia.sdhxgk.job.alarm.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmRecords;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmRecordsMapper;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmRecordsService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DlpAlarmRecordsServiceImpl extends ServiceImpl<DlpAlarmRecordsMapper, DlpAlarmRecords> implements DlpAlarmRecordsService {

    /**
     * Delegates unchanged, so the mapper's SQL decides which records count as still open.
     */
    @Override
    public List<DlpAlarmRecords> queryInAlarm(List<DlpAlarmRecords> records) {
        return baseMapper.queryInAlarm(records);
    }

    @Override
    public void updateBatchVal(List<DlpAlarmRecords> records) {
        // The alarm job test replaces this call with one that throws, to check that the whole run
        // rolls back.
        baseMapper.updateBatchVal(records);
    }

    @Override
    public void updateBatch(List<DlpAlarmRecords> records) {
        baseMapper.updateBatch(records);
    }
}
