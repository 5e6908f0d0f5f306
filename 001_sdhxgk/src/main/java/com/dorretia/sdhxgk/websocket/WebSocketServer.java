/*
 * Serves a WebSocket endpoint that keeps one session per user name in a shared static map with a
 * shared online counter, and announces each join and leave to every connected client. An incoming
 * message whose to field is "-1" is broadcast. Any other message starts a background thread that
 * loads all plans and data rows once. The thread then loops over the plans, using a three-day
 * cycle to pick which ones to replay, and sends zero frames and data rows once per second to the
 * user named in to. The per-instance loop flag, cleared in onClose, is what stops that thread.
 */
package com.dorretia.sdhxgk.websocket;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataVo;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherPlan;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataHisService;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataService;
import com.dorretia.sdhxgk.bus.service.CpCokePusherPlanService;
import com.dorretia.sdhxgk.queue.RedisQueue;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@ServerEndpoint("/cokePusher/{username}")
@Component
public class WebSocketServer {
    private static final Logger log = LoggerFactory.getLogger(WebSocketServer.class);
    /**
     * 记录当前在线连接数
     */
    private static AtomicInteger onlineNum = new AtomicInteger();
    /**
     * 存放所有在线的客户端
     */
    private static ConcurrentHashMap<String, Session> sessionPools = new ConcurrentHashMap<>();

    /**
     * Written by onClose and read by the push thread and by handle, so it is volatile for
     * cross-thread visibility; nothing sets it back to true, so after a close this instance stops
     * pushing for good.
     */
    private volatile boolean loop = true;

    private static CpCokePusherPlanService cpCokePusherPlanService;

    private static RedisTemplate<Object, Object> redisTemplate;

    private static RedisQueue redisQueue;

    private static CpCokePusherDataService cpCokePusherDataService;

    private static CpCokePusherDataHisService cpCokePusherDataHisService;

    /**
     * Spring calls these setters on its own bean, and storing the beans in static fields lets
     * every endpoint instance the WebSocket container creates reach the same services.
     */
    @Resource
    public void setRedisQueue(RedisQueue redisQueue) {
        WebSocketServer.redisQueue = redisQueue;
    }

    @Resource
    public void setRedisTemplate(RedisTemplate<Object, Object> redisTemplate) {
        WebSocketServer.redisTemplate = redisTemplate;
    }

    @Resource
    public void setCpCokePusherPlanService(CpCokePusherPlanService cpCokePusherPlanService) {
        WebSocketServer.cpCokePusherPlanService = cpCokePusherPlanService;
    }

    @Resource
    public void setCpCokePusherDataService(CpCokePusherDataService cpCokePusherDataService) {
        WebSocketServer.cpCokePusherDataService = cpCokePusherDataService;
    }

    @Resource
    public void setCpCokePusherDataHisService(CpCokePusherDataHisService cpCokePusherDataHisService) {
        WebSocketServer.cpCokePusherDataHisService = cpCokePusherDataHisService;
    }

    /**
     * 发送消息
     */
    public void sendMessage(Session session, String message) throws IOException {
        if (session != null) {
            // A basic remote endpoint must not be written by two threads at once, and both the
            // push thread and broadcasts from other connections can send on the same session, so
            // sends are serialized per session.
            synchronized (session){
                System.out.println("发送数据：" + message);
                session.getBasicRemote().sendText(message);
            }
        }
    }

