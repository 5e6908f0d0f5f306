/*
 * Describes one alarm record in table dlp_alarm_kpi_records that can also be written to Excel,
 * where only the nine @ExcelProperty fields become columns, ordered by index 0 to 8. Fields marked
 * exist = false (the start and end time bounds and deviceCodes) are not table columns, and
 * identity rests on id and deviceCode alone.
 */
package com.dorretia.sdhxgk.job.alarm.domain;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@TableName(value = "dlp_alarm_kpi_records", autoResultMap = true)
@ExcelIgnoreUnannotated
public class DlpAlarmKpiRecords implements Serializable {
  private String id;
  private String workshopCode;
  @ExcelProperty(value = "车间名称", index = 0)
  @ColumnWidth(20)
  private String workshopName;
  private String sectionCode;
  @ExcelProperty(value = "工段名称", index = 1)
  @ColumnWidth(20)
  private String sectionName;
  @ExcelProperty(value = "设备名称", index = 2)
  @ColumnWidth(20)
  private String deviceName;
  private String deviceCode;
  @ExcelProperty(value = "报警描述", index = 3)
  @ColumnWidth(20)
  private String alarmDesc;
  @ExcelProperty(value = "报警类型", index = 4)
  @ColumnWidth(20)
  private String alarmType;

  /**
   * Dates are written to JSON as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's own time
   * zone.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @ExcelProperty(value = "开始时间", index = 5)
  @ColumnWidth(20)
  private Date startTime;

  /** 开始时间下限 */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @TableField(exist = false)
  private Date beginStartTime;
  /** 开始时间上限 */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @TableField(exist = false)
  private Date endStartTime;

  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @ExcelProperty(value = "结束时间", index = 6)
  @ColumnWidth(20)
  private Date endTime;
  /** 结束时间下限 */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @TableField(exist = false)
  private Date beginEndTime;
  /** 结束时间上限 */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
  @TableField(exist = false)
  private Date endEndTime;

  @ExcelProperty(value = "状态", index = 7)
  @ColumnWidth(20)
  private String state;
  @ExcelProperty(value = "是否处理", index = 8)
  @ColumnWidth(20)
  private String handleResult;

  private static final long serialVersionUID = 1123123524234L;
  /**
   * Not a table column, so MyBatis-Plus leaves it out of generated SQL and it is never stored.
   */
  @TableField(exist = false)
  private List<String> deviceCodes;
  /**
   * Primitive double, so a record with no alarm value holds 0.0, not null.
   */
  private double alarmVal;
  /** 运维标记 */
  private String flag;
  /** 标记运维用户 */
  private String flagUserId;
  /** 标记用户名称 */
  private String flagUserName;
  /** 标记运维的时间 */
  private Date flagTime;
  /** 判据 */
  private String judge;
  /** 定位 */
  private String issueLoca;
  /** 告警级别 */
  private String issueLeveName;
  /** 类型（工艺、设备、质量、能源） */
  private String type;
  /** 关注指标 code */
  private String kpiCode;
  /** 关注指标名称 */
  private String kpiName;
  private String warnType;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof means a subclass instance never equals this
    // class, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DlpAlarmKpiRecords that = (DlpAlarmKpiRecords) o;
    // Two records with the same id and deviceCode are equal even when their times, state or
    // handling differ, so a HashSet keeps only the first of them.
    return Objects.equals(id, that.id) && Objects.equals(deviceCode, that.deviceCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal records always produce the same
    // hash.
    return Objects.hash(id, deviceCode);
  }
}
