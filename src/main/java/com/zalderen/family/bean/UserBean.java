package com.zalderen.family.bean;

import java.util.List;

/**
 * The signed-in user or a member's profile (user detail).
 */
public class UserBean {
    private String nickname;
    private String avatar;
    private String username;
    private int gender;
    private String birthday;
    private String mobile;
    private String showName;
    private String inviteCode;
    private int isVolunteer;
    private String relation;
    private long registerTime;
    private List<AuthorItem> medicalHistory;
    private List<AuthorItem> notifyPermissions;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShowName() {
        return showName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getIsVolunteer() {
        return isVolunteer;
    }

    public String getRelation() {
        return relation;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public List<AuthorItem> getMedicalHistory() {
        return medicalHistory;
    }

    public List<AuthorItem> getNotifyPermissions() {
        return notifyPermissions;
    }
}
