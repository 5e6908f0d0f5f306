/*
 * Reconciles the alarm-record table with live point values on each scheduled run. It loads every
 * alarm threshold config, reads the current value of each distinct KPI tag from the real-time data
 * client, and sorts each config into one of two lists. A config whose tag is missing from the
 * response, or whose value breaks a limit, becomes an insert candidate; a config whose value is
 * within every configured limit becomes an end-time update. Candidates are matched by id against
 * records still alarming in the database. New ones are batch-inserted, open ones whose value
 * changed are updated, and all writes run inside the handler's single transaction.
 */
package com.dorretia.sdhxgk.job.alarm.jobhandler;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;
import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmConf;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpiRecords;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmRecords;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmConfMapper;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmRecordsMapper;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmRecordsService;
import com.dorretia.sdhxgk.rtd.RtdClient;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class RtdKpiAlarmJob {

	private static final Logger log = LoggerFactory.getLogger(RtdKpiAlarmJob.class);
	
	@Resource
	private RtdClient rtdClient;
	
	@Resource
	private DlpAlarmRecordsService dlpAlarmRecordsService;
	@Resource
	private DlpAlarmRecordsMapper dlpAlarmRecordsMapper;
	@Resource
	private DlpAlarmConfMapper dlpAlarmConfMapper;

	/**
	 * Registered with XXL-JOB under this handler name; the batch insert, value update and end-time
	 * update below all run in this method's one Spring transaction.
	 */
	@XxlJob("rtdKpiAlarmJobHandler")
	@Transactional
	public void rtdKpiAlarmJobHandler() throws Exception {
		XxlJobHelper.log(" Rtd To Alarm DB Job Handler Beginning.");

		// 获取所有告警指标配置=================================================================================>
		List<DlpAlarmConf> alarmConfKpi = dlpAlarmConfMapper.queryAllConf();
		// Deduplicates tags so each point is requested once even when several configs watch it;
		// the full config list is still walked later, so every config is judged against the shared
		// value.
		Set<String> set = new HashSet<>();
		for (DlpAlarmConf kpi : alarmConfKpi) {
			set.add(kpi.getKpi());
		}
		List<String> tagNames = set == null ? Lists.newArrayList() : set.stream().collect(Collectors.toList());
		XxlJobHelper.log("all alarm point===========>>>>>> \n" + tagNames);

		try {
			XxlJobHelper.log("get tags from db===============>>>>>> " + tagNames.size());
			XxlJobHelper.log("rtd2MqttJobHandler rtdClient=" + rtdClient);
			long beginTime = System.currentTimeMillis();
			//向rtd请求获取所有指标的数据=====================================================================================================>
			List<DataWrapper> dataWrappers = rtdClient.readCurrentValues(tagNames);
			XxlJobHelper.log("rtd2MqttJobHandler dataWrappers=" + dataWrappers + ",needTime="
					+ (System.currentTimeMillis() - beginTime));
			// Keyed by tag name, holding only the first element of each wrapper's data list; a
			// later wrapper with the same tag name overwrites an earlier one.
			Map<String, TEventData> realTimeData = new HashMap<>();
			//将rtd返回的数据放入集合
			dataWrappers.forEach(obj -> {
				String tagName = obj.getTagName();
				List<TEventData> dataList = obj.getDataList();
				if (CollectionUtil.isNotEmpty(dataList)) {
					realTimeData.put(tagName, dataList.get(0));
				} else {
					// A tag that came back with no data still gets an entry, a blank event, so it
					// is not treated like a tag absent from the response.
					realTimeData.put(tagName, new TEventData());
				}
			});
			//需要告警的巡检明细=====================================================================================================>
			List<DlpAlarmRecords> dlpAlarmRecordsInse = new ArrayList<>();	//添加
			List<DlpAlarmRecords> dlpAlarmRecordsUpda = new ArrayList<>();	//修改结束时间
			for (DlpAlarmConf kpi : alarmConfKpi) {
				// Null only when the tag was absent from the response, which sends the config
				// straight to the insert list with a null alarm value.
				TEventData tEventData = realTimeData.get(kpi.getKpi());
				if(tEventData == null) {
					//如果指标订阅的点不合法,则rtd返回的集合该值为空,该条件为true,则直接插入该告警
					extractedInsert(dlpAlarmRecordsInse, kpi, null);
					continue;
				}
				Double value = tEventData.getValue();
				// Counts the limits the value passes, where an unset limit also counts as passed;
				// e.g. low=10, high unset, value 12 gives i=2 and ends the alarm, while value 8
				// inserts an alarm and leaves i=1, so no end-time update.
				int i = 0;
				if(kpi.getLowLimit() != null) {
					//如果低于下限
					if(value < kpi.getLowLimit()) {
						//值小于下限 
						extractedInsert(dlpAlarmRecordsInse, kpi, value);
					}else {
						i++;
					}
				}else {
					i++;
				}
				// Checked independently of the low limit, with no else, so the upper test runs
				// whatever the lower test decided.
				if(kpi.getHeighLimit() != null) {
					//如果高于上限
					if(value > kpi.getHeighLimit()) {
						//值大于上限
						extractedInsert(dlpAlarmRecordsInse, kpi, value);
					}else {
						i++;
					}
				}else {
					i++;
				}
				//以上的结束都是上下限都正常,则结束当前巡检的告警
				if(i==2) {
					//存在不报警，找到表单号将结束时间记录
					extractedUpdate(dlpAlarmRecordsUpda, kpi);
				}
				
			}
			// The database is only queried for open alarms when at least one candidate exists this
			// run.
			if(CollectionUtil.isNotEmpty(dlpAlarmRecordsInse)) {
				XxlJobHelper.log("all data that is currently being alarmed=============>>>>>> \n" + dlpAlarmRecordsInse);
				// 查询正在告警的巡检信息，后续判断新增的还是修改
				List<DlpAlarmRecords> dlpAlarmIng = dlpAlarmRecordsService.queryInAlarm(dlpAlarmRecordsInse);
				XxlJobHelper.log("data being alarmed in db=============>>>>>> \n" + dlpAlarmIng);
				List<DlpAlarmRecords> updateValList = new ArrayList<>();	//更新告警值
				List<DlpAlarmRecords> alreadyAlarm = new ArrayList<>();	//已经告警的巡检明细=================================1==============>
				// For each candidate, scans the open records for the same id (the config id); a
				// match means the alarm is already open, and Objects.equals lets null values
				// compare, so a candidate and an open record that both hold null are not updated.
				dlpAlarmRecordsInse.forEach(obj -> {
					for (DlpAlarmRecords o : dlpAlarmIng) {
						if (obj.getId().equals(o.getId()) ) {
							//如果告警值不一致，则需要更新
							if (!Objects.equals(obj.getAlarmVal(), o.getAlarmVal())) {
								updateValList.add(obj);
							}
							alreadyAlarm.add(obj);
							break;
						}
					}
				});
				//巡检明细找到差异数据（需要新增的数据）=================================2==============>
				List<DlpAlarmRecords> collect = dlpAlarmRecordsInse.stream().filter(a -> !alreadyAlarm.stream().map(b -> b.getId()).collect(Collectors.toList()).contains(a.getId())).collect(Collectors.toList());
				if(collect != null && !collect.isEmpty()) {
					// New rows go through the mapper directly, while value and end-time updates go
					// through the service.
					dlpAlarmRecordsMapper.insertBatch(collect);
					XxlJobHelper.log("new add alarm===================>>>>>> \n" + collect);
				}
				if(CollectionUtil.isNotEmpty(updateValList)) {
					dlpAlarmRecordsService.updateBatchVal(updateValList);
					XxlJobHelper.log("alarm for updating values===================>>>>>>> \n" + updateValList);
				}
			}
			
			// Runs even when there were no candidates, so alarms end whenever their values return
			// within limits.
			if(CollectionUtil.isNotEmpty(dlpAlarmRecordsUpda)) {
				//更新结束时间，结束告警=====================================3==============>
				dlpAlarmRecordsService.updateBatch(dlpAlarmRecordsUpda);
				XxlJobHelper.log("alarm that has ended(update alarm end time)====================>>>>>> \n" + dlpAlarmRecordsUpda);
			}
			XxlJobHelper.log("Alarm handler finished!");
		}catch (Exception e) {
			// Logged and rethrown so the exception leaves the transactional method and reaches the
			// scheduler.
			XxlJobHelper.log("execution error========================>>>>>> \n" + e);
			e.printStackTrace();
			//交给事务回滚，并让调度记为失败
			throw e;
		}

	}

	/**
	 * 说明：将告警结束的记录(设置结束时间)加入修改集合
	 * @param dlpAlarmRecordsUpda
	 * @param kpi
	 */
	private void extractedUpdate(List<DlpAlarmRecords> dlpAlarmRecordsUpda, DlpAlarmConf kpi) {
		// Carries only id, device code and end time; the id is the config id, the same key the
		// insert path uses for its records.
		DlpAlarmRecords dlpAlarmRecordUp = new DlpAlarmRecords();
		dlpAlarmRecordUp.setId(kpi.getId());
		dlpAlarmRecordUp.setDeviceCode(kpi.getDeviceCode());
		dlpAlarmRecordUp.setEndTime(new Date());
		dlpAlarmRecordsUpda.add(dlpAlarmRecordUp);
	}

	/**
	 * 说明：将点号不合法(找不到)的记录和超出上下限的记录返回
	 * @param dlpAlarmRecordsInse
	 * @param kpi
	 * @param value 值,如果点号不合法,值为null
	 */
	private void extractedInsert(List<DlpAlarmRecords> dlpAlarmRecordsInse, DlpAlarmConf kpi, Double value) {
		DlpAlarmRecords dlpAlarmRecord = new DlpAlarmRecords();
		// Reusing the config id as the record id is what lets queryInAlarm and the id comparison
		// above tie a candidate to its open record.
		dlpAlarmRecord.setId(kpi.getId());
		dlpAlarmRecord.setWorkshopCode(kpi.getWorkshopCode());
		dlpAlarmRecord.setWorkshopName(kpi.getFactryName());
		dlpAlarmRecord.setSectionCode(kpi.getSectionCode());
		dlpAlarmRecord.setSectionName(kpi.getDeviceName());
		// A null device code is stored as an empty string; the other copied fields keep nulls as
		// they are.
		dlpAlarmRecord.setDeviceCode(kpi.getDeviceCode()==null?"":kpi.getDeviceCode());
		dlpAlarmRecord.setDeviceName(kpi.getDeviceName());
		dlpAlarmRecord.setJudge(kpi.getIssueJudg());
		dlpAlarmRecord.setIssueLoca(kpi.getIssueLoca());
		dlpAlarmRecord.setIssueLeveName(kpi.getIssueLeveName());
		dlpAlarmRecord.setAlarmDesc(kpi.getIssueDesc());
		// Start time is this run's time; for an alarm that is already open, the candidate only
		// feeds the value comparison and update.
		dlpAlarmRecord.setStartTime(new Date());
		dlpAlarmRecord.setAlarmType("\u4e13\u5bb6\u6a21\u578b");
		dlpAlarmRecord.setType(kpi.getType());
		//当前值
		dlpAlarmRecord.setAlarmVal(value);
		//指标设备
		dlpAlarmRecord.setKpiName(kpi.getKpiName());
		dlpAlarmRecord.setKpiCode(kpi.getKpi());
		dlpAlarmRecordsInse.add(dlpAlarmRecord);
	}
	
	/**
	 * 说明：将告警结束的指标记录(设置结束时间)加入修改集合
	 * @param dlpAlarmKpiRecords
	 * @param kpi
	 */
	private void extractedKpiUpdate(List<DlpAlarmKpiRecords> dlpAlarmKpiRecords, DlpAlarmConf kpi) {
		DlpAlarmKpiRecords dlpAlarmKpiRecordUp = new DlpAlarmKpiRecords();
		dlpAlarmKpiRecordUp.setId(kpi.getId());
		dlpAlarmKpiRecordUp.setDeviceCode(kpi.getDeviceCode());
		dlpAlarmKpiRecordUp.setEndTime(new Date());
		dlpAlarmKpiRecords.add(dlpAlarmKpiRecordUp);
	}

	/**
	 * 说明：将点号不合法(找不到)的记录和超出上下限的记录返回
	 * @param dlpAlarmKpiRecords
	 * @param kpi
	 * @param value 值,如果点号不合法,值为null
	 */
	private void extractedKpiInsert(List<DlpAlarmKpiRecords> dlpAlarmKpiRecords, DlpAlarmConf kpi, Double value) {
		DlpAlarmKpiRecords dlpAlarmKpiRecordInse = new DlpAlarmKpiRecords();
		dlpAlarmKpiRecordInse.setId(kpi.getId());
		dlpAlarmKpiRecordInse.setWorkshopCode(kpi.getWorkshopCode());
		dlpAlarmKpiRecordInse.setWorkshopName(kpi.getFactryName());
		dlpAlarmKpiRecordInse.setSectionCode(kpi.getSectionCode());
		dlpAlarmKpiRecordInse.setSectionName(kpi.getDeviceName());
		dlpAlarmKpiRecordInse.setDeviceCode(kpi.getDeviceCode()==null?"":kpi.getDeviceCode());
		dlpAlarmKpiRecordInse.setDeviceName(kpi.getDeviceName());
		dlpAlarmKpiRecordInse.setJudge(kpi.getIssueJudg());
		dlpAlarmKpiRecordInse.setWorkshopName(kpi.getWorkshopName());
		dlpAlarmKpiRecordInse.setIssueLoca(kpi.getIssueLoca());
		dlpAlarmKpiRecordInse.setIssueLeveName(kpi.getIssueLeveName());
		dlpAlarmKpiRecordInse.setAlarmDesc(kpi.getIssueDesc());
		dlpAlarmKpiRecordInse.setStartTime(new Date());
		dlpAlarmKpiRecordInse.setAlarmType("\u4e13\u5bb6\u6a21\u578b");
		dlpAlarmKpiRecordInse.setType(kpi.getType());
		//当前值
		dlpAlarmKpiRecordInse.setAlarmVal(value);
		//指标设备
		dlpAlarmKpiRecordInse.setKpiCode(kpi.getKpi());
		dlpAlarmKpiRecordInse.setKpiName(kpi.getKpiName());
		dlpAlarmKpiRecords.add(dlpAlarmKpiRecordInse);
	}
}
