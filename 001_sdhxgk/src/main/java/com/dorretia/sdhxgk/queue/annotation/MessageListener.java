/*
 * Marks a method that receives messages published to a topic; the Redis handler subscribes such
 * methods only on @MessageConsumer beans.
 */
package com.dorretia.sdhxgk.queue.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息监听方法：订阅 topic
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MessageListener {

    /**
     * Channel name, encoded as UTF-8 bytes when subscribing.
     */
    String topic();

    Mode mode();

    enum Mode {
        /**
         * The only mode; the handler skips methods with any other.
         */
        TOPIC
    }
}