    /**
     * 给指定用户发送消息
     */
    public void sendInfo(String userName, String message) {
        // An unknown user name gives a null session, which sendMessage ignores, so pushes to a
        // departed user are dropped silently; send failures are printed and swallowed.
        Session session = sessionPools.get(userName);
        try {
            sendMessage(session, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 群发消息
     */
    public void broadcast(String message) {
        // Each send is guarded on its own, so one broken session does not stop delivery to the
        // rest.
        for (Session session : sessionPools.values()) {
            try {
                sendMessage(session, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 链接成功调用的方法
     */
    @OnOpen
    public void onOpen(Session session, @PathParam(value = "username") String userName) {
        //先判断是不是重复连接了
        //如果重复连接了，就要先把之前的session 关闭
        Session oldSession = sessionPools.get(userName);
        // A second connection under the same name replaces the first; if closing the old one
        // fails, the RuntimeException leaves the new session unregistered.
        if (ObjectUtil.isNotEmpty(oldSession)) {
            try {
                oldSession.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            //移除旧连接后减少连接数（其关闭事件已移除它时不再减少）
            if (sessionPools.remove(userName, oldSession)) {
                // The remove only succeeds if the map still holds the old session, so when the old
                // session's own onClose already removed it the count is not decremented twice.
                subOnlineCount();
            }
            log.info(userName + "断开历史webSocket连接！当前人数为" + onlineNum);
        }
        sessionPools.put(userName, session);
        addOnlineCount();
        log.info(userName + "加入webSocket！当前人数为" + onlineNum);
        Message msg = new Message();
        msg.setDate(new Date());
        // A join notice carries to "0" with the user name as text, while a leave notice uses "-2".
        msg.setTo("0");
        msg.setText(userName);
        broadcast(JSON.toJSONString(msg, true));
    }

    /**
     * 关闭连接时调用的方法
     */
    @OnClose
    public void onClose(Session session, @PathParam(value = "username") String userName) {
        //只移除本连接：同一用户重连后，新连接留在池中
        if (sessionPools.remove(userName, session)) {
            subOnlineCount();
        }
        log.info(userName + "断开webSocket连接！当前人数为" + onlineNum);

        Message msg = new Message();
        msg.setDate(new Date());
        msg.setTo("-2");
        msg.setText(userName);
        broadcast(JSON.toJSONString(msg, true));

        // Ends the while loop in the push thread started by onMessage, and makes handle stop at
        // its next check.
        loop = false;
    }

    /**
     * 收到客户端信息
     */
    @OnMessage
    public void onMessage(String message) throws IOException {
        log.info("server get" + message);
        System.out.println(loop);
        // The current time overwrites any client-sent date; a message without a to field fails on
        // the equals call below.
        Message msg = JSON.parseObject(message, Message.class);
        msg.setDate(new Date());
        if (msg.getTo().equals("-1")) {
            broadcast(JSON.toJSONString(msg, true));
        } else {
            // 在独立线程推送，使本连接的关闭消息得以处理并结束推送
            new Thread(() -> {
            // Both lists are read once per request and reused on every pass of the loop, so rows
            // changed later are not seen until a new request.
            List<CpCokePusherPlan> cpCokePusherPlans = cpCokePusherPlanService.selectList();
            List<CpCokePusherData> cpCokePusherData = cpCokePusherDataService.selectList();

            Date beginTime = DateUtil.date();
            int beginDay = DateUtil.dayOfYear(beginTime);
            // 循环推送，直到连接关闭
            while (loop) {
                //遍历每条推焦计划，按其时间推送对应数据
                for (CpCokePusherPlan obj : cpCokePusherPlans) {
                    Date pusherTime = obj.getPusherTime();
                    int hour = DateUtil.hour(pusherTime, true);
                    int minute = DateUtil.minute(pusherTime);
                    int second = DateUtil.second(pusherTime);
                    int pushTimeTotalSecond = hour * 3600 + minute * 60 + second;

                    Integer dayDelay = obj.getDayDelay();
                    Integer timeDelay = obj.getTimeDelay();
                    Integer ruleDelay = obj.getRuleDelay();

                    Date currentTime = DateUtil.date();
                    //自开始之日连续计数，跨年不归零
                    int currentDay = DateUtil.dayOfYear(beginTime) + (int) DateUtil.betweenDay(beginTime, currentTime, true);

                    // currentDay adds the whole days elapsed to the start day-of-year, so it keeps
                    // growing across a year end: starting on day 365, two days later gives 367 and
                    // a difference of 2. The difference modulo 3 picks the branch.
                    int div = (currentDay - beginDay) % 3;
                    switch (div) {
                        // Case 0 has no break, so after its dayDelay 0 check control falls into
                        // the dayDelay 1 check before breaking; a plan with dayDelay 1 therefore
                        // also runs on div 0. Unboxing dayDelay requires it to be non-null.
                        case (0):
                            if (dayDelay == 0) {
                                handle(msg, cpCokePusherData, 0, obj, pushTimeTotalSecond, timeDelay, ruleDelay);
                            }
                        case (1): {
                            if (dayDelay == 1) {
                                handle(msg, cpCokePusherData, 0, obj, pushTimeTotalSecond, timeDelay, ruleDelay);
                            }
                            break;
                        }
                        case (2): {
                            break;
                        }
                        default:
                            continue;
                    }
                    // This check sits outside the switch, so plans with dayDelay 2 run on every
                    // div value.
                    if (dayDelay == 2) {
                        handle(msg, cpCokePusherData, 0, obj, pushTimeTotalSecond, timeDelay, ruleDelay);
                        // Lowering beginDay raises currentDay - beginDay by one for every later
                        // plan and pass: from a difference of 0, the next plan sees div 1.
                        beginDay--;
                    }
                }
            }
            }).start();
        }
    }

    private void handle(Message msg, List<CpCokePusherData> cpCokePusherData, int bt, CpCokePusherPlan obj, int pushTimeTotalSecond, Integer timeDelay, Integer ruleDelay) {
        // Both delays are added to the plan's second of the day and must be non-null. For example,
        // 08:00:00 gives 28800, and with delays 30 and 10 the target is 28840.
        int pushDataTime = pushTimeTotalSecond + timeDelay + ruleDelay;

        Date beginTime = DateUtil.date();
        int beginHour = DateUtil.hour(beginTime, true);
        int beginMinute = DateUtil.minute(beginTime);
        int beginSecond = DateUtil.second(beginTime);
        int beginTotalSecond = beginHour * 3600 + beginMinute * 60 + beginSecond;
        //在推送时间之前 一直推零
        if (beginTotalSecond < pushDataTime) {
            // beginTotalSecond advances by one per sleep rather than re-reading the clock.
            // Starting at 08:00:00 against 28840, this sends 40 zero frames before the data rows.
            // If the current second is already past the target, neither branch runs and handle
            // returns at once.
            for (; beginTotalSecond < pushDataTime && loop; ) {
                CpCokePusherData cpCokePusherDataDef = new CpCokePusherData();
                cpCokePusherDataDef.setData("0");
                pushDataToPage(msg, obj, cpCokePusherDataDef);
                try {
                    beginTotalSecond++;
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after the zero frames stop, either because the target second was reached or
            // because loop was cleared.
            log.warn("occure electric,push time:" + obj.getPusherTime() + ",push no" + obj.getPusherNo() + ",push parent:" + obj.getParentNo());
            // 在推送时间内，且正常推送
            if (loop) {
                // Each data row is sent once, a second apart, and the method returns as soon as
                // loop is cleared after a sleep.
                for (CpCokePusherData data : cpCokePusherData) {
                    pushDataToPage(msg, obj, data);
                    try {
                        beginTotalSecond++;
                        Thread.sleep(1000L);
                        if (!loop) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (beginTotalSecond == pushDataTime) {//刚好等于 推送曲线
            // Hitting the target second exactly sends the rows with no leading zero frames.
            if (loop) {
                for (CpCokePusherData data : cpCokePusherData) {
                    pushDataToPage(msg, obj, data);
                    try {
                        beginTotalSecond++;
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!loop) {
                        return;
                    }
                }
            }

        }
    }

    private void pushDataToPage(Message msg, CpCokePusherPlan obj, CpCokePusherData data) {
        CpCokePusherDataVo cpCokePusherDataSend = new CpCokePusherDataVo();
        cpCokePusherDataSend.setData(data.getData());
        cpCokePusherDataSend.setPusherNo(obj.getPusherNo());
        cpCokePusherDataSend.setParentNo(obj.getParentNo());
        Date dataDate = new Date();
        // The time parts are joined without zero padding, so 08:05:03 is sent as "8:5:3".
        int dateHour = DateUtil.hour(dataDate, true);
        int dateMinute = DateUtil.minute(dataDate);
        int dateSecond = DateUtil.second(dataDate);
        cpCokePusherDataSend.setPusherTime(dateHour + ":" + dateMinute + ":" + dateSecond);
        sendInfo(msg.getTo(), JSON.toJSONString(cpCokePusherDataSend, true));
    }

    /**
     * Sends one zero frame to the target user, appends a matching history record to the caller's
     * list, then blocks for one second.
     */
    private void pushDefaultData(Message msg, List<CpCokePusherDataHis> his, CpCokePusherPlan obj) {
        CpCokePusherDataVo cpCokePusherDataVo = new CpCokePusherDataVo();
        cpCokePusherDataVo.setData("0");
        cpCokePusherDataVo.setPusherNo(obj.getPusherNo());
        cpCokePusherDataVo.setParentNo(obj.getParentNo());
        Date date = new Date();
        int hour = DateUtil.hour(date, true);
        int minute = DateUtil.minute(date);
        int second = DateUtil.second(date);
        cpCokePusherDataVo.setPusherTime(hour + ":" + minute + ":" + second);
        sendInfo(msg.getTo(), JSON.toJSONString(cpCokePusherDataVo, true));
        CpCokePusherDataHis cpCokePusherDataHis = new CpCokePusherDataHis();
        cpCokePusherDataHis.setHisTime(new Date());
        cpCokePusherDataHis.setData("0");
        cpCokePusherDataHis.setDeviceNo(obj.getPusherNo());
        cpCokePusherDataHis.setParentNo(obj.getParentNo());
        // The record is only added to the given list, so the caller decides when the collected
        // history is stored.
        his.add(cpCokePusherDataHis);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like pushDefaultData, but carries the row's id and value in both the frame and the
     * history record.
     */
    private void pushRealData(Message msg, List<CpCokePusherDataHis> his, CpCokePusherPlan obj, CpCokePusherData data) {
        CpCokePusherDataVo cpCokePusherDataVo = new CpCokePusherDataVo();
        cpCokePusherDataVo.setId(data.getId());
        cpCokePusherDataVo.setData(data.getData());
        cpCokePusherDataVo.setPusherNo(obj.getPusherNo());
        cpCokePusherDataVo.setParentNo(obj.getParentNo());
        Date date = new Date();
        int hour = DateUtil.hour(date, true);
        int minute = DateUtil.minute(date);
        int second = DateUtil.second(date);
        cpCokePusherDataVo.setPusherTime(hour + ":" + minute + ":" + second);
        sendInfo(msg.getTo(), JSON.toJSONString(cpCokePusherDataVo, true));
        CpCokePusherDataHis cpCokePusherDataHis = new CpCokePusherDataHis();
        cpCokePusherDataHis.setHisTime(new Date());
        cpCokePusherDataHis.setData(data.getData());
        cpCokePusherDataHis.setDeviceNo(obj.getPusherNo());
        cpCokePusherDataHis.setParentNo(obj.getParentNo());
        his.add(cpCokePusherDataHis);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @OnError
    public void onError(Session session, Throwable throwable) {
        log.error("发生错误");
        throwable.printStackTrace();
    }

    public static void addOnlineCount() {
        onlineNum.incrementAndGet();
    }

    /**
     * The floor at zero keeps the count from going negative after extra decrements.
     */
    public static void subOnlineCount() {
        onlineNum.decrementAndGet();
        if (onlineNum.get() < 0) {
            onlineNum.set(0);
        }
    }

    /**
     * Returns the live shared counter rather than a snapshot, so callers see later changes.
     */
    public static AtomicInteger getOnlineNumber() {
        return onlineNum;
    }

    /**
     * Returns the live shared map; any change a caller makes affects which sessions sendInfo and
     * broadcast reach.
     */
    public static ConcurrentHashMap<String, Session> getSessionPools() {
        return sessionPools;
    }

}
