/*
 * An XXL-Job handler that reads every configured measuring point's current value and its
 * five-minute max and min from RTD, then checks each point against its high limit, low limit and
 * change threshold. Existing alarm rows for a point get a refreshed duration and are marked
 * handled with an end time when their condition no longer holds. inserDoMain builds new unhandled
 * rows for conditions that have no row of that type yet. Updates and inserts are collected in two
 * lists and batch-written at the end, inside the method's @Transactional boundary.
 */
package com.dorretia.sdhxgk.job.alarm.jobhandler;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.SummaryType;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.job.alarm.domain.BusKpi;
import com.dorretia.sdhxgk.job.alarm.domain.DlpAlarmKpis;
import com.dorretia.sdhxgk.job.alarm.domain.WarnTypeEnum;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmConfMapper;
import com.dorretia.sdhxgk.job.alarm.mapper.DlpAlarmKpisMapper;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmKpiRecordsService;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmKpisService;
import com.dorretia.sdhxgk.job.alarm.service.DlpAlarmRecordsService;
import com.dorretia.sdhxgk.rtd.RtdClient;
import com.xxl.job.core.context.XxlJobHelper;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 读取 rtd 测点数据，判断测点报警状态并写入问题测点表
 */

@Component
public class KpiHandlerJob {
    private static final Logger log = LoggerFactory.getLogger(KpiHandlerJob.class);

    @Resource
    private RtdClient rtdClient;
    @Resource
    private DlpAlarmKpisMapper dlpAlarmKpisMapper;
    @Resource
    private DlpAlarmKpisService dlpAlarmKpisService;
    /**
     * 5 × 60000 ms = 300000 ms: the five-minute window used for the MAX and MIN summary reads.
     */
    private static final Long DIFF_TIME = 5 * 60000L;
    @Resource
    private DlpAlarmRecordsService dlpAlarmRecordsService;
    @Resource     private DlpAlarmKpiRecordsService dlpAlarmKpiRecordsService;
    @Resource     private DlpAlarmConfMapper dlpAlarmConfMapper;

    /**
     * Builds one unhandled alarm row and appends it to the list; nothing is saved here. countTime
     * is the whole seconds from date (the run's start) to now; e.g. date 10:00:00 and call at
     * 10:00:02 gives "2".
     */
    private void inserDoMain(List<DlpAlarmKpis> dlpAlarmKpiRecordsIns, String type, BusKpi busKpi, double v,  Date date) {
        DlpAlarmKpis  dlpAlarmKpis = new DlpAlarmKpis();
        dlpAlarmKpis.setWarnType(type);
        dlpAlarmKpis.setStartTime(new Date());
        dlpAlarmKpis.setKpiCode(busKpi.getCode());
        dlpAlarmKpis.setState(WarnTypeEnum.NO_USE.getState());
        dlpAlarmKpis.setKpiName(busKpi.getName());
        dlpAlarmKpis.setVal(v);
        dlpAlarmKpis.setAlarmLevel(busKpi.getAlarmLevel());
        dlpAlarmKpis.setCountTime(String.valueOf(DateUtil.between(date,new Date(), DateUnit.SECOND)));
        dlpAlarmKpis.setUpdateTime(LocalDateTime.now());
        dlpAlarmKpiRecordsIns.add(dlpAlarmKpis);
    }


    /**
     * Maps each tag name to the first event of its data list, or to a fresh TEventData when that
     * list is empty. Collectors.toMap throws IllegalStateException if two wrappers share a tag
     * name.
     */
    public Map<String, TEventData> getData(List<DataWrapper> dataWrappers) {
        return dataWrappers.stream().collect(Collectors.toMap(k -> k.getTagName(), v ->
                CollectionUtil.isNotEmpty(v.getDataList()) ? v.getDataList().get(0) : new TEventData()));
    }

    /**
     * 功能 作用： 初始化 点 的 数据 以及状态
     */

