/*
 * Serializable payload of the topic messages: the Redis handler casts each message to Message of
 * this type.
 */
package com.dorretia.sdhxgk.bus.domain;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 推焦车模拟数据历史
 */
@Data
public class CpCokePusherDataHis implements Serializable {

    private Date hisTime;

    private String data;

    private Integer deviceNo;

    private Integer parentNo;
}
