package com.zalderen.family.bean;

import java.util.List;

/**
 * Today's measurement reminder of one type (a RemindTypes type) for a member: whether one was
 * sent, and the reminders sent.
 */
public class DetectRemindBean {
    private String type;
    private boolean isReminded;
    private List<DetectRemindRecordBean> records;

    public String getType() {
        return type;
    }

    public boolean isReminded() {
        return isReminded;
    }

    public List<DetectRemindRecordBean> getRecords() {
        return records;
    }
}
