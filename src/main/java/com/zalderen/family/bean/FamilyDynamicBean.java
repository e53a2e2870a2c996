package com.zalderen.family.bean;

import java.util.List;

/**
 * One entry of the family circle feed (interaction list and detail).
 */
public class FamilyDynamicBean {
    private int id;
    private long addTime;
    private int interactionType;
    private String result;
    private String content;
    private String description;
    private String senderNickname;
    private String senderAvatar;
    private int senderUserId;
    private String templateContent;
    private List<CommentBean> comments;
    private boolean commentExpanded;

    public int getId() {
        return id;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public String getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public int getSenderUserId() {
        return senderUserId;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public boolean isCommentExpanded() {
        return commentExpanded;
    }

    public void setCommentExpanded(boolean commentExpanded) {
        this.commentExpanded = commentExpanded;
    }
}
