package com.zalderen.family.bean;

/**
 * A device's last position.
 */
public class DeviceLocationBean {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
