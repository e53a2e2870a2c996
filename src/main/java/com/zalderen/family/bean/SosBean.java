/*
 * Holds one alert record as an id, a source and a time stored as ints plus three strings, each
 * behind a getter and setter with no checks.
 */
package com.zalderen.family.bean;

public class SosBean {

    private int id;
    /**
     * Unlike MemberBean's strings, these have no empty default, so they stay null when absent from
     * the data.
     */
    private String wardNickname;
    private String triggerAddress;
    /**
     * Kept as a raw int; no mapping of source values is defined here.
     */
    private int alertSource;
    private int alertTime;
    private String avatar;

    public int getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(int alertTime) {
        this.alertTime = alertTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWardNickname() {
        return wardNickname;
    }

    public void setWardNickname(String wardNickname) {
        this.wardNickname = wardNickname;
    }

    public String getTriggerAddress() {
        return triggerAddress;
    }

    public void setTriggerAddress(String triggerAddress) {
        this.triggerAddress = triggerAddress;
    }

    public int getAlertSource() {
        return alertSource;
    }

    public void setAlertSource(int alertSource) {
        this.alertSource = alertSource;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
