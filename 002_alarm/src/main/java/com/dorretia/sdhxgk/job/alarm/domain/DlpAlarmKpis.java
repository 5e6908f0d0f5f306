/*
 * One KPI alarm row in dlp_alarm_kpis. It opens when a reading falls outside its limits, follows
 * later runs while the reading stays out, and closes with an end time once the reading is back in
 * range.
 */
package com.dorretia.sdhxgk.job.alarm.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;

/**
 * 指标告警记录表
 */
@Data
@TableName("dlp_alarm_kpis")
public class DlpAlarmKpis implements Serializable {
    @TableId(type = IdType.AUTO)
    private Long id;
    /**
     * 指标 code
     */
    private String kpiCode;
    /**
     * 指标名称
     */
    private String kpiName;
    /**
     * 告警类型（WarnTypeEnum 的名称）
     */
    private String warnType;
    /**
     * 告警级别
     */
    private String alarmLevel;
    /**
     * 告警值
     */
    private double val;
    /**
     * 状态（WarnTypeEnum 的 state）
     */
    private String state;
    /**
     * Set when the alarm opens.
     */
    private Date startTime;
    /**
     * Null while the alarm is still open.
     */
    private Date endTime;
    /**
     * 持续时间，秒
     */
    private String countTime;
    /**
     * Changes on each run that still finds the value outside; the KPI test compares it between
     * runs.
     */
    private LocalDateTime updateTime;
}
