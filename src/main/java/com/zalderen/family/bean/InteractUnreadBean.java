package com.zalderen.family.bean;

import java.util.List;

/**
 * Unread counts for comments and interactions, kept separately, plus the latest commenter's id and
 * avatar. list stays null until it is set.
 */
public class InteractUnreadBean {

    private int unreadCommentCount;
    private int unreadInteractionCount;
    private int latestCommentUserId;
    private String latestCommentUserAvatar;
    private List<FamilyDynamicBean> list;

    public int getUnreadCommentCount() {
        return unreadCommentCount;
    }

    public void setUnreadCommentCount(int unreadCommentCount) {
        this.unreadCommentCount = unreadCommentCount;
    }

    public int getUnreadInteractionCount() {
        return unreadInteractionCount;
    }

    public void setUnreadInteractionCount(int unreadInteractionCount) {
        this.unreadInteractionCount = unreadInteractionCount;
    }

    public int getLatestCommentUserId() {
        return latestCommentUserId;
    }

    public void setLatestCommentUserId(int latestCommentUserId) {
        this.latestCommentUserId = latestCommentUserId;
    }

    public String getLatestCommentUserAvatar() {
        return latestCommentUserAvatar;
    }

    public void setLatestCommentUserAvatar(String latestCommentUserAvatar) {
        this.latestCommentUserAvatar = latestCommentUserAvatar;
    }

    public List<FamilyDynamicBean> getList() {
        return list;
    }

    public void setList(List<FamilyDynamicBean> list) {
        this.list = list;
    }


}
