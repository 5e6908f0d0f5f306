/*
 * Maps one row of cp_coke_pusher_data: a database-generated id and one current reading held as
 * text, which may be NULL.
 */
package com.dorretia.sdhxgk.bus.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 推焦车模拟数据表
 */
@Data
@TableName("cp_coke_pusher_data")
public class CpCokePusherData {

    /**
     * The id comes from the table's auto-increment column, so a new object has none until it is
     * inserted.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 电流值 */
    private String data;
}
