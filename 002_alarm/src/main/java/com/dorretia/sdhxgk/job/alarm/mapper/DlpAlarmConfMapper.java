/*
 * MyBatis-Plus mapper over alarm threshold configs: queryAllConf feeds the job's full config list,
 * and queryAllKpi returns BusKpi rows.
 */
package com.dorretia.sdhxgk.job.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.job.alarm.domain.BusKpi;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmConf;

import java.util.List;

/**
 * <p>
 * 巡检告警指标配置表 Mapper 接口
 * </p>
 */
public interface DlpAlarmConfMapper extends BaseMapper<DlpAlarmConf> {

	public List<DlpAlarmConf> queryAllConf();
	public List<BusKpi> queryAllKpi();
	
}
