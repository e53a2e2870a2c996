/*
 * Holds the fields of one push notification as parsed with Gson. Fields with @SerializedName are
 * read from the JSON key given in the annotation, and each annotated key matches its field name
 * here. Unannotated fields use Gson's default naming unless the Gson instance is configured
 * otherwise. The target user can arrive under either targetId or targetUserId, and both target
 * getters merge them the same way. No field is checked, so numeric fields read 0 and strings read
 * null when their keys are absent.
 */
package com.zalderen.family.bean;

import com.google.gson.annotations.SerializedName;

public class PushMessage {

    private String remindId;   // 通知_id
    @SerializedName("type")
    private int type;   // 通知的类型
    @SerializedName("value")
    private String value;
    /**
     * Checked first by getTargetUserId and getTargetId; a non-zero value here hides targetUserId.
     */
    @SerializedName("targetId")
    private int targetId; // 操作的目标userId

    @SerializedName("placeId")
    private int placeId;

    /**
     * The annotation keeps the JSON key exactly as written, prefix and underscore included, even
     * if the field is renamed.
     */
    @SerializedName("RS_sleepScore")
    private String RS_sleepScore;

    @SerializedName("targetUserId")
    private int targetUserId;
    private int targetType;

    private int alertLevel;

    private String remindType;

    @SerializedName("status")
    private int status;

    private String deviceSn;

    private String gpsName; // 名称

    private String nickname;

    private String receiverNickname;

    private String avatar;

    @SerializedName("receiverUserId")
    private int receiverUserId;

    @SerializedName("city")
    private String city;

    /**
     * Stored as a long, so values past the int range parse without overflow.
     */
    private long dateTime;

    @SerializedName("updateTime")
    private long updateTime;

    @SerializedName("dmId")
    private int dmId;

    @SerializedName("place")
    private String place;

    /**
     * Parsed as a double; JSON integers are accepted too and widen, so 12 reads as 12.0.
     */
    @SerializedName("distance")
    private double distance;

    /**
     * Kept as a raw string; any structure inside it has to be parsed separately by the caller.
     */
    @SerializedName("memberList")
    private String memberList;

    @SerializedName("recId")
    private String recId;

    private int userId;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public int getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns targetId unless it is 0, and then targetUserId. With targetId 5 and targetUserId 8
     * it gives 5; with targetId 0 and targetUserId 8 it gives 8; with both 0 it gives 0.
     * getTargetId applies the same rule.
     */
    public int getTargetUserId() {
        return  targetId != 0 ? targetId : targetUserId;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getDmId() {
        return dmId;
    }

    public void setDmId(int dmId) {
        this.dmId = dmId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMemberList() {
        return memberList;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRS_sleepScore() {
        return RS_sleepScore;
    }

    public void setRS_sleepScore(String RS_sleepScore) {
        this.RS_sleepScore = RS_sleepScore;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }



    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public void setAlertLevel(int alertLevel) {
        this.alertLevel = alertLevel;
    }

    /**
     * Writes only targetUserId, which both target getters ignore while targetId is non-zero; call
     * setTargetId(0) first if this value has to show.
     */
    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGpsName() {
        return gpsName;
    }

    public void setGpsName(String gpsName) {
        this.gpsName = gpsName;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getTargetId() {
        return targetId != 0 ? targetId : targetUserId;
    }

    /**
     * Sets the value that takes priority in getTargetId and getTargetUserId.
     */
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }
}
