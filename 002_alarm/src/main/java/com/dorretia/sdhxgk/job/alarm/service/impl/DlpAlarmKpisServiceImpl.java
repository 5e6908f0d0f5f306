/*
 * Spring service for dlp_alarm_kpis rows; all its CRUD is inherited from ServiceImpl over
 * DlpAlarmKpisMapper.
 */
package com.dorretia.sdhxgk.job.alarm.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpis;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmKpisMapper;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmKpisService;

import org.springframework.stereotype.Service;

@Service
public class DlpAlarmKpisServiceImpl extends ServiceImpl<DlpAlarmKpisMapper, DlpAlarmKpis> implements DlpAlarmKpisService {

}
