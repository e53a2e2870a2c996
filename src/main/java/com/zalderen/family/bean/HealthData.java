package com.zalderen.family.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 健康检测数据模型
 */
public class HealthData {
    
    @SerializedName("id")
    private Integer id;
    
    /**
     * Stored as long, but the constructor and setAddTime take int, so values set through them stay
     * within int range (at most 2147483647). Gson writes the long field directly and can fill the
     * full range.
     */
    @SerializedName("addTime")
    private long addTime;
    
    @SerializedName("userId")
    private Integer userId;
    
    @SerializedName("detectId")
    private String detectId;
    
    /**
     * The readings are Integer, so a key missing from the JSON leaves null; unboxing one to int
     * then throws NullPointerException.
     */
    @SerializedName("heartRate")
    private Integer heartRate;   // 心率
    
    @SerializedName("heartRateVariability")
    private Integer heartRateVariability;
    
    @SerializedName("respirationRate")
    private Integer respirationRate;  // 呼吸率
    
    @SerializedName("oxygenSaturation")
    private Integer oxygenSaturation;    // 氧饱和度
    
    @SerializedName("stressHrv")
    private Integer stressHrv;
    
    @SerializedName("systolicBloodPressure")
    private Integer systolicBloodPressure;    // 收缩压
    
    @SerializedName("diastolicBloodPressure")
    private Integer diastolicBloodPressure;     // 舒张压
    
    @SerializedName("createTime")
    private String createTime;

    @SerializedName("audioUrl")
    private String audioUrl;// 音频地址
    
    // 无参构造函数
    public HealthData() {
    }
    
    // 全参构造函数
    public HealthData(Integer id, int addTime, Integer userId, String detectId,
                     Integer heartRate, Integer heartRateVariability,
                     Integer respirationRate, Integer oxygenSaturation,
                     Integer stressHrv, Integer systolicBloodPressure,
                     Integer diastolicBloodPressure, String createTime,String audioUrl) {
        // Arguments map one to one in declaration order. Swapping two Integer readings still
        // compiles, so check the order at every call site.
        this.id = id;
        this.addTime = addTime;
        this.userId = userId;
        this.detectId = detectId;
        this.heartRate = heartRate;
        this.heartRateVariability = heartRateVariability;
        this.respirationRate = respirationRate;
        this.oxygenSaturation = oxygenSaturation;
        this.stressHrv = stressHrv;
        this.systolicBloodPressure = systolicBloodPressure;
        this.diastolicBloodPressure = diastolicBloodPressure;
        this.createTime = createTime;
        this.audioUrl = audioUrl;
    }
    
    // Getters and Setters
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public long getAddTime() {
        return addTime;
    }
    
    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }
    
    public Integer getUserId() {
        return userId;
    }
    
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    
    public String getDetectId() {
        return detectId;
    }
    
    public void setDetectId(String detectId) {
        this.detectId = detectId;
    }
    
    public Integer getHeartRate() {
        return heartRate;
    }
    
    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }
    
    public Integer getHeartRateVariability() {
        return heartRateVariability;
    }
    
    public void setHeartRateVariability(Integer heartRateVariability) {
        this.heartRateVariability = heartRateVariability;
    }
    
    public Integer getRespirationRate() {
        return respirationRate;
    }
    
    public void setRespirationRate(Integer respirationRate) {
        this.respirationRate = respirationRate;
    }
    
    public Integer getOxygenSaturation() {
        return oxygenSaturation;
    }
    
    public void setOxygenSaturation(Integer oxygenSaturation) {
        this.oxygenSaturation = oxygenSaturation;
    }
    
    public Integer getStressHrv() {
        return stressHrv;
    }
    
    public void setStressHrv(Integer stressHrv) {
        this.stressHrv = stressHrv;
    }
    
    public Integer getSystolicBloodPressure() {
        return systolicBloodPressure;
    }
    
    public void setSystolicBloodPressure(Integer systolicBloodPressure) {
        this.systolicBloodPressure = systolicBloodPressure;
    }
    
    public Integer getDiastolicBloodPressure() {
        return diastolicBloodPressure;
    }
    
    public void setDiastolicBloodPressure(Integer diastolicBloodPressure) {
        this.diastolicBloodPressure = diastolicBloodPressure;
    }
    
    public String getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    private boolean isWarning;
    public boolean isWarning() {
        return isWarning;
    }
    
    public void setWarning(boolean warning) {
        isWarning = warning;
    }
    
    @Override
    public String toString() {
        return "HealthData{" +
                "id=" + id +
                ", addTime=" + addTime +
                ", userId=" + userId +
                ", detectId='" + detectId + '\'' +
                ", heartRate=" + heartRate +
                ", heartRateVariability=" + heartRateVariability +
                ", respirationRate=" + respirationRate +
                ", oxygenSaturation=" + oxygenSaturation +
                ", stressHrv=" + stressHrv +
                ", systolicBloodPressure=" + systolicBloodPressure +
                ", diastolicBloodPressure=" + diastolicBloodPressure +
                ", createTime='" + createTime + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                '}';
    }
}
