package com.zalderen.family.bean;

/**
 * The latest interaction a member received.
 */
public class InterMessage {
    private int interactionType;
    private String content;
    private String senderNickname;

    public int getInteractionType() {
        return interactionType;
    }

    public String getContent() {
        return content;
    }

    public String getSenderNickname() {
        return senderNickname;
    }
}
