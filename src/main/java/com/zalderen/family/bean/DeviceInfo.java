package com.zalderen.family.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device of the user or family (iot user-device and family-device lists). Passed between screens as
 * a Serializable extra.
 */
public class DeviceInfo implements Serializable {
    private int deviceId;
    private String deviceNickname;
    private String deviceSn;
    private String deviceSource;
    private int deviceStatus;
    private String deviceTypeCode;
    private String deviceTypeName;
    private String status;
    private List<DevicePropertyValue> propertyValues = new ArrayList<>();

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getStatus() {
        return status;
    }

    public List<DevicePropertyValue> getPropertyValues() {
        return propertyValues;
    }

    /** The nickname, else the type name, else "". */
    public String theDeviceShowName() {
        if (deviceNickname != null && !deviceNickname.isEmpty()) {
            return deviceNickname;
        }
        return deviceTypeName != null ? deviceTypeName : "";
    }

    /** One reported property of the device. */
    public static class DevicePropertyValue implements Serializable {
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
}
