/*
 * Part of the backend stand-in (see BackendServer): IoT devices and their bindings, detection
 * records with the reports, statistics and calendar built from them, detection reminders, the
 * face scan (its quota and signature), and the plain stand-ins for services that can't be had:
 * AI analysis and text-to-speech (a short reply built from the request), weather (computed from
 * the coordinates), the face-scan SDK's server (its licence calls always refuse) and QR service.
 */
package com.zalderen.family.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.zalderen.family.backend.Data.map;
import static com.zalderen.family.backend.Req.fail;

final class HealthApi {
    private static final String DEV = "abodeapi/iot/user-device/", DET = "abodeapi/iot/detection/",
            FACE = "api/face/detect/", SDK = "open-service/face-detect/sdk/", APP_ID = "family-backend";
    /** Face-scan health type codes and the HealthData fields that carry them. */
    private static final Map<String, String> FACE_FIELDS = Map.of("AIFACE_HR", "heartRate",
            "AIFACE_HRV", "heartRateVariability", "AIFACE_RR", "respirationRate", "AIFACE_SPO2", "oxygenSaturation",
            "AIFACE_SBP", "systolicBloodPressure", "AIFACE_DBP", "diastolicBloodPressure");
    /** Feed type of a detection, by the device type that made it. */
    private static final Map<String, Integer> FEED_TYPES = Map.of("aiFace", 3, "sino_ican_cgm", 4,
            "qingling_ecg", 5, "qingling_radar_sleep", 6, "xiaomian_sleep_belt", 23);

    private final BackendServer server;
    private final Data d;
    private final String secret = UUID.randomUUID().toString();
    private final List<Map<String, Object>> reminds = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> analyses = new LinkedHashMap<>();

    HealthApi(BackendServer server) {
        this.server = server;
        this.d = server.data;
    }

