package com.dorretia.sdhxgk.job.alarm.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * 关注指标：类型为 kpi 的告警指标配置
 */
@Data
public class BusKpi implements Serializable {
    /**
     * 指标 code（测点）
     */
    private String code;
    /**
     * 指标名称
     */
    private String name;
    /**
     * 告警级别
     */
    private String alarmLevel;
    /**
     * 正常值上限
     */
    private double heighLimit;
    /**
     * 正常值下限
     */
    private double lowLimit;
    /**
     * 变化量，可为空
     */
    private Double changeNum;
}
