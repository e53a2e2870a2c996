/*
 * Wraps the home screen's server calls. Each public method builds a parameter map, sends it
 * through the NetworkManager singleton and hands the parsed result to a callback the caller
 * supplies. The BooleanSupplier given at construction is checked before any caller callback runs,
 * so results that arrive after the owner is no longer live are dropped, while most error paths
 * still show a toast. Most methods do nothing at all when the family id cached in DataCache is
 * zero or negative, so that cache must be filled before they are called. The supplier is the only
 * state kept.
 */
package com.zalderen.family.model;

import com.zalderen.family.bean.DeviceDetailInfoBean;
import com.zalderen.family.bean.LogBean;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.SendSosBean;
import com.zalderen.family.bean.WeatherBean;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class HomeModel {
    /**
     * Polled on each response. Returning false stops delivery to the caller's callbacks but does
     * not cancel the request.
     */
    private final BooleanSupplier isActive;

    public HomeModel(BooleanSupplier isActive) {
        this.isActive = isActive;
    }

    // 请求家庭成员数据
    public void requestMembers(Consumer<List<MemberBean>> onData, Runnable onError) {
        int familyId = DataCache.getInstance().getFamilyId();
        // With no positive family id, no request is sent and neither callback fires, so the caller
        // gets no error signal.
        if (familyId <= 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        NetworkManager.getInstance().getList("abodeapi/appguardian/member/newMemberList", params, MemberBean.class, new NetworkManager.ApiCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> data) {
                if (onData != null && isActive.getAsBoolean()) {
                    // A null list counts as success but is not forwarded, and onError is not
                    // called for it either.
                    if (data != null) onData.accept(data);
                }
            }
            @Override
            public void onError(int code, String msg) {
                // The toast is shown even when the owner is inactive; only the onError callback is
                // gated.
                AppUtil.toastMessage(msg);
                if (onError != null && isActive.getAsBoolean()) onError.run();
            }
            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
                if (onError != null && isActive.getAsBoolean()) onError.run();
            }
        });
    }

    // 请求成员详情
    public void requestMemberDetail(MemberBean bean, Consumer<MemberBean> onData) {
        if (bean == null) return;
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", bean.getUserId());
        // targetType is 1 only when the member type is exactly "1"; any other value, such as "2"
        // or "3", maps to 2.
        params.put("targetType", bean.getMemberType().equals("1") ? 1 : 2);

        NetworkManager.getInstance().get("abodeapi/appguardian/member/detail", params, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                if (onData != null && isActive.getAsBoolean()) {
                    if (data != null) onData.accept(data);
                }
            }
            // Unlike requestMembers, failures here only show a toast; the caller gets no callback.
            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }
            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 请求设备详细数据
    public void requestDeviceDetail(int deviceId, BiConsumer<Integer, Integer> onData) {
        // A non-positive device id is ignored without sending any request.
        if (deviceId <= 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        NetworkManager.getInstance().postList("abodeapi/iot/user-device/get-device-property", map, DeviceDetailInfoBean.class, new NetworkManager.ApiCallback<List<DeviceDetailInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceDetailInfoBean> list) {
                if (onData != null && isActive.getAsBoolean()) {
                    if (list != null) {
                        // 分别提取电量与信号强度
                        DeviceDetailInfoBean batteryBean = list.stream()
                                .filter(b -> "battery_level".equals(b.getPropertyCode()))
                                .findFirst().orElse(null);
                        // Only the first entry for each property code is used; later duplicates
                        // are ignored.
                        DeviceDetailInfoBean signalBean = list.stream()
                                .filter(b -> "signal_strength".equals(b.getPropertyCode()))
                                .findFirst().orElse(null);

                        // A missing property yields null, while a present but blank or non-numeric
                        // value yields 0 from parsePropertyInt, so the caller can tell absent from
                        // unreadable. For example, a battery value of "87.6" gives 88, and no
                        // signal entry gives a null signal.
                        Integer battery = batteryBean != null ? parsePropertyInt(batteryBean.getPropertyValue()) : null;
                        Integer signal = signalBean != null ? parsePropertyInt(signalBean.getPropertyValue()) : null;
                        // Still called when neither property is found, in which case both
                        // arguments are null.
                        onData.accept(battery, signal);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 请求天气接口
    public void requestWeather(String lat, String lon, int userId, Consumer<WeatherBean> onData) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("userId", userId);
        params.put("lat", lat);
        // Latitude and longitude are passed as the caller's strings, without parsing or
        // validation.
        params.put("lon", lon);
        NetworkManager.getInstance().post("abodeapi/appguardian/location/weather", params, WeatherBean.class, new NetworkManager.ApiCallback<WeatherBean>() {
            @Override
            public void onSuccess(WeatherBean data) {
                if (onData != null && isActive.getAsBoolean()) {
                    if (data != null) onData.accept(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    public void requestScanCount(Consumer<Integer> onData) {
        // Unlike the other requests, this one needs no family id and posts an empty parameter map.
        // Only a non-null count reaches the caller.
        NetworkManager.getInstance().post("api/face/detect/getRemainingUses", new HashMap<>(), Integer.class, new NetworkManager.ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                if (onData != null && isActive.getAsBoolean()) {
                    if (data != null) onData.accept(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 全部标记为已读
    public void markAlertRead(int alertId, Runnable onSuccess) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        // The alertId is sent together with the family id.
        params.put("alertId", alertId);
        NetworkManager.getInstance().post("abodeapi/appguardian/alert/markAllRead", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Runs regardless of the response string's content, null included.
                if (onSuccess != null && isActive.getAsBoolean()) onSuccess.run();
            }
            // Both failure paths are silent: no toast and no callback.
            @Override
            public void onError(int code, String msg) {
            }
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    // 冻结位置
    public void freezeLocation(int frozen, String lng, String lat, String address, Runnable onDone) {
        int fid = DataCache.getInstance().getFamilyId();
        if (fid <= 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", fid);
        // The target user always comes from DataCache, so the request always concerns the current
        // user. The frozen flag is passed through exactly as given.
        map.put("targetUserId", DataCache.getInstance().getUserId());
        map.put("frozen", frozen);
        map.put("frozenLng", lng);
        map.put("frozenLat", lat);
        map.put("frozenAddress", address);
        NetworkManager.getInstance().post("abodeapi/appguardian/location/freeze", map, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                // A null response body is treated as a no-op, with neither the success toast nor
                // onDone, so onDone depends on the server returning a member.
                if (data != null && isActive.getAsBoolean()) {
                    AppUtil.toastMessage("操作成功");
                    if (onDone != null) onDone.run();
                }
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 发送SOS消息
    public void sendAlert(int sourceType, String lat, String lon, String locationAddress, String locationName) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", familyId);
        map.put("longitude", lon);
        map.put("latitude", lat);
        map.put("address", locationAddress);
        map.put("addressName", locationName);
        map.put("alertSource", sourceType);
        // alertType is derived from sourceType: 3 gives 7 and every other value gives 9. The raw
        // sourceType is also sent as alertSource.
        map.put("alertType", sourceType == 3 ? 7 : 9);
        NetworkManager.getInstance().post("abodeapi/appguardian/alert/trigger", map, SendSosBean.class, new NetworkManager.ApiCallback<SendSosBean>() {
            @Override
            public void onSuccess(SendSosBean data) {
                // The success toast is shown without checking isActive or the returned data.
                AppUtil.toastMessage("发送成功");
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    // 发送快捷反馈
    public void sendQuickMessage(int receiverUserId, String content) {
        int fid = DataCache.getInstance().getFamilyId();
        if (fid <= 0) return;
        Map<String, Object> map = new HashMap<>();
        map.put("familyId", fid);
        map.put("receiverUserId", receiverUserId);
        map.put("content", content);
        // interactionType is fixed at 2 for every message sent through this method.
        map.put("interactionType", 2);
        NetworkManager.getInstance().post("abodeapi/appguardian/interaction/send", map, LogBean.class, new NetworkManager.ApiCallback<LogBean>() {

            // The response is ignored, so only failures are visible, as toasts.
            @Override
            public void onSuccess(LogBean data) {

            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Parses the value as a double and rounds half up, so "25.5" becomes 26, "-1.5" becomes -1,
     * and "abc", null or blank becomes 0.
     */
    private int parsePropertyInt(String value) {
        if (value == null || value.trim().isEmpty()) return 0;
        try {
            // 如果是浮点数（如 25.5），四舍五入取整
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
