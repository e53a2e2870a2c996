package com.zalderen.family.util;

import android.text.TextUtils;

import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Session state kept in MMKV, so it outlives the process: token and login state, the user and
 * the family, privacy consent, settings, guard state, the offline location queue, and plain
 * values by key. MMKV.initialize must have run (MyApplication does it first).
 */
public class DataCache {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_PHONE = "userPhone";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_FAMILY_ID = "familyId";
    private static final String KEY_FAMILY_INFO = "familyInfo";
    private static final String KEY_ACCEPT = "isAccept";
    private static final String KEY_AUDIO_PLAY = "audioPlay";
    private static final String KEY_SHOW_TIPS = "showTips";
    private static final String KEY_GUARD_ENABLED = "guardEnabled";
    private static final String KEY_GUARD_GUIDE_DONE = "guardGuideDone";
    private static final String KEY_GUARD_REMIND_DATE = "guardRemindDate";
    private static final String KEY_APP_START_PERIOD = "appStartPeriod";
    private static final String KEY_LAST_UPLOAD_RECORD_TIME = "lastUploadRecordTime";
    private static final String KEY_OFFLINE_LOCATIONS = "offlineLocations";

    private static volatile DataCache instance;
    /** Whole numbers in stored maps come back as Long, so recordTime compares and uploads as it went in. */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private DataCache() {
    }

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    private MMKV kv() {
        return MMKV.defaultMMKV();
    }

    public String getToken() {
        return kv().decodeString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        kv().encode(KEY_TOKEN, token);
    }

    public void cleanToken() {
        kv().removeValueForKey(KEY_TOKEN);
    }

    /** Logged in while a token is stored. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public int getUserId() {
        return kv().decodeInt(KEY_USER_ID, 0);
    }

    public void setUserId(int userId) {
        kv().encode(KEY_USER_ID, userId);
    }

    public String getUserPhone() {
        return kv().decodeString(KEY_USER_PHONE, "");
    }

    public void setUserPhone(String phone) {
        kv().encode(KEY_USER_PHONE, phone);
    }

    /** Never null: an empty UserBean until one is stored. */
    public UserBean getUserInfo() {
        return gson.fromJson(kv().decodeString(KEY_USER_INFO, "{}"), UserBean.class);
    }

    public void setUserInfo(UserBean user) {
        kv().encode(KEY_USER_INFO, gson.toJson(user));
    }

    public int getFamilyId() {
        return kv().decodeInt(KEY_FAMILY_ID, 0);
    }

    public void setFamilyId(int familyId) {
        kv().encode(KEY_FAMILY_ID, familyId);
    }

    /** Never null: an empty FamilyInfo until one is stored. */
    public FamilyInfo getFamilyInfo() {
        return gson.fromJson(kv().decodeString(KEY_FAMILY_INFO, "{}"), FamilyInfo.class);
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        kv().encode(KEY_FAMILY_INFO, gson.toJson(familyInfo));
    }

    /** Privacy policy accepted. */
    public boolean isAccept() {
        return kv().decodeBool(KEY_ACCEPT, false);
    }

    public void setAccept(boolean accept) {
        kv().encode(KEY_ACCEPT, accept);
    }

    /** Spoken weather on the home pages; on until the user turns it off. */
    public boolean getAudioPlay() {
        return kv().decodeBool(KEY_AUDIO_PLAY, true);
    }

    public void setAudioPlay(boolean audioPlay) {
        kv().encode(KEY_AUDIO_PLAY, audioPlay);
    }

    public boolean isShowTips() {
        return kv().decodeBool(KEY_SHOW_TIPS, false);
    }

    public void setShowTips(boolean showTips) {
        kv().encode(KEY_SHOW_TIPS, showTips);
    }

    public boolean isGuardEnabled() {
        return kv().decodeBool(KEY_GUARD_ENABLED, false);
    }

    public void setGuardEnabled(boolean enabled) {
        kv().encode(KEY_GUARD_ENABLED, enabled);
    }

    public boolean isGuardGuideDone() {
        return kv().decodeBool(KEY_GUARD_GUIDE_DONE, false);
    }

    public void setGuardGuideDone(boolean done) {
        kv().encode(KEY_GUARD_GUIDE_DONE, done);
    }

    public String getGuardRemindDate() {
        return kv().decodeString(KEY_GUARD_REMIND_DATE);
    }

    public void setGuardRemindDate(String date) {
        kv().encode(KEY_GUARD_REMIND_DATE, date);
    }

    /** Guard period in seconds sent by the server; 0 until one is stored. */
    public int getAppStartPeriod() {
        return kv().decodeInt(KEY_APP_START_PERIOD, 0);
    }

    public void setAppStartPeriod(int seconds) {
        kv().encode(KEY_APP_START_PERIOD, seconds);
    }

    public long getLastUploadRecordTime() {
        return kv().decodeLong(KEY_LAST_UPLOAD_RECORD_TIME, 0);
    }

    public void setLastUploadRecordTime(long recordTime) {
        kv().encode(KEY_LAST_UPLOAD_RECORD_TIME, recordTime);
    }

    /** A new mutable copy of the queue on each call; store changes with setOfflineLocations. */
    public List<Map<String, Object>> getOfflineLocations() {
        List<Map<String, Object>> list = gson.fromJson(kv().decodeString(KEY_OFFLINE_LOCATIONS, "[]"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    public void setOfflineLocations(List<Map<String, Object>> locations) {
        kv().encode(KEY_OFFLINE_LOCATIONS, gson.toJson(locations));
    }

    public void clearOfflineLocations() {
        kv().removeValueForKey(KEY_OFFLINE_LOCATIONS);
    }

    public String getString(String key) {
        return kv().decodeString(key);
    }

    public String getString(String key, String defaultValue) {
        return kv().decodeString(key, defaultValue);
    }

    public void setString(String key, String value) {
        kv().encode(key, value);
    }

    public boolean getBoolean(String key) {
        return kv().decodeBool(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return kv().decodeBool(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        kv().encode(key, value);
    }

    public float getFloat(String key) {
        return kv().decodeFloat(key, 0f);
    }
}
