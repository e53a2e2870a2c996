/*
 * Carries one event as a string identifier plus an optional int value or push message. The
 * constants give the identifiers in use, and the constructor takes one of them. The two setValue
 * overloads return the event itself, so a payload can be chained onto construction, for example
 * new MessageEvent(UPDATE_MEMBER).setValue(3).
 */
package com.zalderen.family.bean;

public class MessageEvent {

    public static final String FAMILY_DYNAMIC = "FAMILY_DYNAMIC";
    public static final String FAMILY_REPORT = "FAMILY_REPORT";
    public static final String FAMILY_CENTER = "FAMILY_CENTER";
    public static final String EVENT_FAMILY_LIST = "event_family_list";
    // 成员信息更新
    public static final String UPDATE_MEMBER = "UPDATE_MEMBER";
    public static final String SELECT_HEALTH_MEMBER = "SELECT_HEALTH_MEMBER";
    public static final String HEALTH_ECG_COMPLETE = "HEALTH_ECG_COMPLETE";
    public static final String HEALTH_SCAN_COMPLETE = "HEALTH_SCAN_COMPLETE";
    // 位置冻结状态变化
    public static final String LOCATION_FREEZE = "LOCATION_FREEZE";
    public static final String EVENT_INTERACT_MESSAGE_COUNT = "event_interact_message_count";
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";
    // 绑定手表成功
    public static final String DEVICE_BIND_SUCCESS = "DEVICE_BIND_SUCCESS";
    public static final String DEVICE_UNBIND_SUCCESS = "DEVICE_UNBIND_SUCCESS";
    // SOS 警报
    public static final String SOS_ALERT = "SOS_ALERT";
    // 低电量gps
    public static final String LOW_BATTERY_GPS = "LOW_BATTERY_GPS";

    public static final String FALL_HAPPEN = "FALL_HAPPEN";

    public static final String OFFLINE_GPS = "OFFLINE_GPS";
    // 设备信息更新
    public static final String DEVICE_UPDATE_INFO = "DEVICE_UPDATE_INFO";

    public String identifier;
    /***
     * 通知详情
     */
    public PushMessage message;

    /**
     * Stays 0 when only a message is attached, so 0 cannot tell an unset value from a real zero.
     */
    public int value;

    public MessageEvent(String identifier) {
        this.identifier = identifier;
    }

    public MessageEvent setValue(int value) {
        this.value = value;
        return this;
    }

    /**
     * Writes the same field as setMessage; the only difference is that this overload returns the
     * event for chaining.
     */
    public MessageEvent setValue(PushMessage message) {
        this.message = message;
        return this;
    }

    public void setMessage(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }

}
