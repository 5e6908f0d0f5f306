/*
 * Declares a listener for the topic that MessageProducerStater publishes to and logs each received
 * message at info level.
 */
package com.dorretia.sdhxgk.context;

import static com.dorretia.sdhxgk.constants.TagNameConstants.COKE_PUSH_ELECTRIC_CURRENT_TOPIC;

import com.dorretia.sdhxgk.queue.annotation.MessageConsumer;
import com.dorretia.sdhxgk.queue.annotation.MessageListener;
import com.dorretia.sdhxgk.queue.domain.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MessageConsumer
public class RedisMqConsumer{

    private static final Logger log = LoggerFactory.getLogger(RedisMqConsumer.class);

    /**
     * 测试topic接收数据
     */
    @MessageListener(topic = COKE_PUSH_ELECTRIC_CURRENT_TOPIC, mode = MessageListener.Mode.TOPIC)
    public void testTopic(Message<String> message) {
        log.info("topic1=>" + message);
    }


}
