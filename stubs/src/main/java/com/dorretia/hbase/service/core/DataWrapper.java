package com.dorretia.hbase.service.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RTD client's tag wrapper: a tag name and its events.
 */
public class DataWrapper {

    private String tagName;

    private List<TEventData> dataList = new ArrayList<>();

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<TEventData> getDataList() {
        return dataList;
    }

    public void setDataList(List<TEventData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "DataWrapper{tagName=" + tagName + ", dataList=" + dataList + "}";
    }
}
