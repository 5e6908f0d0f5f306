package com.dorretia.hbase.service.core;

/**
 * Stand-in for the RTD client's event: a timestamp (ms), a value and a string value.
 * {@code value} is a public field, read as such by the alarm jobs.
 */
public class TEventData {

    private long timestamp;

    public double value;

    private String strValue;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    @Override
    public String toString() {
        return "TEventData{timestamp=" + timestamp + ", value=" + value + ", strValue=" + strValue + "}";
    }
}
