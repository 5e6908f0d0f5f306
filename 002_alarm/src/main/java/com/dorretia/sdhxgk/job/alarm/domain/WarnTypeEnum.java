/*
 * Holds two kinds of constants: alarm types with a numeric code and display name, and handling
 * states holding only a state text. Each getter returns null on constants built by the other
 * constructor.
 */
package com.dorretia.sdhxgk.job.alarm.domain;

public enum WarnTypeEnum {
     HEIGH   (1,"上限报警"),
     LOW  (2,"下限报警"),
     CHANGE  (3,"变化率报警"),
     NO_USE  ("未处理"),
     USE  ("处理");
     private  String state;
     private  Integer code;
     private  String name;

    WarnTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    WarnTypeEnum(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
