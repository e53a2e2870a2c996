/*
 * Getter and setter record for one remind entry: the reminding user's id, nickname and avatar, the
 * target user, a date, a time, a type and a status. Every numeric field is a boxed Integer or
 * Long, so an unset field reads as null rather than 0, and callers must check for null before
 * unboxing.
 */
package com.zalderen.family.bean;

public class DetectRemindRecordBean {
    private Integer id;
    private Integer remindUserId;
    private String remindUserNickname;
    private String remindUserAvatar;
    private Integer targetUserId;
    /**
     * remindDate is an Integer while remindTime is a Long; the class neither relates nor converts
     * the two.
     */
    private Integer remindDate;
    private Long remindTime;
    private String remindType;
    private Integer remindStatus;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }

    public Integer getRemindUserId() { return remindUserId; }
    public void setRemindUserId(Integer remindUserId) { this.remindUserId = remindUserId; }

    public String getRemindUserNickname() { return remindUserNickname; }
    public void setRemindUserNickname(String remindUserNickname) {
        this.remindUserNickname = remindUserNickname;
    }

    public String getRemindUserAvatar() { return remindUserAvatar; }
    public void setRemindUserAvatar(String remindUserAvatar) {
        this.remindUserAvatar = remindUserAvatar;
    }

    public Integer getTargetUserId() { return targetUserId; }
    public void setTargetUserId(Integer targetUserId) { this.targetUserId = targetUserId; }

    public Integer getRemindDate() { return remindDate; }
    public void setRemindDate(Integer remindDate) { this.remindDate = remindDate; }

    public Long getRemindTime() { return remindTime; }
    public void setRemindTime(Long remindTime) { this.remindTime = remindTime; }

    public String getRemindType() { return remindType; }
    public void setRemindType(String remindType) { this.remindType = remindType; }

    public Integer getRemindStatus() { return remindStatus; }
    public void setRemindStatus(Integer remindStatus) { this.remindStatus = remindStatus; }
}
