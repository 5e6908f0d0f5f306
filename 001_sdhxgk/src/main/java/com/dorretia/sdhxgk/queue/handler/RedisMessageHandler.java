/*
 * Once the application is ready, opens a Redis subscription for each public method that carries a
 * TOPIC-mode @MessageListener on a @MessageConsumer bean. For each message on that channel, the
 * body first goes to consumer() and is then decoded by getMessage() and handed to the method
 * through invokeMethod(method, message, bean). These helpers, applicationContext and
 * getConnection() come from AbstractMessageHandler.
 */
package com.dorretia.sdhxgk.queue.handler;

import com.dorretia.sdhxgk.bus.domain.CpCokePusherDataHis;
import com.dorretia.sdhxgk.queue.annotation.MessageConsumer;
import com.dorretia.sdhxgk.queue.annotation.MessageListener;
import com.dorretia.sdhxgk.queue.domain.Message;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import org.springframework.aop.support.AopUtils;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 启动时为每个 @MessageConsumer bean 的 TOPIC 模式 @MessageListener 方法订阅其主题
 */
@Component
public class RedisMessageHandler extends AbstractMessageHandler {

    /**
     * Runs after startup completes, so every consumer bean already exists when the subscriptions
     * open.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void start() {
        for (Object bean : applicationContext.getBeansWithAnnotation(MessageConsumer.class).values()) {
            // getTargetClass looks through Spring proxies so the annotations on the real class are
            // found; getMethods returns public methods only, inherited ones included.
            for (Method method : AopUtils.getTargetClass(bean).getMethods()) {
                MessageListener listener = method.getAnnotation(MessageListener.class);
                if (listener != null && listener.mode() == MessageListener.Mode.TOPIC) {
                    invokeMethod(method);
                }
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void invokeMethod(Method method) {
        String topic = method.getAnnotation(MessageListener.class).topic();
        // Looks the bean up by the method's declaring class, which has to resolve to exactly one
        // bean.
        Object bean = applicationContext.getBean(method.getDeclaringClass());
        // A one-element set holding the topic, passed along with each message body.
        Set<String> consumers = Collections.singleton(topic);
        // Each listener method gets its own subscription, and the callback runs once for every
        // message on the channel.
        getConnection().subscribe((message, pattern) -> {
            byte[] body = message.getBody();
            consumer(method, consumers, bean, body);
            Message msg = getMessage(body);
            // The cast assumes every message on this topic carries a CpCokePusherDataHis payload.
            invokeMethod(method, (Message<CpCokePusherDataHis>) msg, bean);
        }, topic.getBytes(StandardCharsets.UTF_8));
    }
}
