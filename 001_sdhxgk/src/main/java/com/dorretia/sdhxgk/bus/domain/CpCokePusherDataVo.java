/*
 * Reading as sent to web clients as JSON, with the push time already formatted as text.
 */
package com.dorretia.sdhxgk.bus.domain;

import lombok.Data;

/**
 * 推送给页面的电流数据
 */
@Data
public class CpCokePusherDataVo {

    private Long id;

    private String data;

    private Integer pusherNo;

    private Integer parentNo;

    private String pusherTime;
}
