/*
 * Holds one alarm rule: a parameter tied to a factory, workshop, section and device, with a normal
 * range from lowLimit to heighLimit plus the issue text, judgement, location, level, type and
 * change amount. Lombok generates accessors, equals, hashCode and toString over every field.
 */
package com.dorretia.sdhxgk.job.alarm.domain;

import java.io.Serializable;

import lombok.Data;

/**
 * The limits are nullable Double but changeNum is a primitive double, so an unset changeNum reads
 * as 0.0 rather than null and still counts in equals.
 */
@Data
public class DlpAlarmConf implements Serializable {
    /**
     * 参数名称
     */
    private String kpi;
    /**
     * 参数id
     */
    private String id;
    /**
     * 正常值下限
     */
    private Double lowLimit;
    /**
     * 正常值上限
     */
    private Double heighLimit;
    /**
     * 问题描述
     */
    private String issueDesc;
    /**
     * 工厂code
     */
    private String factryCode;
    /**
     * 工厂名称
     */
    private String factryName;
    /**
     * 工段code
     */
    private String sectionCode;
    /**
     * 工段名称
     */
    private String sectionName;
    /**
     * 设备code
     */
    private String deviceCode;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 问题判据
     */
    private String issueJudg;
    /**
     * 问题定位
     */
    private String issueLoca;
    /**
     * 车间名称
     */
    private String workshopName;
    /**
     * 车间code
     */
    private String workshopCode;
    /**
     * 告警级别
     */
    private String issueLeveName;
    /**
     * 类型（kpi或者alarm）
     */
    private String type;
    /**
     * 参数名称
     */
    private String kpiName;
    /**
     * 告警类型（工艺报警 设备报警 质量报警）
     */
    private String alarmType;
    /**
     * 变化量
     */
    private double changeNum;
}
