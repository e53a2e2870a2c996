package com.zalderen.family.bean;

/**
 * A medical-history entry or a notification permission of a member.
 */
public class AuthorItem {
    private int id;
    private String name;
    private String title;
    private String remark;
    private String type;
    private String categoryCode;
    private int hasHistory;
    private int permission;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public String getType() {
        return type;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(int hasHistory) {
        this.hasHistory = hasHistory;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
