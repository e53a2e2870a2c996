package com.zalderen.family.bean;

/**
 * What the AI agent is asked to analyse; its fields become the request parameters.
 */
public class AgentBean {
    private int type;
    private String date;
    private int userId;
    private int resourceId;
    private String detectId;
    private int receiveLogId;
    private int familyId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getDetectId() {
        return detectId;
    }

    public void setDetectId(String detectId) {
        this.detectId = detectId;
    }

    public int getReceiveLogId() {
        return receiveLogId;
    }

    public void setReceiveLogId(int receiveLogId) {
        this.receiveLogId = receiveLogId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
