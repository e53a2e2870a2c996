package com.zalderen.family.bean;

/**
 * The latest alert of a member.
 */
public class AlertMessage {
    private int id;
    private int wardUserId;
    private int alertLevel;
    private int alertType;
    private long alertTime;
    private String triggerAddress;

    public int getId() {
        return id;
    }

    public int getWardUserId() {
        return wardUserId;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public int getAlertType() {
        return alertType;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public String getTriggerAddress() {
        return triggerAddress;
    }
}
