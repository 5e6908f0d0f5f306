/*
 * One scheduled playback of the simulated readings: which pusher and oven, the time of day it
 * starts, and its delays in days and seconds.
 */
package com.dorretia.sdhxgk.bus.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 推焦车模拟推送焦炉数据计划表
 */
@Data
@TableName("cp_coke_pusher_plan")
public class CpCokePusherPlan {

    /**
     * Filled by the table's auto-increment column on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 推焦车号 */
    private Integer pusherNo;

    /** 炉号 */
    private Integer parentNo;

    /** 推送时间（取时分秒） */
    private Date pusherTime;

    /** 天延迟 */
    private Integer dayDelay;

    /** 延迟时间，秒 */
    private Integer timeDelay;

    /** 规则延时，秒 */
    private Integer ruleDelay;
}
