package com.dorretia.hbase.service.core;

/**
 * Stand-in for the RTD client's summary kinds.
 */
public enum SummaryType {
    MAX,
    MIN
}
