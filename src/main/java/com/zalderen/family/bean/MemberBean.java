/*
 * Models one family member as a Serializable bean that mixes server-side profile and status fields
 * with transient view objects tied to the map. The display helpers pick a label from relation and
 * nickname, and getUserId falls back to dmId, so callers should identify members through that
 * getter rather than the raw fields. Java serialization skips the transient bitmap, marker view,
 * info window and map marker. A copy that has been serialized and read back therefore holds null
 * in each, and they have to be attached again. Everything else is plain getter and setter access
 * with no validation.
 */
package com.zalderen.family.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.MapMarkerView;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.io.Serializable;

public class MemberBean implements Serializable {
    /**
     * userId and dmId are two alternative ids; getUserId returns dmId whenever userId is 0.
     */
    private int userId;
    private int dmId;
    private int fmId;
    /**
     * These strings start as empty strings, so their getters return null only if a setter or
     * deserializer writes null; memberType, deviceSn and mobile have no such default and start
     * null.
     */
    private String avatar = "";
    private String name = "";
    private String nickname = "";
    private String userName = "";
    private String relation = "";
    private int isCreator;
    private int notifyEnabled;
    private int status;
    private String addTime = "";
    private String updateTime = "";
    private int batteryLevel;
    private int stepCount;
    private int isLeaving;       // 是否离开
    private int appSignal;       // app信号
    private int isOnline;        // 在线状态
    private int unreadAlertCount;        // 未读警报数量
    private int unreadInteractionCount;  // 未读互动数量

    private int locationType;           // 定位类型
    private String memberType;    // 成员类型

    private HistoryRecord latestLocation;  //最新定位信息
    private AlertMessage latestAlert;      //最新警报信息
    private InterMessage latestInteraction;//最新互动信息
    private AddressBean placeTag;          // 地点标记信息
    /**
     * Public as well as exposed through getLoadedAvatar and setLoadedAvatar, so writes can arrive
     * by either path.
     */
    public transient Bitmap loadedAvatar;
    private transient MapMarkerView mapMarkerView;   // 对应的地图marker
    private transient View infoWindow;               // 对应的信息窗口
    private int frozen;                    // 定位是否被冻结

    // 手表相关
    private int deviceId;      // 手表的设备_id
    private int bindUserId;    // 绑定用户的id

    // 添加手表的设备的sn码和手机号
    private String deviceSn;
    private String mobile;

    private transient Marker marker;
    /**
     * Not transient, unlike the view handles above, so the selection flag is kept when the bean is
     * serialized.
     */
    private boolean isSelected;

    public MemberBean() {
    }

    /**
     * Returns "我" when the raw userId field equals the cached current user's id, and otherwise the
     * same label as getShowName. The check uses the field, not getUserId, so a member with userId
     * 0 and dmId 7 is not labelled "我" even when the current user is 7.
     */
    public String getShowNameWithMe() {
        return userId == DataCache.getInstance().getUserId() ? "我"
                : TextUtils.isEmpty(relation) ? nickname : relation;
    }

    /**
     * Prefers relation and falls back to nickname when relation is null or empty; for example,
     * relation "" and nickname "Ann" gives "Ann". The result is empty if both are empty.
     */
    public String getShowName() {
        return TextUtils.isEmpty(relation) ? nickname : relation;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to dmId when userId is unset: userId 0 with dmId 15 returns 15, while userId 9
     * returns 9 whatever dmId holds. Keys, comparisons and lookups should go through this getter
     * so that both kinds of member are handled.
     */
    public int getUserId() {
        return userId == 0 ? dmId : userId;
    }

    /**
     * Setting 0 makes getUserId report dmId instead.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public int getNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(int notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public HistoryRecord getLatestLocation() {
        return latestLocation;
    }

    public void setLatestLocation(HistoryRecord latestLocation) {
        this.latestLocation = latestLocation;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getIsLeaving() {
        return isLeaving;
    }

    public void setIsLeaving(int isLeaving) {
        this.isLeaving = isLeaving;
    }

    public int getAppSignal() {
        return appSignal;
    }

    public void setAppSignal(int appSignal) {
        this.appSignal = appSignal;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getUnreadAlertCount() {
        return unreadAlertCount;
    }

    public void setUnreadAlertCount(int unreadAlertCount) {
        this.unreadAlertCount = unreadAlertCount;
    }

    public int getUnreadInteractionCount() {
        return unreadInteractionCount;
    }

    public void setUnreadInteractionCount(int unreadInteractionCount) {
        this.unreadInteractionCount = unreadInteractionCount;
    }

    public AlertMessage getLatestAlert() {
        return latestAlert;
    }

    public void setLatestAlert(AlertMessage latestAlert) {
        this.latestAlert = latestAlert;
    }

    public InterMessage getLatestInteraction() {
        return latestInteraction;
    }

    public void setLatestInteraction(InterMessage latestInteraction) {
        this.latestInteraction = latestInteraction;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The marker is transient, so after deserialization this returns null until setMarker is
     * called again.
     */
    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public AddressBean getPlaceTag() {
        return placeTag;
    }

    public void setPlaceTag(AddressBean placeTag) {
        this.placeTag = placeTag;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public Bitmap getLoadedAvatar() {
        return loadedAvatar;
    }

    public void setLoadedAvatar(Bitmap loadedAvatar) {
        this.loadedAvatar = loadedAvatar;
    }

    public MapMarkerView getMapMarkerView() {
        return mapMarkerView;
    }

    /**
     * Only stores the reference; nothing here detaches or updates the view that was held before.
     */
    public void setMapMarkerView(MapMarkerView mapMarker) {
        this.mapMarkerView = mapMarker;
    }

    public View getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(View infoWindow) {
        this.infoWindow = infoWindow;
    }

    public int getFrozen() {
        return frozen;
    }

    public void setFrozen(int frozen) {
        this.frozen = frozen;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    /**
     * Raw dmId, without the userId fallback that getUserId applies.
     */
    public int getDmId() {
        return dmId;
    }

    public void setDmId(int dmId) {
        this.dmId = dmId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(int bindUserId) {
        this.bindUserId = bindUserId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
