/*
 * Replays simulated current readings over a Redis pub/sub topic on a repeating three-day cycle.
 * run loads all plans, grouped by dayDelay, and all data rows once, then loops forever; the
 * position of the current day in the cycle chooses which plan group plays. For each plan, handle
 * sends a "0" reading every second until the plan's second of the day, then sends every data row
 * one per second, and pushDefaultData fills idle time. Every message goes through pushDataToPage,
 * which wraps a history record in a Message with a new snowflake id and publishes it as JSON. run
 * never returns, so it occupies the thread that calls it.
 */
package com.dorretia.sdhxgk.context;

import static com.dorretia.sdhxgk.constants.TagNameConstants.COKE_PUSH_ELECTRIC_CURRENT_TOPIC;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.json.JSONUtil;

import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataService;
import com.dorretia.sdhxgk.bus.service.CpCokePusherPlanService;
import com.dorretia.sdhxgk.queue.domain.Message;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class MessageProducerStater {

    private static final Logger log = LoggerFactory.getLogger(MessageProducerStater.class);

    @Resource
    private CpCokePusherPlanService cpCokePusherPlanService;
    @Resource
    private CpCokePusherDataService cpCokePusherDataService ;
    @Resource
    private RedisTemplate<Object, Object> redisTemplate;

    /**
     * Plans and data are read once here, so later database changes are not seen by a running loop.
     */
    public void run(){

        List<CpCokePusherPlan> cpCokePusherPlans = cpCokePusherPlanService.selectList();
        List<CpCokePusherData> cpCokePusherData = cpCokePusherDataService.selectList();
        // Only keys 0, 1 and 2 are looked up below, so plans with any other dayDelay are never
        // played; each list keeps the query's push-time order.
        Map<Integer, List<CpCokePusherPlan>> collect = cpCokePusherPlans.stream().collect(Collectors.groupingBy((plan)->{
            return plan.getDayDelay();
        }));
        Date runBeginTime = DateUtil.date();
        int beginDay = DateUtil.dayOfYear(runBeginTime);
        log.warn("beginDay:" + beginDay);
        // Subtracting one puts the start day at cycle position 1: starting on day 100 gives
        // beginDay 99, and continuousDay on that day is 100, so (100 - 99) % 3 = 1.
        beginDay--;
        for(;;){
            Date currentTime = DateUtil.date();
            int currentDay = continuousDay(runBeginTime, currentTime);
            /**一个周期**/
            int div = (currentDay - beginDay) % 3;
            log.warn("currentDay:" + currentDay);
            switch (div){
                // With no dayDelay-0 plans the loop is skipped and only zeros are sent until the
                // cycle position changes.
                case 0 : List<CpCokePusherPlan> zeroPlans = collect.getOrDefault(0, Collections.emptyList());
                    for(int i=0;i<zeroPlans.size();i++){
                        CpCokePusherPlan obj = zeroPlans.get(i);
                        /**推送计划设置的时间，小时，分钟，秒**/
                        Date pusherTime = obj.getPusherTime();
                        int hour = DateUtil.hour(pusherTime, true);
                        int minute = DateUtil.minute(pusherTime);
                        int second = DateUtil.second(pusherTime);
                        // Time of day in seconds since midnight on a 24-hour clock; 08:30:15 gives
                        // 8*3600 + 30*60 + 15 = 30615.
                        int pushTimeTotalSecond = hour * 60 * 60 + minute * 60 + second;
                        /**推送计划设置的延迟时间，秒**/
                        Integer timeDelay = obj.getTimeDelay();
                        /**推送计划设置的规则延时**/
                        Integer ruleDelay = obj.getRuleDelay();
                        // Target second of the day; 30615 with timeDelay 60 and ruleDelay 5 gives
                        // 30680. Both Integers are unboxed here, so a null value throws a
                        // NullPointerException.
                        int pushDataTime = pushTimeTotalSecond + timeDelay + ruleDelay;
                        // handle blocks until this plan's data has been sent, so plans run
                        // strictly one after another.
                        handle(cpCokePusherData, 0, obj, pushDataTime);
                    }
                    /**计划推送完后，直到当天结束每秒推送默认的0数据**/
                    Date waitTime = DateUtil.date();
                    int waitDay = continuousDay(runBeginTime, waitTime);
                    // Recomputed after each one-second zero push; the wait ends once the cycle
                    // position is no longer 0.
                    div = (waitDay - beginDay) % 3;
                    while (div == 0){
                        pushDefaultData();
                        waitTime = DateUtil.date();
                        waitDay = continuousDay(runBeginTime, waitTime);
                        div = (waitDay - beginDay) % 3;
                    }
                    break;
                // Looked up directly, so the code below requires at least one dayDelay-1 plan.
                case 1 : List<CpCokePusherPlan> onePlans = collect.get(1);
                    int remainZeroTime = 0;
                    for(int i=0;i<onePlans.size()-1;i++){
                        CpCokePusherPlan obj = onePlans.get(i);
                        /**推送计划设置的时间，小时，分钟，秒**/
                        Date pusherTime = obj.getPusherTime();
                        int hour = DateUtil.hour(pusherTime, true);
                        int minute = DateUtil.minute(pusherTime);
                        int second = DateUtil.second(pusherTime);
                        int pushTimeTotalSecond = hour * 60 * 60 + minute * 60 + second;
                        /**推送计划设置的延迟时间，秒**/
                        Integer timeDelay = obj.getTimeDelay();
                        /**推送计划设置的规则延时**/
                        Integer ruleDelay = obj.getRuleDelay();
                        int pushDataTime = pushTimeTotalSecond + timeDelay + ruleDelay;
                        handle(cpCokePusherData, 0, obj, pushDataTime);
                    }
                    /**最后一条计划：先按其延迟秒数推送默认的0数据**/
                    CpCokePusherPlan cpCokePusherPlan = onePlans.get(onePlans.size() - 1);
                    Integer lastTimeDelay = cpCokePusherPlan.getTimeDelay();
                    remainZeroTime = lastTimeDelay;
                    while (remainZeroTime > 0){
                        pushDefaultData();
                        remainZeroTime--;
                    }
                    /**推送本次有电数据**/
                    log.warn("occure electric,push time:" + cpCokePusherPlan.getPusherTime() + ",push no" + cpCokePusherPlan.getPusherNo() + ",push parent:" + cpCokePusherPlan.getParentNo() + ",data size:" + cpCokePusherData.size());
                    // Each row is tagged with the last plan's device and parent numbers and sent
                    // one per second.
                    cpCokePusherData.forEach((data)->{
                        pushDataToPage(cpCokePusherPlan, data);
                        try {
                            Thread.sleep(1000);
                        }catch (InterruptedException e){
                            Thread.currentThread().interrupt();
                            throw new RuntimeException(e);
                        }
                    });
                    /**计划推送完后，直到当天结束每秒推送默认的0数据**/
                    while (DateUtil.isSameDay(DateUtil.date(), currentTime)){
                        pushDefaultData();
                    }
                    break;
                // This case does not fill the rest of the day; the next pass starts as soon as the
                // last plan has finished.
                case 2 : List<CpCokePusherPlan> twoPlans = collect.getOrDefault(2, Collections.emptyList());
                    for(int i=0;i<twoPlans.size();i++){
                        CpCokePusherPlan obj = twoPlans.get(i);
                        /**推送计划设置的时间，小时，分钟，秒**/
                        Date pusherTime = obj.getPusherTime();
                        int hour = DateUtil.hour(pusherTime, true);
                        int minute = DateUtil.minute(pusherTime);
                        int second = DateUtil.second(pusherTime);
                        int pushTimeTotalSecond = hour * 60 * 60 + minute * 60 + second;
                        /**推送计划设置的延迟时间，秒**/
                        Integer timeDelay = obj.getTimeDelay();
                        /**推送计划设置的规则延时**/
                        Integer ruleDelay = obj.getRuleDelay();
                        int pushDataTime = pushTimeTotalSecond + timeDelay + ruleDelay;
                        handle(cpCokePusherData, 0, obj, pushDataTime);
                    }
                    //计数累计
                    beginDay--;
                    break;
                default:break;
            }

        }

    }

    /**
     * Converts the current time to seconds since midnight and compares it with the target. If
     * earlier, it sends one "0" per second, stepping the counter instead of rereading the clock,
     * then all data rows; at now 30670 and target 30680 that is 10 zeros first. If exactly equal,
     * it sends the rows at once. If later, it sends nothing and returns. Publishing time is not
     * counted, so actual sends run slightly behind the target.
     */
    private void handle(List<CpCokePusherData> cpCokePusherData, int old, CpCokePusherPlan obj, int pushDataTime) {
        Date beginTime = DateUtil.date();
        int beginHour = DateUtil.hour(beginTime, true);
        int beginMinute = DateUtil.minute(beginTime);
        int beginSecond = DateUtil.second(beginTime);
        int beginTotalSecond = beginHour * 60 * 60 + beginMinute * 60 + beginSecond;
        if(beginTotalSecond >= pushDataTime){
            if (beginTotalSecond == pushDataTime) {
                for (Iterator<CpCokePusherData> iterator = cpCokePusherData.iterator(); iterator.hasNext(); ) {
                    CpCokePusherData data = iterator.next();
                    pushDataToPage(obj, data);
                    try {
                        beginTotalSecond++;
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }

            }
        }else {
            /**推送默认数据**/
            while (beginTotalSecond < pushDataTime){
                CpCokePusherData cpCokePusherDataDef = new CpCokePusherData();
                cpCokePusherDataDef.setData("0");
                pushDataToPage(obj, cpCokePusherDataDef);
                try {
                    beginTotalSecond++;
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            /**推送本次有电数据**/
            log.warn("occure electric,push time:" + obj.getPusherTime() + ",push no" + obj.getPusherNo() + ",push parent:" + obj.getParentNo());
            for (Iterator<CpCokePusherData> iterator = cpCokePusherData.iterator(); iterator.hasNext(); ) {
                CpCokePusherData data = iterator.next();
                pushDataToPage(obj, data);
                try {
                    beginTotalSecond++;
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 自开始之日连续计数的天数，跨年不归零
     */
    private static int continuousDay(Date runBeginTime, Date time) {
        return DateUtil.dayOfYear(runBeginTime) + (int) DateUtil.betweenDay(runBeginTime, time, true);
    }

    /**
     * 推送一条默认的0数据，然后等待一秒
     */
    private void pushDefaultData() {
        /**构造电流数据**/
        CpCokePusherData cpCokePusherDataDef = new CpCokePusherData();
        cpCokePusherDataDef.setData("0");
        // Filler messages carry device number 0 and parent number 0.
        CpCokePusherPlan obj = new CpCokePusherPlan();
        obj.setParentNo(0);
        obj.setPusherNo(0);
        pushDataToPage(obj, cpCokePusherDataDef);
        try {
            Thread.sleep(1000);
        }catch (InterruptedException e){
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    /**
     * 把数据推送给页面
     * @param obj
     * @param cpCokePusherData
     */
    private void pushDataToPage(CpCokePusherPlan obj, CpCokePusherData cpCokePusherData) {
        // The history time is the send time, not a time taken from the data row.
        Date dataDate = new Date();
        CpCokePusherDataHis cpCokePusherDataHis = new CpCokePusherDataHis();
        cpCokePusherDataHis.setHisTime(dataDate);
        cpCokePusherDataHis.setData(cpCokePusherData.getData());
        cpCokePusherDataHis.setDeviceNo(obj.getPusherNo());
        cpCokePusherDataHis.setParentNo(obj.getParentNo());
        Message<CpCokePusherDataHis> message = new Message<>();
        message.setId(IdUtil.getSnowflakeNextIdStr());
        message.setContent(cpCokePusherDataHis);
        try {
            // A publish failure is printed and swallowed, so the calling loops keep sleeping and
            // continue on schedule.
            redisTemplate.convertAndSend(COKE_PUSH_ELECTRIC_CURRENT_TOPIC, JSONUtil.toJsonStr(message));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
