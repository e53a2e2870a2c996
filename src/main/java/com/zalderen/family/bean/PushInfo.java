package com.zalderen.family.bean;

/**
 * A push payload: its type and message.
 */
public class PushInfo {
    private String type;
    private PushMessage data;

    public String getType() {
        return type;
    }

    public PushMessage getData() {
        return data;
    }
}
