package com.zalderen.family.bean;

/**
 * A share: the invite created or verified by the backend, or a page to share to WeChat.
 */
public class ShareBean {
    private String shareToken;
    private long expireTime;
    private int familyId;
    private String inviterNickname;
    private String inviterAvatar;
    private String title;
    private String content;
    private String webUrl;
    private int iconResource;

    public String getShareToken() {
        return shareToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getInviterNickname() {
        return inviterNickname;
    }

    public String getInviterAvatar() {
        return inviterAvatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }
}
