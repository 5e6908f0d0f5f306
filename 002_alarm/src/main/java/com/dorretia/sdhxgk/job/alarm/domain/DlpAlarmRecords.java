/*
 * Maps one row of the dlp_alarm_records table through MyBatis-Plus and also serves as an EasyExcel
 * export row and a JSON object. Because of @ExcelIgnoreUnannotated, only the fields carrying
 * @ExcelProperty are exported, as columns 0 to 8 in index order, each 20 characters wide. The
 * fields marked @TableField(exist = false) are not table columns, so they never reach or come from
 * the database. Equality and hashing use only id and deviceCode.
 */
package com.dorretia.sdhxgk.job.alarm.domain;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * @Description 实时预警消息表
 */
@Data
@TableName("dlp_alarm_records")
@ExcelIgnoreUnannotated
public class DlpAlarmRecords implements Serializable {
    private String id;
    private String workshopCode;
    @ExcelProperty(value = "车间名称",index = 0) @ColumnWidth(20)
    private String workshopName;
    private String sectionCode;
    @ExcelProperty(value = "工段名称",index = 1) @ColumnWidth(20)
    private String sectionName;
    @ExcelProperty(value = "设备名称",index = 2) @ColumnWidth(20)
    private String deviceName;
    private String deviceCode;
    @ExcelProperty(value = "报警描述",index = 3) @ColumnWidth(20)
    private String alarmDesc;
    @ExcelProperty(value = "报警类型",index = 4) @ColumnWidth(20)
    private String alarmType;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @ExcelProperty(value = "开始时间",index = 5) @ColumnWidth(20)
    private Date startTime;

    /**
     * Not a table column; like every Date here, JSON reads and writes it as yyyy-MM-dd HH:mm:ss in
     * GMT+8, so "2024-01-01 08:00:00" is midnight UTC.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(exist = false)
    private Date beginStartTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(exist = false)
    private Date endStartTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @ExcelProperty(value = "结束时间",index = 6) @ColumnWidth(20)
    private Date endTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(exist = false)
    private Date beginEndTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @TableField(exist = false)
    private Date endEndTime;
    @ExcelProperty(value = "状态",index = 7) @ColumnWidth(20)
    private String state;
    @ExcelProperty(value = "是否处理",index = 8) @ColumnWidth(20)
    private String handleResult;
    private static final long serialVersionUID = 1123123524234L;

    //非数据库字段
    @TableField(exist = false) private List<String> deviceCodes;


    private Double alarmVal;
    private String flag;
    private String  flagUserId;
    private String  flagUserName;
    private Date  flagTime;
    private String  judge;
    private String issueLoca;
    private String issueLeveName;


    private String type;
    private String kpiCode;
    private String kpiName;


    /**
     * Two records are equal when both id and deviceCode match, whatever their other fields hold.
     * So in a HashSet, two rows with the same id and deviceCode but different states collapse into
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DlpAlarmRecords that = (DlpAlarmRecords) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(deviceCode, that.deviceCode);
    }

    /**
     * Hashes the same two fields that equals compares, so equal records always land in the same
     * hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, deviceCode);
    }
}
