package com.zalderen.family.bean;

/**
 * One property of a device (get-device-property).
 */
public class DeviceDetailInfoBean {
    private String propertyCode;
    private String propertyValue;
    private String sourceType;

    public String getPropertyCode() {
        return propertyCode;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getSourceType() {
        return sourceType;
    }
}
