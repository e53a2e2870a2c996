package com.zalderen.family.bean;

import com.zalderen.family.constant.HealthTypeCodess;

import java.util.List;

/**
 * One detection report. The readings live in healthDataList, and the named getters below look up
 * single values there by health type code.
 */
public class EcgReport {
    private int id;
    private int userId;
    private long detectionTime;
    private int deviceId;
    private int deviceTypeId;
    private String deviceCode;
    private String deviceTypeCode;
    private String deviceTypeName;
    private String deviceOrgCode;
    private String deviceProductCode;
    private int receiveLogId;
    private long addTime;
    private long updateTime;
    /**
     * Every derived getter streams this list, so it must be set (empty is fine) before any of them
     * is called; a null list throws NullPointerException.
     */
    private List<EcgItem> healthDataList;
    private String value;
    private String unit;
    private String validValue;
    private int parseStatus;
    private String parseErrorMessage;
    private String detectionTypeCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getDetectionTime() {
        return detectionTime;
    }

    public void setDetectionTime(long detectionTime) {
        this.detectionTime = detectionTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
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

    public String getDeviceOrgCode() {
        return deviceOrgCode;
    }

    public void setDeviceOrgCode(String deviceOrgCode) {
        this.deviceOrgCode = deviceOrgCode;
    }

    public String getDeviceProductCode() {
        return deviceProductCode;
    }

    public void setDeviceProductCode(String deviceProductCode) {
        this.deviceProductCode = deviceProductCode;
    }

    public int getReceiveLogId() {
        return receiveLogId;
    }

    public void setReceiveLogId(int receiveLogId) {
        this.receiveLogId = receiveLogId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValidValue() {
        return validValue;
    }

    public void setValidValue(String validValue) {
        this.validValue = validValue;
    }

    public List<EcgItem> getHealthDataList() {
        return healthDataList;
    }

    public void setHealthDataList(List<EcgItem> healthDataList) {
        this.healthDataList = healthDataList;
    }
    
    public int getParseStatus() {
        return parseStatus;
    }
    
    public void setParseStatus(int parseStatus) {
        this.parseStatus = parseStatus;
    }
    
    public String getParseErrorMessage() {
        return parseErrorMessage;
    }
    
    public void setParseErrorMessage(String parseErrorMessage) {
        this.parseErrorMessage = parseErrorMessage;
    }
    
    public String getDetectionTypeCode() {
        return detectionTypeCode;
    }
    
    public void setDetectionTypeCode(String detectionTypeCode) {
        this.detectionTypeCode = detectionTypeCode;
    }
    
    /**
     * Returns the value of the first item whose code matches, or "" when none does. Later
     * duplicates with the same code are ignored. Each item's getHealthTypeCode() must be non-null,
     * because equals is called on it.
     */
    public String getHeartRate() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_HR.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }
    
    /**
     * Same lookup as getHeartRate, against a different AiFace code.
     */
    public String getHeartRateVariability() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_HRV.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }
    
    public String getRespirationRate() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_RR.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }
    
    public String getOxygenSaturation() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_SPO2.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }
    
    public String getSystolicBloodPressure() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_SBP.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }
    
    public String getDiastolicBloodPressure() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.AiFace.AIFACE_DBP.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    /**
     * From here on the same lookup runs against the Ecg code group rather than AiFace, so an ECG
     * report and a face-scan report fill different getters.
     */
    public String getEcgAverageHeartRate() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Ecg.AVERAGE_HEART_RATE.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    /**
     * Separate from getHeartRateVariability, which reads the AiFace code; the two can hold
     * different values in the same list.
     */
    public String getEcgHeartRateVariability() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Ecg.HEART_RATEVARI_ABILITY.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    public String getStressIndex() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Ecg.STRESS_INDEX.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    public String getNeurologicalBalance() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Ecg.NEUROLOGICAL_BALANCE.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    /**
     * Sleep ratios are returned as the stored string, with no numeric conversion or formatting.
     */
    public String getRSRemRatio() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Sleep.RS_REM_RATIO.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    public String getRSLightSleepRatio() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Sleep.RS_LIGHT_SLEEP_RATIO.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    public String getRSDeepSleepRatio() {
        return healthDataList.stream()
                .filter(healthData -> healthData.getHealthTypeCode().equals(HealthTypeCodess.Sleep.RS_DEEP_SLEEP_RATIO.getCode()))
                .findFirst()
                .map(EcgItem::getValue)
                .orElse("");
    }

    /**
     * The output is labelled HealthReport and covers only the fields listed; value, unit,
     * validValue, the parse fields and detectionTypeCode are left out.
     */
    @Override
    public String toString() {
        return "HealthReport{" +
                "id=" + id +
                ", userId=" + userId +
                ", detectionTime=" + detectionTime +
                ", deviceId=" + deviceId +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceCode='" + deviceCode + '\'' +
                ", deviceTypeCode='" + deviceTypeCode + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceOrgCode='" + deviceOrgCode + '\'' +
                ", deviceProductCode='" + deviceProductCode + '\'' +
                ", receiveLogId=" + receiveLogId +
                ", addTime=" + addTime +
                ", updateTime=" + updateTime +
                ", healthDataList=" + healthDataList +
                '}';
    }
}
