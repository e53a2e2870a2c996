/*
 * Part of the backend stand-in (see BackendServer): the state it keeps in memory, and how each
 * thing it stores is written into a reply. Field names are the JSON names the app's beans read.
 */
package com.zalderen.family.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {
    private int seq = 1000;

    int next() {
        return ++seq;
    }

    static final class User {
        int id;
        String mobile, nickname = "", avatar = "", birthday = "", username;
        int gender;
        String smsCode;
        final Set<Integer> illnesses = new HashSet<>(), permissions = new HashSet<>();
        Integer familyId;
        int faceScanUses, isVolunteer;
        String pushDeviceId;
    }

    /** A device member (memberType 2, a person carrying a locator) or a pet (memberType 3). */
    static final class DeviceMember {
        int dmId, userId, memberType, gender, creatorUserId, familyId;
        String nickname = "", avatar = "", birthday = "", weight, speciesCategory, color;
        final Set<Integer> illnesses = new HashSet<>();
        Integer deviceId;
        long addTime;
    }

    static final class Family {
        int id, creatorUserId;
        String name;
        /** person members in joining order, with the relation each gave */
        final Map<Integer, String> relations = new LinkedHashMap<>();
        final Map<Integer, Long> joined = new HashMap<>();
    }

    static final class Device {
        int id;
        String sn, typeCode;
        Integer userId;
        String nickname;
        long boundTime;
        final Map<String, String> properties = new LinkedHashMap<>();
        final List<double[]> track = new ArrayList<>();   // lat, lng, time s
    }

    static final class Place {
        int id, familyId, targetId, targetType;
        String placeName, address, addressName, tag;
        double latitude, longitude;
    }

    static final class Location {
        int userId, batteryLevel, appSignal, stepCount, locationType;
        String address, addressName;
        double latitude, longitude;
        long recordTime;
    }

    static final class Alert {
        int id, familyId, wardUserId, alertSource, alertType, alertLevel;
        String triggerAddress, addressName;
        double latitude, longitude;
        long alertTime;
        final Set<Integer> readBy = new HashSet<>();
    }

    static final class Interaction {
        int id, familyId, senderUserId, interactionType;
        Integer receiverUserId;
        String content = "", templateContent, description;
        Map<String, Object> result;
        long addTime;
        final List<Comment> comments = new ArrayList<>();
        final Set<Integer> seenBy = new HashSet<>();
    }

    static final class Comment {
        int id, userId, commentType, audioDuration;
        String emojiCode, audioUrl;
        long time;
    }

    static final class Detection {
        int id, receiveLogId, userId;
        Integer deviceId;
        String deviceCode, deviceTypeCode, detectionTypeCode, detectId;
        long time;
        final Map<String, String> values = new LinkedHashMap<>();
    }

    static final class Share {
        String token;
        int familyId, inviterUserId;
        String relation;
        long expireTime;
    }

    static final String[][] ILLNESSES = {{"1", "高血压"}, {"2", "糖尿病"}, {"3", "心脏病"}, {"4", "高血脂"}};
    static final String[][] PERMISSIONS = {
            {"1", "ai_health", "健康报告提醒", "家人完成健康检测时通知我"},
            {"2", "ai_health", "健康异常提醒", "家人健康数据异常时通知我"},
            {"3", "guardian", "紧急求助提醒", "家人发起紧急求助时通知我"},
            {"4", "guardian", "位置变化提醒", "家人到达或离开常用地点时通知我"}};
    static final Map<String, String> DEVICE_TYPES = Map.of(
            "sino_ican_cgm", "动态血糖仪", "qingling_radar_sleep", "睡眠监测仪",
            "xiaomian_sleep_belt", "体征监测仪", "qingling_ecg", "心电监测仪",
            "yasi_0112slc_vehicle_locator", "实时定位器", "xinchun_slc_gps_vehicle_locator", "实时定位器",
            "aiFace", "健康快扫");

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final Map<Integer, DeviceMember> deviceMembers = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<Integer, Place> places = new LinkedHashMap<>();
    final List<Location> locations = new ArrayList<>();
    final Map<Integer, Map<String, Object>> freezes = new HashMap<>();
    final Map<Integer, Alert> alerts = new LinkedHashMap<>();
    final Map<Integer, Interaction> interactions = new LinkedHashMap<>();
    /** user id -> interaction id -> id of the last comment the user has read there */
    final Map<Integer, Map<Integer, Integer>> readMarks = new HashMap<>();
    final Map<Integer, Detection> detections = new LinkedHashMap<>();
    final Map<String, Share> shares = new HashMap<>();
    final Map<Integer, List<Map<String, Object>>> gifts = new HashMap<>();
    final Map<Integer, Map<String, Object>> geofences = new LinkedHashMap<>();

    User user(Integer id) {
        return id == null ? null : users.get(id);
    }

    Device deviceBySn(String sn) {
        return devices.values().stream().filter(d -> d.sn.equals(sn)).findFirst().orElse(null);
    }

    DeviceMember deviceMemberByUser(int userId) {
        return deviceMembers.values().stream().filter(m -> m.userId == userId).findFirst().orElse(null);
    }

    /** The family of a person or of a device member's virtual user. */
    Integer familyOf(int userId) {
        User u = users.get(userId);
        if (u != null) return u.familyId;
        DeviceMember m = deviceMemberByUser(userId);
        return m == null ? null : m.familyId;
    }

    /** The person a bound device belongs to: its user, or the creator of its device member. */
    int ownerOf(Device d) {
        DeviceMember m = deviceMemberByUser(d.userId);
        return m == null ? d.userId : m.creatorUserId;
    }

    Location latestLocation(int userId) {
        Location last = null;
        for (Location l : locations) if (l.userId == userId && (last == null || l.recordTime >= last.recordTime)) last = l;
        return last;
    }

    String nameOf(int userId) {
        User u = users.get(userId);
        if (u != null) return u.nickname.isEmpty() ? u.mobile : u.nickname;
        DeviceMember m = deviceMemberByUser(userId);
        return m == null ? "" : m.nickname;
    }

    String avatarOf(int userId) {
        User u = users.get(userId);
        if (u != null) return u.avatar;
        DeviceMember m = deviceMemberByUser(userId);
        return m == null ? "" : m.avatar;
    }

    /** A registered device that no one has bound. */
    Device freeDevice(String sn) {
        Device dev = deviceBySn(sn);
        if (dev == null) throw Req.fail("设备不存在，请检查设备号");
        if (dev.userId != null) throw Req.fail("设备已被绑定");
        return dev;
    }

    static void bind(Device dev, int userId, String nickname) {
        dev.userId = userId;
        dev.nickname = nickname;
        dev.boundTime = System.currentTimeMillis();
    }

    /** A new item of the family feed. */
    Interaction newInteraction(int familyId, int sender, Integer receiver, int type, String description) {
        Interaction i = new Interaction();
        i.id = next();
        i.familyId = familyId;
        i.senderUserId = sender;
        i.receiverUserId = receiver;
        i.interactionType = type;
        i.description = description;
        i.addTime = System.currentTimeMillis();
        interactions.put(i.id, i);
        return i;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    List<Map<String, Object>> illnessOptions(Set<Integer> chosen) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] i : ILLNESSES) {
            int id = Integer.parseInt(i[0]);
            out.add(map("id", id, "name", i[1], "type", 1, "hasHistory", chosen.contains(id) ? 1 : 0));
        }
        return out;
    }

    Map<String, Object> userOut(User u) {
        Family f = u.familyId == null ? null : families.get(u.familyId);
        List<Map<String, Object>> perms = new ArrayList<>();
        for (String[] p : PERMISSIONS) {
            int id = Integer.parseInt(p[0]);
            perms.add(map("id", id, "categoryCode", p[1], "name", p[2], "remark", p[3],
                    "permission", u.permissions.contains(id) ? 1 : 0));
        }
        return map("userId", u.id, "mobile", u.mobile, "nickname", u.nickname, "username", u.username,
                "showName", nameOf(u.id), "avatar", u.avatar, "gender", u.gender, "birthday", u.birthday,
                "relation", f == null ? "" : f.relations.get(u.id), "inviteCode", u.username, "isVolunteer", u.isVolunteer,
                "medicalHistory", illnessOptions(u.illnesses), "notifyPermissions", perms);
    }

    Map<String, Object> familyOut(Family f) {
        return map("id", f.id, "familyId", f.id, "familyName", f.name, "creatorUserId", f.creatorUserId,
                "memberCount", f.relations.size() + deviceMembers.values().stream().filter(m -> m.familyId == f.id).count());
    }

    static Map<String, Object> placeOut(Place p) {
        return map("id", p.id, "familyId", p.familyId, "targetId", p.targetId, "targetType", p.targetType,
                "placeName", p.placeName, "address", p.address, "addressName", p.addressName, "tag", p.tag,
                "latitude", p.latitude, "longitude", p.longitude);
    }

    /** The place of the family's target within 200 m of (lat, lng), if any. */
    Place placeAt(int familyId, int targetId, double lat, double lng) {
        return places.values().stream()
                .filter(p -> p.familyId == familyId && p.targetId == targetId)
                .filter(p -> distance(p.latitude, p.longitude, lat, lng) <= 200)
                .min(Comparator.comparingDouble(p -> distance(p.latitude, p.longitude, lat, lng))).orElse(null);
    }

    /**
     * Leave (alertType 1) and arrive (2) reminders, alert level 1, when a member's position moves
     * out of or into one of the places kept for it.
     */
    void crossPlaces(int userId, Double fromLat, Double fromLng, double lat, double lng, long timeS) {
        Integer familyId = familyOf(userId);
        if (familyId == null) return;
        Place was = fromLat == null ? null : placeAt(familyId, userId, fromLat, fromLng);
        Place now = placeAt(familyId, userId, lat, lng);
        if (was == now) return;
        if (was != null) placeAlert(familyId, userId, 1, was, timeS);
        if (now != null) placeAlert(familyId, userId, 2, now, timeS);
    }

    private void placeAlert(int familyId, int userId, int type, Place p, long timeS) {
        Alert a = new Alert();
        a.id = next();
        a.familyId = familyId;
        a.wardUserId = userId;
        a.alertSource = 1;
        a.alertType = type;
        a.alertLevel = 1;
        a.latitude = p.latitude;
        a.longitude = p.longitude;
        a.triggerAddress = p.placeName;
        a.addressName = p.addressName;
        a.alertTime = timeS;
        alerts.put(a.id, a);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    static Map<String, Object> recordOut(Location l, Place tag) {
        return map("latitude", String.valueOf(l.latitude), "longitude", String.valueOf(l.longitude),
                "address", l.address, "addressName", l.addressName, "recordTime", l.recordTime,
                "locationType", l.locationType, "placeName", tag == null ? null : tag.placeName,
                "tag", tag == null ? null : tag.tag, "stayTime", 0);
    }

    Map<String, Object> deviceOut(Device d, int viewer) {
        List<Map<String, Object>> props = new ArrayList<>();
        d.properties.forEach((k, v) -> props.add(map("propertyCode", k, "propertyValue", v, "sourceType", "DEVICE")));
        return map("deviceId", d.id, "deviceSn", d.sn, "deviceTypeCode", d.typeCode,
                "deviceTypeName", DEVICE_TYPES.getOrDefault(d.typeCode, d.typeCode),
                "deviceNickname", d.nickname, "userId", d.userId, "deviceStatus", d.userId == null ? 0 : 1,
                "deviceSource", d.userId == null || ownerOf(d) == viewer ? "FROM_SELF" : "FROM_OTHERS",
                "status", "1".equals(d.properties.get("online_status")) ? "ONLINE" : "OFFLINE",
                "propertyValues", props);
    }
}