    @XxlJob(value = "initBusKpiStatus")
    @Transactional
    public void initBusKpiStatus() {
        XxlJobHelper.log(" Rtd To InitBusKpiStatus DB Job Handler Beginning.");
        XxlJobHelper.log(" 开始进行测点状态的判断.");
        List<BusKpi> alarmConfKpi = dlpAlarmConfMapper.queryAllKpi();
        // Keyed by point code; toMap throws IllegalStateException if two configured points share a
        // code, which ends the run before RTD is read.
        Map<String, BusKpi> collect = alarmConfKpi.stream().collect(Collectors.toMap(k -> k.getCode(), v -> v));
        List<String> tagNames = collect.keySet().stream().collect(Collectors.toList());
        // No configured points means no RTD calls and no writes.
        if (tagNames.size() <= 0) return;

        Map<String, TEventData> NOWData = Collections.emptyMap();
        Map<String, TEventData> MAXData = Collections.emptyMap();
        Map<String, TEventData> MINData = Collections.emptyMap();

        // Window start is now minus five minutes; the end is read again in each call, so the MAX
        // and MIN windows can differ by a few milliseconds.
        long delayTime = System.currentTimeMillis() - DIFF_TIME;
        // If any of the three reads fails, the run logs and returns without writing anything.
        try {
            NOWData = getData(rtdClient.readCurrentValues(tagNames));
            MAXData = getData(rtdClient.readSummaryValues(tagNames, delayTime, System.currentTimeMillis(), SummaryType.MAX));
            MINData = getData(rtdClient.readSummaryValues(tagNames, delayTime, System.currentTimeMillis(), SummaryType.MIN));
        } catch (Exception e) {
            XxlJobHelper.log("rtd 拿取值错误");
            e.printStackTrace();
            return;
        } 
        List<DlpAlarmKpis> updateKpi = new ArrayList<>();
        List<DlpAlarmKpis> dlpAlarmKpiRecordsIns = new ArrayList<>();

        List<BusKpi> HEIGH = new ArrayList<>();
        List<BusKpi> LOW = new ArrayList<>();
        List<BusKpi> CHANGE = new ArrayList<>();

        // Existing alarm rows grouped by point code; one point can have several rows, e.g. one
        // high and one change alarm.
        Map<String, List<DlpAlarmKpis>> endList = dlpAlarmKpisMapper.selectByCodes().stream().collect(Collectors.groupingBy(k -> k.getKpiCode()));
        XxlJobHelper.log("当前已经存在的问题测点:{" +endList.toString()+"}");

        // The lambda below needs effectively final variables, so the reassigned maps are copied
        // here.
        Map<String, TEventData> finalNOWData = NOWData;
        Map<String, TEventData> finalMAXData = MAXData;
        Map<String, TEventData> finalMINData = MINData;
        // Single reference time for this run, passed to inserDoMain for countTime.
        Date startTime =new Date();
        collect.forEach(
                (k, v) -> {
                    //rtd 未返回该点（点号不合法）时无从判断，跳过
                    if (!finalNOWData.containsKey(k)) {
                        return;
                    }
                    //如果这个点的code 已经存在于 问题测点表中
                    if (endList.containsKey(k)) {
                        List<DlpAlarmKpis> dlpAlarmKpis = endList.get(k);
                        Date now = new Date();
                        dlpAlarmKpis.forEach( dlpAlarmKpi -> {
                            dlpAlarmKpi.setUpdateTime(LocalDateTime.now());
                            // Matches the stored warn type text against the WarnTypeEnum names;
                            // rows with any other type are neither changed nor written back.
                            switch (dlpAlarmKpi.getWarnType()) {
                                case "上限报警":
                                    // Closes only when the current value is strictly below the
                                    // high limit; e.g. limit 80: value 75 closes it, value 80
                                    // keeps it open.
                                    if (v.getHeighLimit() > finalNOWData.get(k).value) {
                                        dlpAlarmKpi.setEndTime(now);
                                        dlpAlarmKpi.setState(WarnTypeEnum.USE.getState());
                                    }
                                    // The duration is refreshed, and the row queued for update,
                                    // whether or not it closed.
                                    dlpAlarmKpi.setCountTime(String.valueOf(DateUtil.between(dlpAlarmKpi.getStartTime(),new Date(), DateUnit.SECOND)));
                                    updateKpi.add(dlpAlarmKpi);
                                    break;
                                case "下限报警":
                                    // Closes only when the current value is strictly above the low
                                    // limit.
                                    if (v.getLowLimit() < finalNOWData.get(k).value) {
                                        dlpAlarmKpi.setState(WarnTypeEnum.USE.getState());
                                        dlpAlarmKpi.setEndTime(now);
                                    }
                                    dlpAlarmKpi.setCountTime(String.valueOf(DateUtil.between(dlpAlarmKpi.getStartTime(),new Date(), DateUnit.SECOND)));
                                    updateKpi.add(dlpAlarmKpi);
                                    break;
                                case "变化率报警":
                                    // Closes when the five-minute spread (max minus min) exceeds
                                    // changeNum; e.g. changeNum 5, max 20, min 12: spread 8 > 5,
                                    // so it closes.
                                    if (ObjectUtil.isNotEmpty(v.getChangeNum())&&
                                            v.getChangeNum() < finalMAXData.get(v.getCode()).value - finalMINData.get(v.getCode()).value) {
                                        dlpAlarmKpi.setEndTime(now);
                                        dlpAlarmKpi.setState(WarnTypeEnum.USE.getState());
                                    }
                                    dlpAlarmKpi.setCountTime(String.valueOf(DateUtil.between(dlpAlarmKpi.getStartTime(),new Date(), DateUnit.SECOND)));
                                    updateKpi.add(dlpAlarmKpi);
                                    break;
                                default:
                                    break;
                            }
                        });
                    }
                    //该点尚未报警的类型，判断是否新增
                    List<String> openTypes = endList.getOrDefault(k, Collections.emptyList()).stream().map(DlpAlarmKpis::getWarnType).collect(Collectors.toList());
                    // The else-if makes high and low exclusive: low is tested only when no high
                    // row is added. E.g. high limit 80, value 80.1 adds a high row with val 80.1.
                    if (!openTypes.contains(WarnTypeEnum.HEIGH.getName()) && v.getHeighLimit() < finalNOWData.get(v.getCode()).value ) {
                        inserDoMain(dlpAlarmKpiRecordsIns,WarnTypeEnum.HEIGH.getName(),v,finalNOWData.get(k).value,startTime);
                    } else if (!openTypes.contains(WarnTypeEnum.LOW.getName()) && v.getLowLimit() > finalNOWData.get(k).value) {
                        inserDoMain(dlpAlarmKpiRecordsIns,WarnTypeEnum.LOW.getName(),v,finalNOWData.get(k).value,startTime);
                    }if (!openTypes.contains(WarnTypeEnum.CHANGE.getName()) && ObjectUtil.isNotEmpty(v.getChangeNum())) {
                        Assert.notNull(v.getChangeNum());
                        // Opens when changeNum exceeds the spread, with the spread as the value;
                        // e.g. changeNum 5, max 14, min 11 gives a row with val 3.
                        if (v.getChangeNum() >finalMAXData.get(k).value - finalMINData.get(k).value) {
                            double value = finalMAXData.get(v.getCode()).value - finalMINData.get(v.getCode()).value;
                            inserDoMain(dlpAlarmKpiRecordsIns,WarnTypeEnum.CHANGE.getName(),v,value,startTime);
                        }
                    }
                }
        );
        // Existing rows are updated first, then the new rows are inserted, both in batch.
        dlpAlarmKpisService.updateBatchById(updateKpi);
        dlpAlarmKpisService.saveBatch(dlpAlarmKpiRecordsIns);
        XxlJobHelper.log("新增的" + dlpAlarmKpiRecordsIns);
        XxlJobHelper.log("更新的" + updateKpi);
    }


}
