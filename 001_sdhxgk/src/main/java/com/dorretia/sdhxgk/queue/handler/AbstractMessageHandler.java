/*
 * Base for Redis message handlers. consumer decodes each raw message into a CpCokePusherDataHis
 * record and buffers it in the shared his list. Once rtdWriteCount records have gathered, it
 * writes them to RtdClient as one-event DataWrappers under the configured tag and empties the
 * buffer. Failures in decoding or writing are printed rather than thrown. Subclasses implement
 * invokeMethod(Method) and get the Spring context and a RedisTemplate.
 */
package com.dorretia.sdhxgk.queue.handler;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.queue.domain.Message;
import com.dorretia.sdhxgk.rtd.RtdClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisTemplate;

public abstract class AbstractMessageHandler implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(AbstractMessageHandler.class);


    protected ApplicationContext applicationContext;


    @Resource
    protected RedisTemplate<Object, Object> redisTemplate;

    /**
     * Buffer kept across consumer calls; between calls it holds fewer than rtdWriteCount records.
     */
    List<CpCokePusherDataHis> his = new ArrayList<>();

    @Resource
    RtdClient rtdClient;

    /**
     * Batch size for writes, taken from rtd.write.count and defaulting to 10 when the property is
     * absent.
     */
    @Value("${rtd.write.count:10}")
    private int rtdWriteCount;

    @Value("${coke.push.elec.tag:coke_push_electric}")
    String tagName;

    /**
     * Calls method reflectively on bean with the message; access and invocation errors are printed
     * and swallowed, so callers never see them.
     */
    protected void invokeMethod(Method method, Message<CpCokePusherDataHis> msg, Object bean){
        try {
            method.invoke(bean, msg);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setApplicationContext(@NotNull ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }


    public abstract void invokeMethod(Method method);

    /**
     * Each call obtains a connection from the template's connection factory rather than reusing
     * one.
     */
    protected RedisConnection getConnection(){
        return redisTemplate.getRequiredConnectionFactory().getConnection();
    }




    /**
     * 消息消费回调
     */
    protected void consumer(Method method, Set<String> consumers, Object bean, byte[] message){
        try {
            // If getMessage fails it returns null, so the next line throws and the catch below
            // handles it.
            Message<JSONObject> msg =  getMessage(message);
            JSONObject content = msg.getContent();
            CpCokePusherDataHis cpCokePusherDataHisConsu = JSONUtil.toBean(content.toString(),CpCokePusherDataHis.class);
            his.add(cpCokePusherDataHisConsu);
            // With the default count of 10, the tenth buffered record triggers a write of ten
            // wrappers, each holding one event.
            if(his.size() >= rtdWriteCount){
                List<DataWrapper> writeData = new ArrayList<>();
                his.forEach(cpCokePusherDataHis -> {
                    DataWrapper dataWrapper = new DataWrapper();
                    dataWrapper.setTagName(tagName);
                    List<TEventData> dataList  = new ArrayList<>();
                    TEventData tEventData = new TEventData();
                    tEventData.setTimestamp(cpCokePusherDataHis.getHisTime().getTime());
                    // deviceNo is stored as the event's string value, and data, parsed as a
                    // Double, as its numeric value.
                    tEventData.setStrValue(cpCokePusherDataHis.getDeviceNo() + "");
                    tEventData.setValue(new Double(cpCokePusherDataHis.getData()));
                    dataList.add(tEventData);
                    dataWrapper.setDataList(dataList);
                    writeData.add(dataWrapper);
                });
                rtdClient.writeData(writeData);
                his.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //写入失败的这一批也清空，免得之后每批都因它失败
            if (his.size() >= rtdWriteCount) {
                his.clear();
            }
        }
    }

    /**
     * Decodes the bytes as UTF-8 and parses from the first brace onward, skipping any prefix
     * before the JSON object. Returns null when decoding or parsing fails, including when there is
     * no brace.
     */
    protected Message<JSONObject> getMessage(byte[] bytes) {
        try {
            String s = new String(bytes,CharsetUtil.CHARSET_UTF_8);
            return JSONUtil.toBean(s.substring(s.indexOf("{")),Message.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
