package com.zalderen.family.bean;

/**
 * A device's last position.
 */
public class DeviceLocationBean {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