    void register() {
        server.route(DEV + "bind-user-device", this::bindDevice);
        server.route(DEV + "check-device-binding", r -> {
            Data.Device dev = d.deviceBySn(r.need("deviceSn", "设备号不能为空"));
            return map("exists", dev != null, "bound", dev != null && dev.userId != null,
                    "message", dev == null ? "设备不存在" : dev.userId != null ? "设备已被绑定" : "设备可以绑定");
        });
        server.route(DEV + "check-user-device-authorized", r -> !bound(member(r, "userId"), r.str("deviceTypeCode")).isEmpty());
        server.route(DEV + "get-device-property", r -> properties(device(r, r.needInt("deviceId")), null));
        server.route(DEV + "get-device-track-page", this::track);
        server.route(DEV + "get-user-device-list", r -> {
            List<String> codes = r.list("propertyCodes");
            return bound(member(r, "userId"), r.str("deviceTypeCode")).stream().map(dev -> {
                Map<String, Object> out = d.deviceOut(dev, r.user.id);
                out.put("propertyValues", properties(dev, codes.isEmpty() ? null : codes));
                return out;
            }).collect(Collectors.toList());
        });
        server.route(DEV + "save-device-info", r -> {
            device(r, r.needInt("deviceId")).nickname = r.need("deviceNickname", "设备名称不能为空");
            return true;
        });
        server.route(DEV + "save-device-properties", this::saveProperties);
        server.route(DEV + "unbind-user-device", this::unbindDevices);
        server.route("abodeapi/iot/family-device/get-all-device-list", r -> {
            Integer family = r.user.familyId;
            return d.devices.values().stream().filter(dev -> dev.userId != null && family != null && family.equals(d.familyOf(dev.userId)))
                    .map(dev -> d.deviceOut(dev, r.user.id)).collect(Collectors.toList());
        });
        server.route("abodeapi/appguardian/detection-remind/device-status", this::deviceStatus);
        server.route("abodeapi/appguardian/detection-remind/remind", this::remind);
        server.route("abodeapi/appguardian/detection-remind/today", this::todayReminds);

        server.route(DET + "detail", r -> reportOut(detection(r, x -> x.id == r.needInt("recordId"))));
        server.route(DET + "detail-by-log-id", r -> reportOut(detection(r, x -> x.receiveLogId == r.needInt("receiveLogId"))));
        server.route(DET + "latest-detail", r -> {
            int user = member(r, "userId");
            return records(user).stream().filter(x -> x.deviceTypeCode.equals(r.str("deviceTypeCode")))
                    .max(Comparator.comparingLong(x -> x.time)).map(this::reportOut).orElse(null);
        });
        server.route(DET + "detail-list-by-date", this::listByDate);
        server.route(DET + "list-by-source-type", this::listBySource);
        server.route(DET + "page", this::detectionPage);
        server.route(DET + "ecg-upload", this::ecgUpload);
        server.route(DET + "continuous-values", this::continuousValues);
        server.route(DET + "latest-values-in-range", this::latestValues);
        server.route(DET + "continuous-values-daily-statistics", this::dailyStatistics);
        server.route(DET + "health-values-daily-statistics", this::dailyStatistics);
        server.route(DET + "daily-health-values", this::dailyValues);
        server.route(DET + "health-descriptions", this::descriptions);
        server.route("abodeapi/iot/health-calendar/month", this::calendar);

        server.route(FACE + "getSign", r -> {
            long now = System.currentTimeMillis();
            return map("appId", APP_ID, "outUserId", String.valueOf(r.user.id), "timestamp", now,
                    "sign", sign(String.valueOf(r.user.id), String.valueOf(now)));
        });
        server.route(FACE + "getRemainingUses", r -> r.user.faceScanUses);
        server.route(FACE + "addFaceDetectDetail", this::faceScan);
        server.route(FACE + "getFaceDetectById", r -> faceOut(faceRecord(r)));
        server.route(FACE + "getFaceDetectDetailByDetectId", r -> reportOut(faceRecord(r)));
        server.route(FACE + "analyzeHealth", r -> BackendServer.GSON.toJson(map("output",
                summary("本次健康快扫", faceValues(r)))));
        server.route(FACE + "list", r -> facePage(r, r.user.id));
        server.route(FACE + "appFamilyList", r -> facePage(r, member(r, "userId")));

        server.route("abodeapi/ai/AiAnalysisV2", r -> Integer.valueOf(5).equals(r.integer("type")) ? familyDay(r) : analysis(r.has("recordId") ? detection(r, x -> x.id == r.needInt("recordId"))
                : r.has("detectId") ? faceRecord(r) : latestOn(member(r, "userId"), r.need("date", "日期不能为空"))));
        server.route("abodeapi/ai/faceDetectAnalysis/", r -> {
            int logId = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
            return analysis(detection(r, x -> x.receiveLogId == logId));
        });
        server.route("abodeapi/ai/textToSpeech/", r -> {
            Map<String, Object> a = analyses.get(Integer.valueOf(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (a == null) throw fail("分析不存在");
            a.put("audioUrl", speech((String) a.get("resultText")));
            return a;
        });
        server.route("api/audio/doubao-tts/text-to-speech", r -> map("audioUrl", speech(r.need("text", "文本不能为空"))));
        server.route("audio/doubao-tts/text-to-speech", r -> map("audioUrl", speech(r.need("text", "文本不能为空"))));
        server.route("abodeapi/appguardian/location/weather", this::weather);

        server.openRoute(SDK + "user/authorize", r -> refuse());
        server.openRoute(SDK + "device/active", r -> refuse());
        server.openRoute(SDK + "device/refreshToken", r -> refuse());
        server.openRoute(SDK + "detect/uploadVideo", this::sdkUpload);
        server.openRoute("open-service/face-detect/createQr", this::qr);
    }

    // ---------------------------------------------------------------- devices

    /** A user of the requester's own family, named by the request. */
    private int member(Req r, String key) {
        int id = r.has(key) ? r.needInt(key) : r.user.id;
        if (r.user.familyId == null ? id != r.user.id : !r.user.familyId.equals(d.familyOf(id))) throw fail("成员不存在");
        return id;
    }

    private List<Data.Device> bound(int userId, String typeCode) {
        return d.devices.values().stream().filter(dev -> dev.userId != null && dev.userId == userId)
                .filter(dev -> typeCode == null || dev.typeCode.equals(typeCode)).collect(Collectors.toList());
    }

    private Data.Device device(Req r, int id) {
        Data.Device dev = d.devices.get(id);
        if (dev == null || dev.userId == null || r.user.familyId == null && dev.userId != r.user.id
                || r.user.familyId != null && !r.user.familyId.equals(d.familyOf(dev.userId))) throw fail("设备不存在");
        return dev;
    }

    private static List<Map<String, Object>> properties(Data.Device dev, List<String> codes) {
        List<Map<String, Object>> out = new ArrayList<>();
        dev.properties.forEach((k, v) -> {
            if (codes == null || codes.contains(k)) out.add(map("propertyCode", k, "propertyValue", v, "sourceType", "DEVICE"));
        });
        return out;
    }

    private Object bindDevice(Req r) {
        int user = member(r, "userId");
        String sn = r.need("deviceSn", "设备号不能为空");
        Data.Device dev = d.deviceBySn(sn);
        if (dev != null && r.has("deviceTypeCode") && !dev.typeCode.equals(r.str("deviceTypeCode"))) throw fail("设备类型不匹配");
        Data.bind(d.freeDevice(sn), user, r.str("deviceNickname"));
        return d.deviceOut(dev, r.user.id);
    }

    private Object track(Req r) {
        Data.Device dev = r.has("deviceId") ? device(r, r.needInt("deviceId")) : d.deviceBySn(r.need("deviceCode", "设备号不能为空"));
        if (dev == null) throw fail("设备不存在");
        long from = r.has("startTime") ? r.longValue("startTime") / 1000 : 0, to = r.has("endTime") ? r.longValue("endTime") / 1000 : Long.MAX_VALUE;
        List<Map<String, Object>> all = dev.track.stream().filter(t -> t[2] >= from && t[2] < to)
                .map(t -> map("lat", t[0], "lng", t[1], "reportTime", (long) t[2])).collect(Collectors.toList());
        return map("total", all.size(), "records", FamilyApi.page(all, r));
    }

    private Object saveProperties(Req r) {
        Data.Device dev = d.deviceBySn(r.need("deviceCode", "设备号不能为空"));
        if (dev == null || dev.userId == null) throw fail("设备未绑定");
        device(r, dev.id);
        if (r.array("properties").isEmpty()) throw fail("属性不能为空");
        for (JsonElement e : r.array("properties")) {
            JsonObject o = e.getAsJsonObject();
            dev.properties.put(o.get("propertyCode").getAsString(), o.has("propertyValue") ? o.get("propertyValue").getAsString() : "");
        }
        return true;
    }

    private Object unbindDevices(Req r) {
        int user = member(r, "userId");
        List<String> ids = r.list("deviceIds");
        List<Data.Device> hit = bound(user, ids.isEmpty() ? r.str("deviceTypeCode") : null).stream()
                .filter(dev -> ids.isEmpty() || ids.contains(String.valueOf(dev.id))).toList();
        if (hit.isEmpty()) throw fail("设备不存在");
        hit.forEach(dev -> dev.userId = null);
        return true;
    }

    private Object deviceStatus(Req r) {
        int user = member(r, "targetUserId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (String type : r.list("deviceTypeCodes")) {
            boolean has = !bound(user, type).isEmpty();
            String status = type.equals("sino_ican_cgm") ? (has ? "AUTHORIZED" : "UNAUTHORIZED") : (has ? "BOUND" : "UNBOUND");
            out.add(map("deviceTypeCode", type, "status", status));
        }
        return out;
    }

    private Object remind(Req r) {
        int target = member(r, "targetUserId");
        String type = r.need("remindType", "提醒类型不能为空");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (Map<String, Object> m : reminds) {
            if (m.get("targetUserId").equals(target) && m.get("remindUserId").equals(r.user.id)
                    && m.get("type").equals(type) && m.get("remindDate").equals(Integer.valueOf(today))) throw fail("今天已经提醒过了");
        }
        Map<String, Object> m = map("id", d.next(), "type", type, "remindType", type, "targetUserId", target,
                "remindUserId", r.user.id, "remindUserNickname", d.nameOf(r.user.id), "remindUserAvatar", d.avatarOf(r.user.id),
                "remindDate", Integer.valueOf(today), "remindTime", System.currentTimeMillis(), "remindStatus", 0);
        reminds.add(m);
        return m;
    }

    private Object todayReminds(Req r) {
        int target = member(r, "targetUserId");
        Integer today = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // one entry a reminder type: whether the member was reminded today, and by whom
        Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
        r.list("remindTypes").forEach(type -> byType.put(type, new ArrayList<>()));
        reminds.stream().filter(m -> m.get("targetUserId").equals(target) && m.get("remindDate").equals(today))
                .filter(m -> byType.isEmpty() || byType.containsKey((String) m.get("type")))
                .forEach(m -> byType.computeIfAbsent((String) m.get("type"), k -> new ArrayList<>()).add(m));
        List<Map<String, Object>> out = new ArrayList<>();
        byType.forEach((type, list) -> out.add(map("type", type, "isReminded", !list.isEmpty(), "records", list)));
        return out;
    }

    // ---------------------------------------------------------------- detections

    /** Stores a detection record; the user's family sees it in its feed. */
    static Data.Detection addDetection(Data d, int userId, Data.Device device, String deviceTypeCode,
                                       String detectionTypeCode, long time, Map<String, String> values, String detectId) {
        Data.Detection x = new Data.Detection();
        x.id = d.next();
        x.receiveLogId = d.next();
        x.userId = userId;
        x.detectId = detectId;
        x.deviceTypeCode = deviceTypeCode;
        x.detectionTypeCode = detectionTypeCode;
        x.time = time;
        x.values.putAll(values);
        if (device != null) {
            x.deviceId = device.id;
            x.deviceCode = device.sn;
        }
        d.detections.put(x.id, x);
        Integer family = d.familyOf(userId), type = FEED_TYPES.get(deviceTypeCode);
        if (family != null && type != null) {
            String first = values.isEmpty() ? "" : values.values().iterator().next();
            String what = Data.DEVICE_TYPES.getOrDefault(deviceTypeCode, deviceTypeCode);
            Data.Interaction i = d.newInteraction(family, userId, null, type, d.nameOf(userId) + "完成了一次" + what);
            i.templateContent = "${nickname}完成了一次" + what + "，结果：${value}";
            // the report pages open from recId: the detectId of a face scan, else the record id
            i.result = map("recId", detectId != null ? detectId : String.valueOf(x.id), "value", first,
                    "userId", userId, "targetUserId", userId, "nickname", d.nameOf(userId), "avatar", d.avatarOf(userId),
                    "updateTime", time, "dateTime", time);
            i.addTime = Math.max(i.addTime, time);
        }
        return x;
    }

    private List<Data.Detection> records(int userId) {
        return d.detections.values().stream().filter(x -> x.userId == userId).collect(Collectors.toList());
    }

    private Data.Detection detection(Req r, java.util.function.Predicate<Data.Detection> which) {
        Data.Detection x = d.detections.values().stream().filter(which).findFirst().orElse(null);
        if (x == null) throw fail("记录不存在");
        if (x.userId != r.user.id && (r.user.familyId == null || !r.user.familyId.equals(d.familyOf(x.userId)))) throw fail("记录不存在");
        return x;
    }

    private static Object num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException | NullPointerException e) {
            return v;
        }
    }

