package com.zalderen.family.bean;

/**
 * A location record of a member: where, when, and how long the member stayed.
 */
public class HistoryRecord {
    private String latitude;
    private String longitude;
    private String placeName;
    private String addressName;
    private String address;
    private int tag;
    private int locationType;
    private long stayTime;
    private Integer recordTime;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAddress() {
        return address;
    }

    public int getTag() {
        return tag;
    }

    public int getLocationType() {
        return locationType;
    }

    public long getStayTime() {
        return stayTime;
    }

    public Integer getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Integer recordTime) {
        this.recordTime = recordTime;
    }
}
