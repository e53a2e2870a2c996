/*
 * Part of the backend stand-in (see BackendServer): login, users, families and their members,
 * invitations, places, locations, SOS alerts, the family feed with its comments, uploads, app
 * config and app update.
 */
package com.zalderen.family.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.zalderen.family.backend.Data.map;
import static com.zalderen.family.backend.Req.fail;

final class FamilyApi {
    private static final String GUARDIAN = "abodeapi/appguardian/";
    private final BackendServer server;
    private final Data d;
    private final Set<String> smsSent = new java.util.HashSet<>();

    FamilyApi(BackendServer server) {
        this.server = server;
        this.d = server.data;
    }

    void register() {
        server.openRoute("api/user/sms/send", this::sendSms);
        server.openRoute("api/user/sms/login", this::login);
        server.openRoute("api/appVersion/getAppUpdate", this::appUpdate);
        server.route("api/user/user/detail", r -> d.userOut(r.user));
        server.route("api/user/user/modifyAvatar", r -> r.user.avatar = upload(r, "file"));
        server.route("api/user/gift/list", r -> d.gifts.getOrDefault(r.user.id, List.of()).stream()
                .filter(g -> r.str("status") == null || r.str("status").equals(String.valueOf(g.get("status")))).collect(Collectors.toList()));
        server.route(GUARDIAN + "family/create", this::createFamily);
        server.route(GUARDIAN + "family/myFamily", r -> r.user.familyId == null ? List.of() : List.of(d.familyOut(d.families.get(r.user.familyId))));
        server.route(GUARDIAN + "family/join", this::join);
        server.route(GUARDIAN + "family/quit", r -> {
            leave(r.user, family(r));
            return true;
        });
        server.route(GUARDIAN + "family/update", r -> {
            Data.Family f = family(r);
            f.name = r.need("familyName", "家庭名称不能为空");
            return d.familyOut(f);
        });
        server.route(GUARDIAN + "member/checkFamilyMemberCount", r -> r.user.familyId == null ? map("familyId", 0, "memberCount", 0)
                : d.familyOut(d.families.get(r.user.familyId)));
        server.route(GUARDIAN + "member/newMemberList", this::members);
        server.route(GUARDIAN + "member/detail", this::memberDetail);
        server.route(GUARDIAN + "member/userDetail", r -> d.userOut(person(family(r), r.needInt("targetUserId"))));
        server.route(GUARDIAN + "member/updateUserDetail", this::updateUser);
        server.route(GUARDIAN + "member/remove", this::removeMember);
        server.route(GUARDIAN + "member/device/add", this::addDeviceMember);
        server.route(GUARDIAN + "member/device/change", this::changeDevice);
        server.route(GUARDIAN + "member/device/unbind", this::unbindMemberDevice);
        server.route(GUARDIAN + "profile/getProfile", r -> profileOut(deviceMember(family(r), r.needInt("dmId"))));
        server.route(GUARDIAN + "profile/update", this::updateProfile);
        server.route(GUARDIAN + "share/create", this::createShare);
        server.route(GUARDIAN + "share/verify", r -> shareOut(share(r.need("token", "邀请码不能为空"))));
        server.route(GUARDIAN + "place/add", r -> savePlace(r, new Data.Place()));
        server.route(GUARDIAN + "place/update", r -> savePlace(r, place(r)));
        server.route(GUARDIAN + "place/detail", r -> Data.placeOut(place(r)));
        server.route(GUARDIAN + "place/delete", r -> d.places.remove(place(r).id) != null);
        server.route(GUARDIAN + "place/list", this::places);
        server.route(GUARDIAN + "location/upload", this::uploadLocation);
        server.route(GUARDIAN + "location/history", this::history);
        server.route(GUARDIAN + "location/freeze", this::freeze);
        server.route(GUARDIAN + "alert/trigger", this::triggerAlert);
        server.route(GUARDIAN + "alert/unreadList", this::unreadAlerts);
        server.route(GUARDIAN + "alert/markRead", this::markAlertsRead);
        server.route(GUARDIAN + "alert/markAllRead", this::markWardAlertsRead);
        server.route(GUARDIAN + "interaction/send", this::sendInteraction);
        server.route(GUARDIAN + "interaction/list", this::interactions);
        server.route(GUARDIAN + "interaction/detail", r -> interactionOut(interaction(r)));
        server.route(GUARDIAN + "interaction/getHealthCheckResult", this::healthResults);
        server.route(GUARDIAN + "comment/add", this::addComment);
        server.route(GUARDIAN + "comment/delete", this::deleteComment);
        server.route(GUARDIAN + "comment/markRead", r -> {
            Data.Interaction i = interaction(r);
            Integer until = r.integer("readUntilCommentId");
            d.readMarks.computeIfAbsent(r.user.id, k -> new java.util.HashMap<>())
                    .merge(i.id, until == null ? lastCommentId(i) : until, Math::max);
            return interactionOut(i);
        });
        server.route(GUARDIAN + "comment/unreadCount", this::unreadCount);
        server.route(GUARDIAN + "comment/unreadCommentList", r -> commentPage(r, true));
        server.route(GUARDIAN + "comment/historyInteractionList", r -> commentPage(r, false));
        server.route(GUARDIAN + "config/appConfig", r -> map("id", 1, "decorateSn", r.str("decorateSn"),
                "decorateName", r.str("decorateSn"), "data", server.appConfig, "shopId", 0));
        server.route(GUARDIAN + "device/registerToken", r -> r.user.pushDeviceId = r.need("deviceId", "deviceId 不能为空"));
        server.route("abodeapi/extended/file/uploadImg", r -> map("picUrl", upload(r, "file")));
        server.route("abodeapi/extended/file/uploadAudio", r -> map("audioUrl", upload(r, "file")));
        server.route("guardian/geofence/create", this::createGeofence);
        server.route("guardian/geofence/deleteGeofence", r -> {
            if (d.geofences.remove(r.needInt("geofenceId")) == null) throw fail("守护圈不存在");
            return true;
        });
        server.openRoute("iot/operate-data/user-behavior/report", r -> r.need("behaviorType", "behaviorType 不能为空"));
    }

