package com.zalderen.family.bean;

import android.text.TextUtils;

/**
 * One comment on an interaction. It holds the commenter's identity, the comment content (text,
 * emoji or audio) and a read marker.
 */
public class InteractMessageBean {

    private int commentId;
    private int interactionId;
    private String commentUserNickname;
    private String commentUserAvatar;
    private int commentType;
    private String emojiCode;
    private String content;
    private int audioDuration;
    private String audioUrl;
    private long commentTime;
    private int interactionType;
    private int readUntilCommentId;
    private String relation;
    private String interactionContent;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(int interactionId) {
        this.interactionId = interactionId;
    }

    // 有关系称呼时优先显示关系称呼
    public String getCommentUserNickname() {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank relation falls back to
        // the nickname. When relation is non-empty, this getter returns it instead of the value
        // passed to setCommentUserNickname, so get does not always return what set stored.
        if (TextUtils.isEmpty(relation)){
            return commentUserNickname;
        }else {
            return relation;
        }
    }

    public void setCommentUserNickname(String commentUserNickname) {
        this.commentUserNickname = commentUserNickname;
    }

    public String getCommentUserAvatar() {
        return commentUserAvatar;
    }

    public void setCommentUserAvatar(String commentUserAvatar) {
        this.commentUserAvatar = commentUserAvatar;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public void setEmojiCode(String emojiCode) {
        this.emojiCode = emojiCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getReadUntilCommentId() {
        return readUntilCommentId;
    }

    public void setReadUntilCommentId(int readUntilCommentId) {
        this.readUntilCommentId = readUntilCommentId;
    }

    /**
     * Also used by getCommentUserNickname; changing it changes the displayed name.
     */
    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getInteractionContent() {
        return interactionContent;
    }

    public void setInteractionContent(String interactionContent) {
        this.interactionContent = interactionContent;
    }
}
