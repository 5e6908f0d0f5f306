/*
 * MyBatis-Plus mapper for KPI alarm rows; selectByCode filters using a BusKpi's fields, while
 * selectByCodes takes no argument.
 */
package com.dorretia.sdhxgk.job.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.job.alarm.domain.BusKpi;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpis;

import java.util.List;

/**
 * <p>
 * 指标告警记录表 Mapper 接口
 * </p>
 */
public interface DlpAlarmKpisMapper extends BaseMapper<DlpAlarmKpis> {

	List<DlpAlarmKpis> selectByCode(BusKpi busKpi);

	List<DlpAlarmKpis> selectByCodes();

}
