/*
 * Moves pusher history records through a Redis list used as a FIFO queue: the produce overloads
 * append at the tail and consumer pops from the head. consumer runs on the calling thread without
 * returning. It buffers popped records and, once enough have gathered, turns each into a one-event
 * DataWrapper under TAG_NAME and sends them to rtdClient.writeData.
 */
package com.dorretia.sdhxgk.queue;

import static com.dorretia.sdhxgk.constants.TagNameConstants.TAG_NAME;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.bus.service.CpCokePusherDataHisService;
import com.dorretia.sdhxgk.rtd.RtdClient;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisQueue {

    private static final Logger log = LoggerFactory.getLogger(RedisQueue.class);

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private CpCokePusherDataHisService cpCokePusherDataHisService;

    @Resource
    private RtdClient rtdClient;


    /**
     * Appends at the right end, so consumer, which pops from the left, reads records in the order
     * they were pushed.
     */
    public void produce(String key, CpCokePusherDataHis msg){
        redisTemplate.opsForList().rightPush(key, msg);
    }

    /**
     * Pushes the whole list as one Redis list element rather than one element per item.
     */
    public void produce(String key, List<CpCokePusherData> msg){
        redisTemplate.opsForList().rightPush(key, msg);
    }

    public void consumer(String key){
        // Collects popped entries and writes them in batches of 1000
        List<CpCokePusherDataHis> his = new ArrayList<>();
        while (true){
            // The loop never exits; leftPop returns null when the list is empty, and the loop then
            // simply polls again.
            Object o = redisTemplate.opsForList().leftPop(key);
            if(null != o){
                CpCokePusherDataHis msg = (CpCokePusherDataHis) o;
                his.add(msg);
                // Records stay buffered until the 1000th arrives, so a list that only ever holds
                // 999 entries is drained but nothing is written.
                if(his.size() >= 1000){
                    List<DataWrapper> writeData = new ArrayList<>();
                    his.forEach(cpCokePusherDataHis -> {
                        DataWrapper dataWrapper = new DataWrapper();
                        dataWrapper.setTagName(TAG_NAME);
                        List<TEventData> dataList  = new ArrayList<>();
                        TEventData tEventData = new TEventData();
                        // Each record becomes its own wrapper with a single event, stamped with
                        // its hisTime in epoch milliseconds and valued from its data field parsed
                        // as a Double.
                        tEventData.setTimestamp(cpCokePusherDataHis.getHisTime().getTime());
                        tEventData.setValue(new Double(cpCokePusherDataHis.getData()));
                        dataList.add(tEventData);
                        dataWrapper.setDataList(dataList);
                        writeData.add(dataWrapper);
                    });
                    rtdClient.writeData(writeData);
                    // Emptying after the write starts the next batch from zero.
                    his.clear();
                }
            }
        }
    }
}
