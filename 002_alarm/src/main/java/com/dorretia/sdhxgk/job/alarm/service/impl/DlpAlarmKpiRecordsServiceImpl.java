/*
 * Spring service for KPI alarm detail records; all its CRUD comes from ServiceImpl over
 * DlpAlarmKpiRecordsMapper, with nothing added.
 */
package com.dorretia.sdhxgk.job.alarm.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpiRecords;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmKpiRecordsMapper;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmKpiRecordsService;

import org.springframework.stereotype.Service;

/**
 * ServiceImpl exposes the injected mapper to subclasses as baseMapper.
 */
@Service
public class DlpAlarmKpiRecordsServiceImpl extends ServiceImpl<DlpAlarmKpiRecordsMapper, DlpAlarmKpiRecords> implements DlpAlarmKpiRecordsService {

}
