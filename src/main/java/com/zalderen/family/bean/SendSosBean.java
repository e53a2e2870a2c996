/*
 * Holds two ids, two counts and a time as plain ints behind getter and setter pairs with no
 * validation, so each reads 0 until it is set or parsed.
 */
package com.zalderen.family.bean;

public class SendSosBean {

    private int interactionId;
    private int alertId;
    private int pushCount;
    private int smsCount;
    /**
     * An int, so any time value stored here must fit in 32 bits.
     */
    private int alertTime;

    public int getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(int interactionId) {
        this.interactionId = interactionId;
    }

    public int getAlertId() {
        return alertId;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public int getPushCount() {
        return pushCount;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }

    public int getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(int alertTime) {
        this.alertTime = alertTime;
    }
}
