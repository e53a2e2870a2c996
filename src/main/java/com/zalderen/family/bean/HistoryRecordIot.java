package com.zalderen.family.bean;

/**
 * A track point reported by a device.
 */
public class HistoryRecordIot {
    private String lat;
    private String lng;
    private long reportTime;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public long getReportTime() {
        return reportTime;
    }
}
