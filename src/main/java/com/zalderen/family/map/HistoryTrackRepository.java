/*
 * Fetches one day of location history for a family member and returns it through TrackCallback as
 * a HistoryRecordInfo. requestTrack uses the app-member request when memberType is "1" and the
 * device request otherwise. Both requests post through the NetworkManager singleton for page 1
 * with up to 1000 records, and both pass onError and onFailure through unchanged. Device results
 * are mapped field by field into HistoryRecord objects before onSuccess is called.
 */
package com.zalderen.family.map;

import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.HistoryRecordInfo;
import com.zalderen.family.bean.HistoryRecordInfoIot;
import com.zalderen.family.bean.HistoryRecordIot;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.network.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史轨迹数据仓库
 * 封装 App 成员和 IOT 设备的历史轨迹请求逻辑
 */
public class HistoryTrackRepository {

    public interface TrackCallback {
        void onSuccess(HistoryRecordInfo data);
        void onError(int code, String message);
        void onFailure(Throwable t);
    }

    /**
     * 请求历史轨迹数据（按成员类型区分 App 成员和 IOT 设备）
     */
    public static void requestTrack(int familyId, MemberBean member,
                                    String date, int type, TrackCallback callback) {
        // Invalid input returns without invoking the callback, so a null member or a non-positive
        // familyId produces no success or error at all.
        if (member == null || callback == null || familyId <= 0) {
            return;
        }

        // Any memberType other than "1", including null, is sent down the device path.
        if ("1".equals(member.getMemberType())) {
            requestAppTrack(familyId, member, date, type, callback);
        } else {
            requestIotTrack(member, date, callback);
        }
    }

    private static void requestAppTrack(int familyId, MemberBean member,
                                        String date, int type, TrackCallback callback) {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("userId", member.getUserId());
        params.put("date", date);
        params.put("type", type);
        // Asks for a single page of at most 1000 entries; later pages are never requested.
        params.put("page", 1);
        params.put("pageSize", 1000);

        networkManager.post("abodeapi/appguardian/location/history", params, HistoryRecordInfo.class,
                new NetworkManager.ApiCallback<HistoryRecordInfo>() {
                    @Override
                    public void onSuccess(HistoryRecordInfo data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    private static void requestIotTrack(MemberBean member, String date, TrackCallback callback) {
        // SimpleDateFormat parses in the device's default time zone, so the window starts at local
        // midnight of the given day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long startTime;

        try {
            startTime = sdf.parse(date).getTime();
        } catch (ParseException e) {
            // A date that does not match the pattern ends the call here with code -1, and no
            // request is sent.
            callback.onError(-1, "日期格式错误");
            return;
        }

        // Adds 86,400,000 ms, one full day. The product is computed in int, where it fits, before
        // being added to the long start.
        long endTime = startTime + 24 * 60 * 60 * 1000;

        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceCode", member.getDeviceSn());
        params.put("deviceId", member.getDeviceId());
        // The device endpoint takes epoch-millisecond bounds, while the app endpoint takes the
        // date string and type directly.
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("coordType", "GCJ02");
        params.put("page", 1);
        params.put("pageSize", 1000);

        networkManager.post("abodeapi/iot/user-device/get-device-track-page", params, HistoryRecordInfoIot.class,
                new NetworkManager.ApiCallback<HistoryRecordInfoIot>() {
                    @Override
                    public void onSuccess(HistoryRecordInfoIot data) {
                        // Converting here means callers handle the same HistoryRecordInfo type for
                        // both member kinds.
                        HistoryRecordInfo info = convertIotData(data);
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                });
    }

    private static HistoryRecordInfo convertIotData(HistoryRecordInfoIot data) {
        HistoryRecordInfo info = new HistoryRecordInfo();
        // A null response still yields a non-null info object, returned before total or list are
        // set.
        if (data == null) {
            return info;
        }
        info.setTotal(data.getTotal());

        List<HistoryRecord> records = new ArrayList<>();
        if (data.getRecords() != null) {
            for (HistoryRecordIot historyRecordIot : data.getRecords()) {
                HistoryRecord record = new HistoryRecord();
                record.setLatitude(historyRecordIot.getLat());
                record.setLongitude(historyRecordIot.getLng());
                // reportTime is narrowed to int to fit recordTime, which the renderer uses to sort
                // points.
                record.setRecordTime((int) historyRecordIot.getReportTime());
                records.add(record);
            }
        }
        info.setList(records);
        return info;
    }
}