    private static Map<String, Object> itemOut(Data.Detection x, String code, String value) {
        return map("id", x.id, "healthTypeCode", code, "healthTypeName", code, "value", value, "unit", "",
                "testTime", x.time, "sourceType", x.deviceTypeCode, "status", "1");
    }

    private Map<String, Object> reportOut(Data.Detection x) {
        List<Map<String, Object>> items = new ArrayList<>();
        x.values.forEach((k, v) -> items.add(itemOut(x, k, v)));
        return map("id", x.id, "userId", x.userId, "detectionTime", x.time, "addTime", x.time, "updateTime", x.time,
                "deviceId", x.deviceId == null ? 0 : x.deviceId, "deviceCode", x.deviceCode, "deviceTypeCode", x.deviceTypeCode,
                "deviceTypeName", Data.DEVICE_TYPES.getOrDefault(x.deviceTypeCode, x.deviceTypeCode),
                "receiveLogId", x.receiveLogId, "detectionTypeCode", x.detectionTypeCode, "parseStatus", 1,
                "value", x.values.isEmpty() ? null : x.values.values().iterator().next(), "healthDataList", items,
                "detectId", x.detectId);
    }

    private static String day(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private Object listByDate(Req r) {
        String date = r.need("date", "日期不能为空");
        List<Data.Detection> day = records(member(r, "userId")).stream().filter(x -> day(x.time, "yyyyMMdd").equals(date))
                .sorted(Comparator.comparingLong((Data.Detection x) -> x.time).reversed()).toList();
        if ("true".equals(r.str("onlyLatest"))) {
            Map<String, Data.Detection> latest = new LinkedHashMap<>();
            day.forEach(x -> latest.putIfAbsent(x.detectionTypeCode, x));
            day = new ArrayList<>(latest.values());
        }
        return day.stream().map(this::reportOut).collect(Collectors.toList());
    }

    private Object listBySource(Req r) {
        List<String> types = r.list("detectionTypeCodes");
        String from = r.str("startDate"), to = r.str("endDate"), device = r.str("deviceCode");
        List<Map<String, Object>> all = records(member(r, "userId")).stream()
                .filter(x -> types.isEmpty() || types.contains(x.detectionTypeCode))
                .filter(x -> device == null || device.equals(x.deviceCode))
                .filter(x -> from == null || day(x.time, "yyyyMMdd").compareTo(from) >= 0)
                .filter(x -> to == null || day(x.time, "yyyyMMdd").compareTo(to) <= 0)
                .sorted(Comparator.comparingLong((Data.Detection x) -> x.time).reversed())
                .map(this::reportOut).collect(Collectors.toList());
        int offset = r.has("offset") ? Math.min(all.size(), r.needInt("offset")) : 0;
        int limit = r.has("limit") ? r.needInt("limit") : all.size();
        return all.subList(offset, Math.min(all.size(), offset + limit));
    }

    private Object detectionPage(Req r) {
        String type = r.str("deviceTypeCode");
        long from = r.has("detectionStartTime") ? r.longValue("detectionStartTime") : 0;
        long to = r.has("detectionEndTime") ? r.longValue("detectionEndTime") : Long.MAX_VALUE;
        List<Map<String, Object>> all = records(member(r, "userId")).stream()
                .filter(x -> type == null || x.deviceTypeCode.equals(type)).filter(x -> x.time >= from && x.time <= to)
                .sorted(Comparator.comparingLong((Data.Detection x) -> x.time).reversed())
                .map(x -> {
                    Map<String, Object> m = reportOut(x);
                    m.put("createTime", FamilyApi.time(x.time));
                    return m;
                }).collect(Collectors.toList());
        return map("total", all.size(), "records", FamilyApi.page(all, r));
    }

    /** (time, value) of each stored value of the codes, for the user within [startTime, endTime]. */
    private Map<String, List<Object[]>> series(Req r, List<String> codes) {
        int user = member(r, "userId");
        long from = r.has("startTime") ? r.longValue("startTime") : 0, end = r.has("endTime") ? r.longValue("endTime") : 0;
        long to = end <= 0 ? Long.MAX_VALUE : end;
        String device = r.str("deviceCode");
        Map<String, List<Object[]>> out = new LinkedHashMap<>();
        for (String code : codes) {
            List<Object[]> points = records(user).stream()
                    .filter(x -> x.values.containsKey(code) && x.time >= from && x.time <= to)
                    .filter(x -> device == null || device.equals(x.deviceCode))
                    .sorted(Comparator.comparingLong(x -> x.time))
                    .map(x -> new Object[]{x, x.values.get(code)}).collect(Collectors.toList());
            if (!points.isEmpty()) out.put(code, points);
        }
        return out;
    }

    private static List<String> codes(Req r) {
        List<String> codes = new ArrayList<>(r.list("healthTypeCodes"));
        if (r.has("healthTypeCode")) codes.add(r.str("healthTypeCode"));
        if (codes.isEmpty()) throw fail("healthTypeCodes 不能为空");
        return codes;
    }

    private Object continuousValues(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        series(r, codes(r)).forEach((code, points) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : points) {
                long t = ((Data.Detection) p[0]).time;
                list.add(map("testTime", t, "endTime", t, "value", num((String) p[1])));
            }
            Object[] last = points.get(points.size() - 1);
            Map<String, Object> item = itemOut((Data.Detection) last[0], code, (String) last[1]);
            item.put("count", list.size());
            item.put("list", list);
            item.put("values", list);
            out.add(item);
        });
        return out;
    }

    private Object latestValues(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        series(r, codes(r)).forEach((code, points) -> {
            Object[] last = points.get(points.size() - 1);
            out.add(itemOut((Data.Detection) last[0], code, (String) last[1]));
        });
        return out;
    }

    private Object dailyStatistics(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        series(r, codes(r)).forEach((code, points) -> {
            Map<String, List<Object[]>> byDay = new TreeMap<>();
            for (Object[] p : points) byDay.computeIfAbsent(day(((Data.Detection) p[0]).time, "yyyy-MM-dd"), k -> new ArrayList<>()).add(p);
            List<Map<String, Object>> days = new ArrayList<>();
            byDay.forEach((date, ps) -> {
                List<Double> v = new ArrayList<>();
                Map<String, Integer> categories = new TreeMap<>();
                for (Object[] p : ps) {
                    Object n = num((String) p[1]);
                    if (n instanceof Double x) v.add(x);
                    else categories.merge((String) p[1], 1, Integer::sum);
                }
                double sum = v.stream().mapToDouble(Double::doubleValue).sum();
                List<Map<String, Object>> cats = new ArrayList<>();
                categories.forEach((value, n) -> cats.add(map("value", value, "count", n, "percentage", n * 100 / ps.size())));
                days.add(map("date", date, "count", ps.size(), "sumValue", sum,
                        "avgValue", v.isEmpty() ? 0 : sum / v.size(),
                        "maxValue", v.stream().mapToDouble(Double::doubleValue).max().orElse(0),
                        "minValue", v.stream().mapToDouble(Double::doubleValue).min().orElse(0),
                        "firstValue", v.isEmpty() ? 0 : v.get(0), "lastValue", v.isEmpty() ? 0 : v.get(v.size() - 1),
                        "categoryStatistics", cats));
            });
            List<Map<String, Object>> values = new ArrayList<>();
            for (Object[] p : points) values.add(map("value", p[1], "testTime", ((Data.Detection) p[0]).time));
            out.add(map("healthTypeCode", code, "healthTypeId", 0, "healthTypeName", code, "unit", "", "valueType", 1,
                    "normalMin", "", "normalMax", "", "normalRange", "", "sourceType", ((Data.Detection) points.get(0)[0]).deviceTypeCode,
                    "count", points.size(), "dayStatistics", days, "values", values,
                    "scoreRangeList", List.of(), "valEnumTypeList", List.of()));
        });
        return out;
    }

    private Object dailyValues(Req r) {
        int user = member(r, "userId");
        List<String> codes = codes(r);
        String from = r.str("startDate"), to = r.str("endDate");
        Map<String, Map<String, String>> byDay = new TreeMap<>();
        records(user).stream().sorted(Comparator.comparingLong(x -> x.time)).forEach(x -> {
            String key = day(x.time, "yyyyMMdd");
            if (from != null && key.compareTo(from) < 0 || to != null && key.compareTo(to) > 0) return;
            x.values.forEach((code, value) -> {
                if (codes.contains(code)) byDay.computeIfAbsent(day(x.time, "yyyy-MM-dd"), k -> new LinkedHashMap<>()).put(code, value);
            });
        });
        List<Map<String, Object>> out = new ArrayList<>();
        byDay.forEach((date, values) -> out.add(map("date", date, "healthDataMap", values)));
        return out;
    }

    private Object descriptions(Req r) {
        String code = r.need("healthTypeCode", "healthTypeCode 不能为空");
        List<Double> v = new ArrayList<>();
        d.detections.values().stream().filter(x -> x.userId == r.user.id && x.values.containsKey(code))
                .forEach(x -> { if (num(x.values.get(code)) instanceof Double n) v.add(n); });
        if (v.isEmpty()) return List.of();
        return List.of(map("id", 1, "healthTypeId", 0, "sortOrder", 1, "title", code,
                "content", "共" + v.size() + "次记录，最低 " + v.stream().min(Double::compare).get()
                        + "，最高 " + v.stream().max(Double::compare).get() + "，最近一次 " + v.get(v.size() - 1)));
    }

    private Object calendar(Req r) {
        int user = member(r, "userId");
        String month = String.format("%04d%02d", r.needInt("year"), r.needInt("month"));
        Map<String, List<Data.Detection>> byDay = new TreeMap<>();
        for (Data.Detection x : records(user)) {
            if (day(x.time, "yyyyMM").equals(month)) byDay.computeIfAbsent(day(x.time, "yyyyMMdd"), k -> new ArrayList<>()).add(x);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        byDay.forEach((date, xs) -> {
            Map<String, List<Data.Detection>> bySource = xs.stream().collect(Collectors.groupingBy(x -> x.deviceTypeCode,
                    LinkedHashMap::new, Collectors.toList()));
            List<Map<String, Object>> details = new ArrayList<>();
            bySource.forEach((source, list) -> {
                Map<Integer, Long> perDevice = list.stream().filter(x -> x.deviceId != null)
                        .collect(Collectors.groupingBy(x -> x.deviceId, Collectors.counting()));
                List<Map<String, Object>> devices = new ArrayList<>();
                perDevice.forEach((id, n) -> devices.add(map("deviceId", id, "count", n)));
                details.add(map("sourceEvent", source, "count", list.size(), "deviceCounts", devices, "alterLevelCounts", List.of()));
            });
            out.add(map("calendarDate", Integer.valueOf(date), "status", 1, "details", details));
        });
        return out;
    }

    private Data.Detection latestOn(int user, String date) {
        String key = date.replace("-", "");
        return records(user).stream().filter(x -> day(x.time, "yyyyMMdd").equals(key))
                .max(Comparator.comparingLong(x -> x.time)).orElseThrow(() -> fail("当天没有检测记录"));
    }

    // ---------------------------------------------------------------- face scan

    private String sign(String outUserId, String timestamp) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256")
                    .digest((secret + APP_ID + outUserId + timestamp).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object faceScan(Req r) {
        String outUserId = r.need("outUserId", "缺少签名参数"), timestamp = r.need("timestamp", "缺少签名参数");
        if (!APP_ID.equals(r.str("appId")) || !sign(outUserId, timestamp).equals(r.str("sign"))
                || !outUserId.equals(String.valueOf(r.user.id))) throw fail("签名无效");
        Req.Upload video = r.files.get("video");
        if (video == null || video.bytes().length == 0) throw fail("请上传检测视频");
        if (r.user.faceScanUses <= 0) throw fail("剩余检测次数不足");
        r.user.faceScanUses--;
        server.store(video);
        Map<String, String> values = new LinkedHashMap<>();
        server.faceScanValues.forEach((k, v) -> { if (FACE_FIELDS.containsKey(k)) values.put(k, v); });
        return reportOut(addDetection(d, r.user.id, null, "aiFace", "aiFaceScan", System.currentTimeMillis(), values,
                UUID.randomUUID().toString().replace("-", "")));
    }

    /** An ECG taken with the card: the chart the app drew (part "file") and the heart rate it measured. */
    private Object ecgUpload(Req r) {
        Req.Upload chart = r.files.get("file");
        if (chart == null || chart.bytes().length == 0) throw fail("请上传心电图");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("averageHeartRate", r.need("averageHeartRate", "心率不能为空"));
        values.put("ecg_filepath", server.store(chart));
        Data.Detection x = addDetection(d, r.user.id, null, "qingling_ecg", "ecgDetection", System.currentTimeMillis(), values, null);
        x.deviceCode = r.str("deviceCode");
        return reportOut(x);
    }

    private Data.Detection faceRecord(Req r) {
        String id = r.need("detectId", "detectId 不能为空");
        return detection(r, x -> id.equals(x.detectId) || id.equals(String.valueOf(x.id)));
    }

    private Map<String, Object> faceOut(Data.Detection x) {
        Map<String, Object> m = map("id", x.id, "detectId", x.detectId, "userId", x.userId, "addTime", x.time,
                "createTime", FamilyApi.time(x.time), "isWarning", false);
        FACE_FIELDS.forEach((code, field) -> {
            if (x.values.containsKey(code)) m.put(field, FamilyApi.parse(x.values.get(code)));
        });
        return m;
    }

    private Object facePage(Req r, int userId) {
        String month = String.format("%04d%02d", r.needInt("year"), r.needInt("month"));
        List<Map<String, Object>> all = records(userId).stream().filter(x -> x.detectId != null && day(x.time, "yyyyMM").equals(month))
                .sorted(Comparator.comparingLong((Data.Detection x) -> x.time).reversed()).map(this::faceOut).collect(Collectors.toList());
        return map("total", all.size(), "records", FamilyApi.page(all, r));
    }

    private static Map<String, String> faceValues(Req r) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : List.of("heartRate", "heartRateVariability", "respirationRate", "oxygenSaturation", "stressHrv",
                "systolicBloodPressure", "diastolicBloodPressure")) {
            if (r.has(k)) out.put(k, r.str(k));
        }
        if (out.isEmpty()) throw fail("没有可分析的数据");
        return out;
    }

    // ---------------------------------------------------------------- plain stand-ins

    private static String summary(String what, Map<String, String> values) {
        return what + "的数据：" + values.entrySet().stream().map(e -> e.getKey() + " " + e.getValue())
                .collect(Collectors.joining("，")) + "。以上为记录数值的汇总，仅供参考，不能代替医生的诊断。";
    }

    private Object analysis(Data.Detection x) {
        String what = d.nameOf(x.userId) + " " + day(x.time, "yyyy-MM-dd HH:mm") + " "
                + Data.DEVICE_TYPES.getOrDefault(x.deviceTypeCode, x.deviceTypeCode);
        return analysis(x.values.isEmpty() ? what + "没有可分析的数值。" : summary(what, x.values));
    }

    private Object analysis(String text) {
        int id = d.next();
        Map<String, Object> a = map("id", id, "resultText", text, "audioUrl", null);
        analyses.put(id, a);
        return map("result", a);
    }

    /** Type 5: the day of the requester's family, each record of its members in time order. */
    private Object familyDay(Req r) {
        Integer family = r.user.familyId;
        String key = r.need("date", "日期不能为空").replace("-", "");
        List<Data.Detection> day = d.detections.values().stream()
                .filter(x -> family != null && family.equals(d.familyOf(x.userId)) && day(x.time, "yyyyMMdd").equals(key))
                .sorted(Comparator.comparingLong(x -> x.time)).collect(Collectors.toList());
        if (day.isEmpty()) throw fail("当天没有家庭动态");
        return analysis(summary("家庭当天", day.stream().collect(Collectors.toMap(x -> d.nameOf(x.userId) + " " + day(x.time, "HH:mm")
                + " " + Data.DEVICE_TYPES.getOrDefault(x.deviceTypeCode, x.deviceTypeCode), x -> x.values.toString(),
                (a, b) -> a + b, LinkedHashMap::new))));
    }

    /** A silent WAV whose length follows the text: the speech service can't be had here. */
    private String speech(String text) {
        int samples = 8000 * Math.min(30, Math.max(1, text.length() / 5));
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 128);
        return server.store(new Req.Upload("speech.wav", "audio/wav", wav));
    }

    /** Temperature from latitude and season, sunrise and sunset from the sun's position. */
    private Object weather(Req r) {
        Double latitude = r.number("lat"), longitude = r.number("lon");
        if (latitude == null || longitude == null) throw fail("缺少经纬度");
        double lat = latitude, lon = longitude;
        Calendar now = Calendar.getInstance();
        int doy = now.get(Calendar.DAY_OF_YEAR);
        double season = Math.cos(2 * Math.PI * (doy - 200) / 365.0) * Math.signum(lat) * Math.min(1, Math.abs(lat) / 45);
        long temperature = Math.round(27 - 0.4 * Math.abs(lat) + 12 * season);
        double decl = -23.44 * Math.cos(2 * Math.PI * (doy + 10) / 365.0);
        double cosH = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        double zone = now.getTimeZone().getOffset(now.getTimeInMillis()) / 3600_000.0;
        double noon = 12 - lon / 15 + zone;
        Integer user = r.integer("userId");
        Data.Location l = user == null ? null : d.latestLocation(user);
        String name = l != null && l.addressName != null ? l.addressName : String.format("%.2f,%.2f", lat, lon);
        // No icon URLs (the app draws its own weather effect), but the list is there.
        return map("name", name, "temperature", temperature, "condition", "晴", "condType", "CLEAR", "condIcon", "[]",
                "sunRise", clock(now, noon - halfDay), "sunSet", clock(now, noon + halfDay));
    }

    private static String clock(Calendar day, double hours) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.SECOND, (int) Math.round(hours * 3600));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** The face-scan SDK's licence server: it never activates or authorizes. */
    private static Object refuse() {
        throw new Req.Fail(403, "授权被拒绝：许可服务不可用");
    }

    private Object sdkUpload(Req r) {
        Req.Upload video = r.files.get("video");
        if (video == null) throw new Req.Fail(400, "video 不能为空");
        server.store(video);
        Map<String, Object> result = map("id", String.valueOf(d.next()), "detectId", UUID.randomUUID().toString(),
                "outUserId", "", "createTime", FamilyApi.time(System.currentTimeMillis()));
        FACE_FIELDS.forEach((code, field) -> result.put(field, num(server.faceScanValues.getOrDefault(code, "0"))));
        return BackendServer.reply(0, "success", result);
    }

    private Object qr(Req r) {
        String detectId = r.need("detectId", "detectId 不能为空");
        try {
            BitMatrix m = new QRCodeWriter().encode(detectId, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return BackendServer.reply(0, "success", map("base64Img", Base64.getEncoder().encodeToString(png.toByteArray())));
        } catch (WriterException | IOException e) {
            throw fail("生成二维码失败");
        }
    }
}
