/*
 * MyBatis-Plus mapper for inspection alarm records. The job calls insertBatch here directly, while
 * its open-alarm lookup, value update and end-time update reach the database through the records
 * service.
 */
package com.dorretia.sdhxgk.job.alarm.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmRecords;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 告警明细表 Mapper 接口
 * 巡检告警
 * </p>
 */
public interface DlpAlarmRecordsMapper extends BaseMapper<DlpAlarmRecords> {

	public List<DlpAlarmRecords> queryAll(DlpAlarmRecords record);
	//批量更新结束时间
	public void updateBatch(List<DlpAlarmRecords> collect);
	public void insertBatch(@Param("list") List<DlpAlarmRecords> collect);
	//查询正在告警的数据,用于比较数据
	public List<DlpAlarmRecords> queryInAlarm(List<DlpAlarmRecords> records);
	//更新当前值
	public void updateBatchVal(List<DlpAlarmRecords> collect);
	public void updateAlarm(DlpAlarmRecords rec);
}
