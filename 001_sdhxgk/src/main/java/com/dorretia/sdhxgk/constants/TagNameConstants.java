/*
 * Shared Redis message names; the topic name links producer and consumer.
 */
package com.dorretia.sdhxgk.constants;

public interface TagNameConstants {

    /** Redis中推送数据的MQ TAG **/
    String TAG_NAME = "coke_push_electric";

    /** 推送当前最新数据的主题 **/
    String COKE_PUSH_ELECTRIC_CURRENT_TOPIC = "coke_push_electric_current_topic";
}
