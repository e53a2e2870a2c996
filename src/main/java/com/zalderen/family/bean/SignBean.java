package com.zalderen.family.bean;

/**
 * Credentials for the face-scan SDK (api/face/detect/getSign).
 */
public class SignBean {
    private String appId;
    private String outUserId;
    private long timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getOutUserId() {
        return outUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