    // ---------------------------------------------------------------- login and users

    private Object sendSms(Req r) {
        String mobile = r.need("mobile", "手机号不能为空");
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式错误");
        smsSent.add(mobile);
        return null;
    }

    private Object login(Req r) {
        String mobile = r.need("mobile", "手机号不能为空");
        String code = r.need("code", "验证码不能为空");
        String expected = server.smsCode();
        if (!smsSent.contains(mobile) || expected == null || !expected.equals(code)) throw fail("验证码错误");
        smsSent.remove(mobile);
        Integer id = server.userIdOf(mobile);
        Data.User u;
        if (id == null) {
            u = new Data.User();
            u.id = d.next();
            u.mobile = mobile;
            u.username = "F" + u.id;
            u.nickname = "用户" + mobile.substring(mobile.length() - 4);
            d.users.put(u.id, u);
        } else {
            u = d.users.get(id);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        d.tokens.put(token, u.id);
        return map("token", token, "userId", u.id, "mobile", u.mobile, "userInfo", d.userOut(u));
    }

    private Object updateUser(Req r) {
        Data.Family f = family(r);
        Data.User u = person(f, r.needInt("userId"));
        if (r.has("nickname")) u.nickname = r.need("nickname", "昵称不能为空");
        if (r.has("avatar")) u.avatar = r.str("avatar");
        if (r.has("gender")) u.gender = r.needInt("gender");
        if (r.has("birthday")) u.birthday = r.str("birthday");
        if (r.has("relation")) f.relations.put(u.id, r.str("relation"));
        if (r.values.has("medicalHistory")) u.illnesses.clear();
        for (JsonElement e : r.array("medicalHistory")) chosen(e, "hasHistory", u.illnesses);
        if (r.values.has("notifyPermissions")) u.permissions.clear();
        for (JsonElement e : r.array("notifyPermissions")) chosen(e, "permission", u.permissions);
        return d.userOut(u);
    }

    private static void chosen(JsonElement e, String flag, Set<Integer> into) {
        JsonObject o = e.getAsJsonObject();
        if (o.has("id") && (!o.has(flag) || o.get(flag).getAsInt() == 1)) into.add(o.get("id").getAsInt());
    }

    private String upload(Req r, String part) {
        Req.Upload file = r.files.get(part);
        if (file == null) throw fail("请选择文件");
        return server.store(file);
    }

    private Object appUpdate(Req r) {
        if (server.release != null) return server.release;
        return map("latestVersion", r.str("version"), "forceUpdate", 0, "downloadLink", null);
    }

    // ---------------------------------------------------------------- families

    /** The family the request names, which must be the user's own. */
    private Data.Family family(Req r) {
        Integer id = r.integer("familyId");
        if (id == null || !id.equals(r.user.familyId)) throw fail("不是该家庭的成员");
        return d.families.get(id);
    }

    private Data.User person(Data.Family f, int userId) {
        if (!f.relations.containsKey(userId)) throw fail("成员不存在");
        return d.users.get(userId);
    }

    private Data.DeviceMember deviceMember(Data.Family f, int dmId) {
        Data.DeviceMember m = d.deviceMembers.get(dmId);
        if (m == null || m.familyId != f.id) throw fail("成员不存在");
        return m;
    }

    private Object createFamily(Req r) {
        if (r.user.familyId != null) throw fail("已加入家庭");
        Data.Family f = new Data.Family();
        f.id = d.next();
        f.creatorUserId = r.user.id;
        f.name = r.has("familyName") ? r.str("familyName") : r.user.nickname + "的家";
        d.families.put(f.id, f);
        enter(r.user, f, r.has("nickname") ? r.str("nickname") : "");
        return d.familyOut(f);
    }

    private void enter(Data.User u, Data.Family f, String relation) {
        f.relations.put(u.id, relation);
        f.joined.put(u.id, System.currentTimeMillis());
        u.familyId = f.id;
    }

    private void leave(Data.User u, Data.Family f) {
        f.relations.remove(u.id);
        u.familyId = null;
        if (f.relations.isEmpty()) {
            d.families.remove(f.id);
            d.deviceMembers.values().removeIf(m -> m.familyId == f.id);
        } else if (f.creatorUserId == u.id) {
            f.creatorUserId = f.relations.keySet().iterator().next();
        }
    }

    private Data.Share share(String token) {
        Data.Share s = d.shares.get(token);
        if (s == null || s.expireTime < System.currentTimeMillis() || !d.families.containsKey(s.familyId)) {
            throw fail("邀请码无效或已过期");
        }
        return s;
    }

    private Object createShare(Req r) {
        Data.Family f = family(r);
        Data.Share s = new Data.Share();
        do {
            s.token = String.valueOf(100000 + (int) (Math.random() * 900000));
        } while (d.shares.containsKey(s.token));
        s.familyId = f.id;
        s.inviterUserId = r.user.id;
        s.relation = r.str("relation");
        s.expireTime = System.currentTimeMillis() + 24 * 3600_000L;
        d.shares.put(s.token, s);
        return shareOut(s);
    }

    private Map<String, Object> shareOut(Data.Share s) {
        String inviter = d.nameOf(s.inviterUserId);
        return map("shareToken", s.token, "familyId", s.familyId, "expireTime", s.expireTime,
                "inviterNickname", inviter, "inviterAvatar", d.avatarOf(s.inviterUserId),
                "title", inviter + "邀请你加入家庭", "content", "加入「" + d.families.get(s.familyId).name + "」，互相守护",
                "relation", s.relation);
    }

    private Object join(Req r) {
        Data.Share s = share(r.need("shareToken", "邀请码不能为空"));
        Data.Family f = d.families.get(s.familyId);
        if (f.relations.containsKey(r.user.id)) throw fail("你已在该家庭中");
        if (r.user.familyId != null) leave(r.user, d.families.get(r.user.familyId));
        enter(r.user, f, s.relation == null ? "" : s.relation);
        Data.Interaction i = d.newInteraction(f.id, r.user.id, null, 19, r.user.nickname + "加入了家庭");
        i.templateContent = "${nickname}加入了家庭";
        i.result = map("nickname", r.user.nickname, "avatar", r.user.avatar, "userId", r.user.id, "recId", String.valueOf(r.user.id));
        pushToOthers(f, r.user.id, i.description, "MEMBER_JOIN_FAMILY", i.result);
        return d.familyOut(f);
    }

    // ---------------------------------------------------------------- members

    private Object members(Req r) {
        Data.Family f = family(r);
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(personOut(f, r.user.id, r.user.id));
        for (int id : f.relations.keySet()) if (id != r.user.id) out.add(personOut(f, id, r.user.id));
        for (Data.DeviceMember m : d.deviceMembers.values()) if (m.familyId == f.id) out.add(deviceMemberOut(m, r.user.id));
        return out;
    }

    private Object memberDetail(Req r) {
        Data.Family f = family(r);
        int target = r.needInt("targetUserId");
        if (Integer.valueOf(1).equals(r.integer("targetType")) || f.relations.containsKey(target)) {
            Map<String, Object> out = personOut(f, person(f, target).id, r.user.id);
            // The newest message this member sent the viewer is handed over once.
            d.interactions.values().stream().filter(i -> unseenFrom(i, target, r.user.id)).forEach(i -> i.seenBy.add(r.user.id));
            return out;
        }
        Data.DeviceMember m = d.deviceMemberByUser(target);
        if (m == null || m.familyId != f.id) throw fail("成员不存在");
        return deviceMemberOut(m, r.user.id);
    }

    private boolean unseenFrom(Data.Interaction i, int sender, int viewer) {
        return i.senderUserId == sender && Objects.equals(i.receiverUserId, viewer) && !i.seenBy.contains(viewer);
    }

    private Map<String, Object> personOut(Data.Family f, int userId, int viewer) {
        Data.User u = d.users.get(userId);
        Data.Location l = d.latestLocation(userId);
        Map<String, Object> frozen = d.freezes.get(userId);
        boolean isFrozen = frozen != null && Integer.valueOf(1).equals(frozen.get("frozen"));
        Map<String, Object> latest = null;
        Data.Place tag = null;
        if (isFrozen && viewer != userId) {
            Data.Location at = new Data.Location();
            at.latitude = (double) frozen.get("lat");
            at.longitude = (double) frozen.get("lng");
            at.address = at.addressName = (String) frozen.get("address");
            at.recordTime = (long) frozen.get("time");
            l = at;
        }
        if (l != null) {
            tag = d.placeAt(f.id, userId, l.latitude, l.longitude);
            latest = Data.recordOut(l, tag);
        }
        List<Data.Alert> alerts = unreadAlerts(userId, viewer);
        List<Data.Interaction> unseen = d.interactions.values().stream().filter(i -> unseenFrom(i, userId, viewer)).toList();
        Data.Interaction lastMessage = unseen.isEmpty() ? null : unseen.get(unseen.size() - 1);
        Data.Location real = d.latestLocation(userId);
        String joined = String.valueOf(f.joined.getOrDefault(userId, 0L));   // the app reads a number of ms
        return map("userId", userId, "fmId", userId, "dmId", 0, "memberType", "1",
                "nickname", u.nickname, "name", u.nickname, "userName", u.username, "mobile", u.mobile,
                "avatar", u.avatar, "relation", f.relations.get(userId), "isCreator", f.creatorUserId == userId ? 1 : 0,
                "notifyEnabled", 1, "status", 1, "addTime", joined, "updateTime", joined,
                "batteryLevel", real == null ? 0 : real.batteryLevel, "stepCount", real == null ? 0 : real.stepCount,
                "appSignal", real == null ? 0 : real.appSignal, "locationType", real == null ? 0 : real.locationType,
                "isOnline", real != null && System.currentTimeMillis() / 1000 - real.recordTime < 600 ? 1 : 0,
                "isLeaving", 0, "frozen", isFrozen ? 1 : 0, "latestLocation", latest,
                "placeTag", tag == null ? null : Data.placeOut(tag),
                "unreadAlertCount", alerts.size(), "unreadInteractionCount", unseen.size(),
                "latestAlert", alerts.isEmpty() ? null : alertOut(alerts.get(alerts.size() - 1)),
                "latestInteraction", lastMessage == null ? null : map("content", lastMessage.content,
                        "interactionType", lastMessage.interactionType, "senderNickname", d.nameOf(userId)));
    }

    private Map<String, Object> deviceMemberOut(Data.DeviceMember m, int viewer) {
        Data.Device dev = m.deviceId == null ? null : d.devices.get(m.deviceId);
        if (dev != null && !Objects.equals(dev.userId, m.userId)) dev = null;
        Map<String, Object> latest = null, tag = null;
        if (dev != null && !dev.track.isEmpty()) {
            double[] t = dev.track.get(dev.track.size() - 1);
            Data.Location l = new Data.Location();
            l.latitude = t[0];
            l.longitude = t[1];
            l.recordTime = (long) t[2];
            l.locationType = 1;
            Data.Place p = d.placeAt(m.familyId, m.userId, t[0], t[1]);
            latest = Data.recordOut(l, p);
            tag = p == null ? null : Data.placeOut(p);
        }
        List<Data.Alert> alerts = unreadAlerts(m.userId, viewer);
        return map("userId", m.userId, "dmId", m.dmId, "fmId", m.dmId, "memberType", String.valueOf(m.memberType),
                "nickname", m.nickname, "name", m.nickname, "avatar", m.avatar, "relation", "",
                "isCreator", 0, "status", 1, "addTime", String.valueOf(m.addTime), "bindUserId", m.creatorUserId,
                "deviceId", dev == null ? 0 : dev.id, "deviceSn", dev == null ? null : dev.sn,
                "batteryLevel", dev == null ? 0 : parse(dev.properties.get("battery_level")),
                "isOnline", dev != null && "1".equals(dev.properties.get("online_status")) ? 1 : 0,
                "latestLocation", latest, "placeTag", tag, "unreadAlertCount", alerts.size(),
                "latestAlert", alerts.isEmpty() ? null : alertOut(alerts.get(alerts.size() - 1)));
    }

    static int parse(String s) {
        try {
            return s == null ? 0 : (int) Math.round(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private Object removeMember(Req r) {
        Data.Family f = family(r);
        int target = r.needInt("targetUserId");
        Data.User u = person(f, target);
        leave(u, f);
        return true;
    }

    private Object addDeviceMember(Req r) {
        Data.Family f = family(r);
        String nickname = r.need("nickname", "名称不能为空");
        Data.Device dev = d.freeDevice(r.need("deviceSn", "设备号不能为空"));
        Data.DeviceMember m = new Data.DeviceMember();
        m.dmId = d.next();
        m.userId = d.next();
        m.familyId = f.id;
        m.creatorUserId = r.user.id;
        m.memberType = r.has("memberType") ? r.needInt("memberType") : 2;
        m.nickname = nickname;
        m.avatar = r.str("avatar");
        m.addTime = System.currentTimeMillis();
        profile(m, r.object("profile"));
        Data.bind(dev, m.userId, nickname);
        m.deviceId = dev.id;
        d.deviceMembers.put(m.dmId, m);
        return d.deviceOut(dev, r.user.id);
    }

    private Object changeDevice(Req r) {
        Data.Family f = family(r);
        int oldId = r.needInt("deviceId");
        Data.DeviceMember m = d.deviceMembers.values().stream()
                .filter(x -> x.familyId == f.id && Objects.equals(x.deviceId, oldId)).findFirst()
                .orElseThrow(() -> fail("设备不存在"));
        Data.Device next = d.freeDevice(r.need("deviceSN", "设备号不能为空"));
        d.devices.get(oldId).userId = null;
        Data.bind(next, m.userId, m.nickname);
        m.deviceId = next.id;
        return d.deviceOut(next, r.user.id);
    }

    private Object unbindMemberDevice(Req r) {
        Data.Family f = family(r);
        if (r.has("dmId")) {
            Data.DeviceMember m = deviceMember(f, r.needInt("dmId"));
            if (m.deviceId != null) d.devices.get(m.deviceId).userId = null;
            d.deviceMembers.remove(m.dmId);
            return true;
        }
        List<String> ids = r.list("deviceIds");
        String type = r.str("deviceTypeCode");
        if (ids.isEmpty() && type == null) throw fail("请选择设备");
        boolean any = false;
        for (Data.Device dev : d.devices.values()) {
            if (dev.userId == null || d.ownerOf(dev) != r.user.id) continue;
            if (ids.contains(String.valueOf(dev.id)) || (ids.isEmpty() && dev.typeCode.equals(type))) {
                dev.userId = null;
                any = true;
            }
        }
        if (!any) throw fail("设备不存在");
        return true;
    }

    private void profile(Data.DeviceMember m, JsonObject p) {
        Req q = new Req(p);
        if (q.has("gender")) m.gender = q.needInt("gender");
        if (q.has("birthday")) m.birthday = q.str("birthday");
        if (q.has("weight")) m.weight = q.str("weight").isBlank() ? null : q.str("weight");
        if (q.has("speciesCategory")) m.speciesCategory = q.str("speciesCategory");
        if (q.has("color")) m.color = q.str("color");
        if (p.has("medicalHistory")) m.illnesses.clear();
        for (JsonElement e : q.array("medicalHistory")) chosen(e, "hasHistory", m.illnesses);
    }

    private Object updateProfile(Req r) {
        Data.DeviceMember m = deviceMember(family(r), r.needInt("dmId"));
        if (r.has("nickName")) m.nickname = r.need("nickName", "名称不能为空");
        if (r.has("avatar")) m.avatar = r.str("avatar");
        profile(m, r.values);
        Map<String, Object> out = profileOut(m);
        out.put("nickname", m.nickname);
        out.put("showName", m.nickname);
        return out;
    }

    private Map<String, Object> profileOut(Data.DeviceMember m) {
        Data.Device dev = m.deviceId == null ? null : d.devices.get(m.deviceId);
        return map("dmId", m.dmId, "userId", m.userId, "memberType", m.memberType, "memberNickname", m.nickname,
                "avatar", m.avatar, "gender", m.gender, "birthday", m.birthday, "weight", m.weight,
                "species", m.speciesCategory, "speciesCategory", m.speciesCategory, "color", m.color,
                "medicalHistory", d.illnessOptions(m.illnesses), "deviceSn", dev == null ? null : dev.sn);
    }

    // ---------------------------------------------------------------- places, locations, weather

    private Data.Place place(Req r) {
        Data.Place p = d.places.get(r.needInt("id"));
        if (p == null || !Objects.equals(p.familyId, r.user.familyId)) throw fail("地点不存在");
        return p;
    }

    private Object savePlace(Req r, Data.Place p) {
        Data.Family f = family(r);
        p.placeName = r.need("placeName", "地点名称不能为空");
        Double lat = r.number("latitude"), lng = r.number("longitude");
        if (lat == null || lng == null) throw fail("请选择位置");
        if (p.id == 0) {
            p.id = d.next();
            p.familyId = f.id;
            p.targetId = r.has("targetId") ? r.needInt("targetId") : r.user.id;
            p.targetType = r.has("targetType") ? r.needInt("targetType") : 1;
            if (d.familyOf(p.targetId) == null || d.familyOf(p.targetId) != f.id) throw fail("成员不存在");
            d.places.put(p.id, p);
        }
        p.latitude = lat;
        p.longitude = lng;
        p.address = r.str("address");
        p.addressName = r.str("addressName");
        p.tag = r.str("tag");
        return map("id", p.id);
    }

    private Object places(Req r) {
        Data.Family f = family(r);
        Integer target = r.has("targetId") ? r.integer("targetId") : r.integer("userId");
        return d.places.values().stream().filter(p -> p.familyId == f.id && (target == null || p.targetId == target))
                .map(Data::placeOut).collect(Collectors.toList());
    }

    private Object uploadLocation(Req r) {
        Data.Location l = new Data.Location();
        l.userId = r.user.id;
        Double lat = r.number("latitude"), lng = r.number("longitude");
        if (lat == null || lng == null) throw fail("缺少经纬度");
        l.latitude = lat;
        l.longitude = lng;
        l.address = r.str("address");
        l.addressName = r.str("addressName");
        l.batteryLevel = r.has("batteryLevel") ? r.needInt("batteryLevel") : 0;
        l.appSignal = r.has("appSignal") ? r.needInt("appSignal") : 0;
        l.stepCount = r.has("stepCount") ? r.needInt("stepCount") : 0;
        l.locationType = r.has("locationType") ? r.needInt("locationType") : 0;
        l.recordTime = r.has("recordTime") ? r.longValue("recordTime") : System.currentTimeMillis() / 1000;
        Data.Location before = d.latestLocation(r.user.id);
        d.crossPlaces(r.user.id, before == null ? null : before.latitude, before == null ? null : before.longitude,
                lat, lng, l.recordTime);
        d.locations.add(l);
        return true;
    }

    private Object history(Req r) {
        Data.Family f = family(r);
        int userId = r.needInt("userId");
        person(f, userId);
        String day = r.need("date", "日期不能为空");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        List<Data.Location> list = d.locations.stream().filter(l -> l.userId == userId)
                .filter(l -> fmt.format(new Date(l.recordTime * 1000)).equals(day))
                .sorted(Comparator.comparingLong(l -> l.recordTime)).toList();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Data.Location l = list.get(i);
            Map<String, Object> rec = Data.recordOut(l, d.placeAt(f.id, userId, l.latitude, l.longitude));
            // The time spent before moving on more than 100 m.
            int j = i;
            while (j + 1 < list.size() && Data.distance(l.latitude, l.longitude, list.get(j + 1).latitude, list.get(j + 1).longitude) < 100) j++;
            rec.put("stayTime", list.get(j).recordTime - l.recordTime);
            out.add(rec);
        }
        return map("total", out.size(), "list", page(out, r));
    }

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.has("pageSize") ? r.needInt("pageSize") : r.has("size") ? r.needInt("size") : all.size();
        int page = r.has("page") ? Math.max(1, r.needInt("page")) : 1;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Object freeze(Req r) {
        Data.Family f = family(r);
        int target = r.needInt("targetUserId");
        person(f, target);
        int frozen = r.needInt("frozen");
        if (frozen == 1) {
            Double lat = r.number("frozenLat"), lng = r.number("frozenLng");
            if (lat == null || lng == null) throw fail("请选择冻结位置");
            d.freezes.put(target, map("frozen", 1, "lat", lat, "lng", lng, "address", r.str("frozenAddress"),
                    "time", System.currentTimeMillis() / 1000));
        } else {
            d.freezes.remove(target);
        }
        return personOut(f, target, r.user.id);
    }

    // ---------------------------------------------------------------- alerts

    private List<Data.Alert> unreadAlerts(int ward, int viewer) {
        return d.alerts.values().stream()
                .filter(a -> a.wardUserId == ward && ward != viewer && !a.readBy.contains(viewer)).toList();
    }

    private static Map<String, Object> alertOut(Data.Alert a) {
        return map("id", a.id, "wardUserId", a.wardUserId, "alertLevel", a.alertLevel, "alertType", a.alertType,
                "alertTime", a.alertTime, "triggerAddress", a.triggerAddress);
    }

    private Object triggerAlert(Req r) {
        Data.Family f = family(r);
        Data.Alert a = new Data.Alert();
        a.id = d.next();
        a.familyId = f.id;
        a.wardUserId = r.user.id;
        a.alertSource = r.needInt("alertSource");
        a.alertType = r.has("alertType") ? r.needInt("alertType") : 9;
        a.alertLevel = 3;
        a.latitude = r.has("latitude") ? r.number("latitude") : 0;
        a.longitude = r.has("longitude") ? r.number("longitude") : 0;
        a.triggerAddress = r.str("address");
        a.addressName = r.str("addressName");
        a.alertTime = System.currentTimeMillis() / 1000;
        d.alerts.put(a.id, a);
        Data.Interaction i = d.newInteraction(f.id, r.user.id, null, 18, r.user.nickname + "发起了紧急求助");
        i.templateContent = "${nickname}在${place}发起了紧急求助";
        i.result = map("nickname", r.user.nickname, "place", a.addressName, "userId", r.user.id,
                "alertLevel", a.alertLevel, "recId", String.valueOf(a.id), "updateTime", a.alertTime * 1000);
        pushToOthers(f, r.user.id, i.description, a.alertSource == 3 ? "SOS_ALERT" : "PHONE_FALL_ALERT", i.result);
        return map("alertId", a.id, "interactionId", i.id, "pushCount", f.relations.size() - 1, "smsCount", 0,
                "alertTime", a.alertTime);
    }

    private void pushToOthers(Data.Family f, int senderId, String message, String type, Map<String, Object> data) {
        for (int id : f.relations.keySet()) if (id != senderId) server.push(id, message, type, data);
    }

    private Object unreadAlerts(Req r) {
        Data.Family f = family(r);
        List<String> sources = r.list("sourceList");
        List<Map<String, Object>> list = d.alerts.values().stream()
                .filter(a -> a.familyId == f.id && a.wardUserId != r.user.id && !a.readBy.contains(r.user.id))
                .filter(a -> sources.isEmpty() || sources.contains(String.valueOf(a.alertSource)))
                .map(a -> map("id", a.id, "wardNickname", d.nameOf(a.wardUserId), "avatar", d.avatarOf(a.wardUserId),
                        "triggerAddress", a.triggerAddress, "alertSource", a.alertSource, "alertTime", a.alertTime))
                .collect(Collectors.toList());
        return map("list", list);
    }

    private Object markAlertsRead(Req r) {
        List<String> ids = r.list("alertIds");
        if (ids.isEmpty()) throw fail("alertIds 不能为空");
        for (String id : ids) {
            Data.Alert a = d.alerts.get(Integer.valueOf(id));
            if (a == null || !Objects.equals(a.familyId, r.user.familyId)) throw fail("警报不存在");
            a.readBy.add(r.user.id);
        }
        return true;
    }

    private Object markWardAlertsRead(Req r) {
        Data.Family f = family(r);
        Data.Alert one = d.alerts.get(r.needInt("alertId"));
        if (one == null || one.familyId != f.id) throw fail("警报不存在");
        d.alerts.values().stream().filter(a -> a.wardUserId == one.wardUserId).forEach(a -> a.readBy.add(r.user.id));
        return true;
    }

    // ---------------------------------------------------------------- feed and comments

    private Data.Interaction interaction(Req r) {
        Data.Interaction i = d.interactions.get(r.needInt("interactionId"));
        if (i == null || !Objects.equals(i.familyId, r.user.familyId)) throw fail("动态不存在");
        return i;
    }

    private Object sendInteraction(Req r) {
        Data.Family f = family(r);
        int receiver = r.needInt("receiverUserId");
        if (d.familyOf(receiver) == null || d.familyOf(receiver) != f.id) throw fail("成员不存在");
        String content = r.need("content", "内容不能为空");
        Data.Interaction i = d.newInteraction(f.id, r.user.id, receiver, r.needInt("interactionType"), content);
        i.content = content;
        return map("id", i.id);
    }

    /** Feed types that count as important reminders (remindGradeType 1). */
    private static final Set<Integer> IMPORTANT = Set.of(3, 4, 5, 6, 7, 15, 17, 18, 22);

    private Object interactions(Req r) {
        Data.Family f = family(r);
        boolean important = Integer.valueOf(1).equals(r.integer("remindGradeType"));
        String day = r.str("dateTime");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, Object>> all = new ArrayList<>();
        List<Data.Interaction> list = new ArrayList<>(d.interactions.values());
        for (int k = list.size() - 1; k >= 0; k--) {
            Data.Interaction i = list.get(k);
            if (i.familyId != f.id || (important && !IMPORTANT.contains(i.interactionType))) continue;
            if (day != null && !fmt.format(new Date(i.addTime)).equals(day)) continue;
            all.add(interactionOut(i));
        }
        return map("total", all.size(), "list", page(all, r));
    }

    /** The member's latest health report of each kind, newest first. */
    private Object healthResults(Req r) {
        Data.Family f = family(r);
        int user = r.needInt("userId");
        if (d.familyOf(user) == null || d.familyOf(user) != f.id) throw fail("成员不存在");
        Map<Integer, Data.Interaction> latest = new java.util.LinkedHashMap<>();
        List<Data.Interaction> list = new ArrayList<>(d.interactions.values());
        for (int k = list.size() - 1; k >= 0; k--) {
            Data.Interaction i = list.get(k);
            if (i.familyId == f.id && i.senderUserId == user && HEALTH.contains(i.interactionType)) latest.putIfAbsent(i.interactionType, i);
        }
        return latest.values().stream().map(this::interactionOut).collect(Collectors.toList());
    }

    private static final Set<Integer> HEALTH = Set.of(3, 4, 5, 6, 17, 23);

    Map<String, Object> interactionOut(Data.Interaction i) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Data.Comment c : i.comments) {
            comments.add(map("id", c.id, "userId", c.userId, "userNickname", d.nameOf(c.userId),
                    "commentType", c.commentType, "emojiCode", c.emojiCode, "audioUrl", c.audioUrl,
                    "audioDuration", c.audioDuration, "commentTime", c.time));
        }
        return map("id", i.id, "interactionType", i.interactionType, "content", i.content,
                "description", i.description, "templateContent", i.templateContent,
                "result", i.result == null ? null : BackendServer.GSON.toJson(i.result),
                "senderUserId", i.senderUserId, "senderNickname", d.nameOf(i.senderUserId),
                "senderAvatar", d.avatarOf(i.senderUserId), "receiverUserId", i.receiverUserId,
                "addTime", i.addTime, "comments", comments);
    }

    private Object addComment(Req r) {
        Data.Interaction i = interaction(r);
        Data.Comment c = new Data.Comment();
        c.commentType = r.needInt("commentType");
        if (c.commentType == 2) c.emojiCode = r.need("emojiCode", "请选择表情");
        if (c.commentType == 3) {
            c.audioUrl = r.need("audioUrl", "语音不能为空");
            c.audioDuration = r.has("audioDuration") ? r.needInt("audioDuration") : 0;
        }
        c.id = d.next();
        c.userId = r.user.id;
        c.time = System.currentTimeMillis();
        i.comments.add(c);
        d.readMarks.computeIfAbsent(r.user.id, k -> new java.util.HashMap<>()).put(i.id, c.id);
        return c.id;
    }

    private Object deleteComment(Req r) {
        int id = r.needInt("commentId");
        for (Data.Interaction i : d.interactions.values()) {
            for (Data.Comment c : i.comments) {
                if (c.id != id) continue;
                if (c.userId != r.user.id) throw fail("只能删除自己的评论");
                i.comments.remove(c);
                return true;
            }
        }
        throw fail("评论不存在");
    }

    private static int lastCommentId(Data.Interaction i) {
        return i.comments.isEmpty() ? 0 : i.comments.get(i.comments.size() - 1).id;
    }

    /** Others' comments on the feed items the user posted or commented on, newest item first. */
    private List<Data.Interaction> commented(int familyId, int userId, boolean unreadOnly) {
        List<Data.Interaction> out = new ArrayList<>();
        for (Data.Interaction i : d.interactions.values()) {
            if (i.familyId != familyId) continue;
            boolean mine = i.senderUserId == userId || i.comments.stream().anyMatch(c -> c.userId == userId);
            int mark = d.readMarks.getOrDefault(userId, Map.of()).getOrDefault(i.id, 0);
            boolean has = i.comments.stream().anyMatch(c -> c.userId != userId && (!unreadOnly || c.id > mark));
            if (mine && has) out.add(0, i);
        }
        return out;
    }

    private List<Data.Comment> othersComments(Data.Interaction i, int userId, boolean unreadOnly) {
        int mark = d.readMarks.getOrDefault(userId, Map.of()).getOrDefault(i.id, 0);
        return i.comments.stream().filter(c -> c.userId != userId && (!unreadOnly || c.id > mark)).toList();
    }

    private Object unreadCount(Req r) {
        Data.Family f = family(r);
        List<Data.Interaction> items = commented(f.id, r.user.id, true);
        int count = 0;
        Data.Comment latest = null;
        for (Data.Interaction i : items) {
            for (Data.Comment c : othersComments(i, r.user.id, true)) {
                count++;
                if (latest == null || c.id > latest.id) latest = c;
            }
        }
        return map("unreadCommentCount", count, "unreadInteractionCount", items.size(),
                "latestCommentUserId", latest == null ? 0 : latest.userId,
                "latestCommentUserAvatar", latest == null ? null : d.avatarOf(latest.userId),
                "list", items.stream().map(this::interactionOut).collect(Collectors.toList()));
    }

    private Object commentPage(Req r, boolean unreadOnly) {
        Data.Family f = family(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Interaction i : commented(f.id, r.user.id, unreadOnly)) {
            List<Data.Comment> cs = othersComments(i, r.user.id, unreadOnly);
            Data.Comment c = cs.get(cs.size() - 1);
            rows.add(map("commentId", c.id, "interactionId", i.id, "commentUserNickname", d.nameOf(c.userId),
                    "commentUserAvatar", d.avatarOf(c.userId), "commentType", c.commentType, "emojiCode", c.emojiCode,
                    "audioUrl", c.audioUrl, "audioDuration", c.audioDuration, "commentTime", c.time,
                    "content", i.content, "interactionContent", i.content.isEmpty() ? i.description : i.content,
                    "interactionType", i.interactionType, "readUntilCommentId", c.id,
                    "relation", Objects.toString(d.families.get(f.id).relations.get(c.userId), "")));
        }
        return map("total", rows.size(), "list", page(rows, r));
    }

    private Object createGeofence(Req r) {
        Data.Family f = family(r);
        int target = r.needInt("targetUserId");
        if (d.familyOf(target) == null || d.familyOf(target) != f.id) throw fail("成员不存在");
        JsonObject area = r.object("fenceAreas");
        if (!area.has("centerLat") || !area.has("centerLng") || !area.has("radius")) throw fail("请选择守护范围");
        int id = d.next();
        d.geofences.put(id, map("id", id, "familyId", f.id, "targetUserId", target, "fenceType", r.str("fenceType"),
                "fenceName", r.str("fenceName"), "fenceAreas", area.toString()));
        return id;
    }
}
