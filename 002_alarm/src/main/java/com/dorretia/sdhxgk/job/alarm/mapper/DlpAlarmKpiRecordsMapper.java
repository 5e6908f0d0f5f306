/*
 * MyBatis-Plus mapper for KPI alarm records, with the same shape as the inspection-record mapper:
 * a filtered query, an open-alarm lookup by a record list, batch end-time and value updates, and a
 * single-record update.
 */
package com.dorretia.sdhxgk.job.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpiRecords;

import java.util.List;

/**
 * <p>
 * 告警明细表 Mapper 接口
 * 指标告警
 * </p>
 */
public interface DlpAlarmKpiRecordsMapper extends BaseMapper<DlpAlarmKpiRecords> {

	public List<DlpAlarmKpiRecords> queryAll(DlpAlarmKpiRecords record);
	//批量更新结束时间
	public void updateBatch(List<DlpAlarmKpiRecords> collect);
	//查询正在告警的数据,用于比较数据
	public List<DlpAlarmKpiRecords> queryInAlarm(List<DlpAlarmKpiRecords> records);
	//更新当前值
	public void updateBatchVal(List<DlpAlarmKpiRecords> collect);
	public void updateAlarm(DlpAlarmKpiRecords rec);
}
