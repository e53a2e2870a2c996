/*
 * Stand-in for the app's backend, which can't be had here: the api and devices hosts that
 * NetworkManager calls, the IoT WebSocket of SocketManager, the face-scan SDK's own server
 * (a licence server: it always refuses) and its QR service. It is this project's own code on
 * OkHttp's MockWebServer, keeps its state in memory and answers from that state and the request.
 * Replies are {code, message, data}; code OK (0, as ApiResponse.isSuccess reads it) is success,
 * 401 an unknown token.
 *
 * The app is pointed at it by the system property family.backend (the base URL, "http://host:port/"),
 * which start() sets. SMS sending, the IoT devices and the payment side are not here: a test or
 * run sets the SMS code, registers devices and reports their data, and sets a face-scan quota,
 * through the methods below. An SOS or fall alert and a member joining are pushed to the family's
 * other members through the JPush stand-in, to the registration id each phone registered. Run
 * alone: main().
 */
package com.zalderen.family.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.jpush.android.api.JPushDelivery;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer extends Dispatcher {
    /** The setting that points the app's hosts at this server. */
    public static final String SETTING = "family.backend";
    /** The code of a successful reply: the one the app's ApiResponse.isSuccess() accepts. */
    public static final int OK = 0;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Data data = new Data();
    private final MockWebServer http = new MockWebServer();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Req.Upload> files = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private String smsCode;
    String appConfig = "{\"appConfig\":{\"android\":{}}}";
    Map<String, Object> release;
    Map<String, String> faceScanValues = new LinkedHashMap<>();

    public BackendServer() {
        http.setDispatcher(this);
        new FamilyApi(this).register();
        new HealthApi(this).register();
    }

    void route(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
    }

    void openRoute(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
        open.add(path);
    }

    // ---------------------------------------------------------------- start, stop, settings

    /** Starts on a free port of 127.0.0.1, points the app at it and returns its base URL. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        http.start(InetAddress.getByName("127.0.0.1"), port);
        System.setProperty(SETTING, url());
        return url();
    }

    public void stop() throws IOException {
        for (Session s : sessions) s.socket.close(1001, "server stops");
        http.shutdown();
        System.clearProperty(SETTING);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getPort() + "/";
    }

    /** The code the stand-in SMS sender "sends"; until it is set no login succeeds. */
    public synchronized void setSmsCode(String code) {
        smsCode = code;
    }

    String smsCode() {
        return smsCode;
    }

    /** The user id a phone number has, or null before it first logs in. */
    public synchronized Integer userIdOf(String mobile) {
        return data.users.values().stream().filter(u -> u.mobile.equals(mobile)).map(u -> u.id).findFirst().orElse(null);
    }

    /** The push registration id the user's phone registered, or null. */
    public synchronized String pushDeviceOf(int userId) {
        return requireUser(userId).pushDeviceId;
    }

    /** Face scans the user has paid for; 0 until a test sets it. */
    public synchronized void setFaceScanUses(int userId, int uses) {
        requireUser(userId).faceScanUses = uses;
    }

    /** Makes the user a volunteer (an operator's setting), who may invite friends to the app. */
    public synchronized void setVolunteer(int userId) {
        requireUser(userId).isVolunteer = 1;
    }

    /** The vital signs the stand-in face-scan analysis reports for the next scans (none by default). */
    public synchronized void setFaceScanValues(Map<String, String> healthTypeCodeToValue) {
        faceScanValues = new LinkedHashMap<>(healthTypeCodeToValue);
    }

    /** A gift (a mini-program purchase) waiting for the user; none unless a test adds one. */
    public synchronized void addGift(int userId, String name) {
        requireUser(userId);
        data.gifts.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(Data.map("id", data.next(), "name", name, "status", 1));
    }

    public synchronized void setAppConfig(String json) {
        appConfig = json;
    }

    /** Publishes a new app version; the package is served from this server. */
    public synchronized void publishRelease(String version, byte[] apk, boolean force) {
        release = Data.map("latestVersion", version, "forceUpdate", force ? 1 : 0,
                "downloadLink", store(new Req.Upload("family-" + version + ".apk", "application/vnd.android.package-archive", apk)));
    }

    /** A device that exists (as a factory's list would have it), not yet bound. */
    public synchronized int registerDevice(String sn, String deviceTypeCode) {
        if (data.deviceBySn(sn) != null) throw new IllegalArgumentException("device exists: " + sn);
        Data.Device d = new Data.Device();
        d.id = data.next();
        d.sn = sn;
        d.typeCode = deviceTypeCode;
        d.properties.put("online_status", "0");
        data.devices.put(d.id, d);
        return d.id;
    }

    /** A property the device reports (battery_level, signal_strength, xm_usage_status, ...). */
    public synchronized void setDeviceProperty(String sn, String code, String value) {
        requireDevice(sn).properties.put(code, value);
    }

    /** A position the device reports. */
    public synchronized void addDeviceLocation(String sn, double lat, double lng, long timeMillis) {
        Data.Device d = requireDevice(sn);
        double[] last = d.track.isEmpty() ? null : d.track.get(d.track.size() - 1);
        if (d.userId != null) data.crossPlaces(d.userId, last == null ? null : last[0], last == null ? null : last[1], lat, lng, timeMillis / 1000);
        d.track.add(new double[]{lat, lng, timeMillis / 1000});
    }

    /**
     * A detection record as a device (or the face-scan service) uploads it: its values by health
     * type code. Returns the record id. The user's family sees it in its feed.
     */
    public synchronized int addDetection(int userId, String deviceTypeCode, String detectionTypeCode,
                                         long timeMillis, Map<String, String> values) {
        if (data.familyOf(userId) == null && data.users.get(userId) == null) throw new IllegalArgumentException("no user " + userId);
        Data.Device device = data.devices.values().stream()
                .filter(d -> d.typeCode.equals(deviceTypeCode) && d.userId != null && d.userId == userId)
                .findFirst().orElse(null);
        return HealthApi.addDetection(data, userId, device, deviceTypeCode, detectionTypeCode, timeMillis, values, null).id;
    }

    /** Marks a device online or offline and tells the sockets watching it. Returns how many. */
    public synchronized int setDeviceOnline(String sn, boolean online) {
        Data.Device d = requireDevice(sn);
        d.properties.put("online_status", online ? "1" : "0");
        Map<String, Object> status = Data.map("deviceSn", d.sn, "deviceTypeCode", d.typeCode, "protocolCode", d.typeCode,
                "status", online ? "ONLINE" : "OFFLINE", "timestamp", System.currentTimeMillis());
        return pushDevice(d, online ? "DEVICE_ONLINE" : "DEVICE_OFFLINE", status);
    }

    /** Real-time data of a bound sleep belt, pushed to the sockets watching it. Returns how many. */
    public synchronized int pushBeltData(String sn, int heartRate, int breathRate, int bodyStatus, List<Double> waveform) {
        Data.Device d = requireDevice(sn);
        if (d.userId == null) throw new IllegalStateException("device not bound: " + sn);
        return pushDevice(d, "XM_REAL_DATA", Data.map("heartRate", heartRate, "breathRate", breathRate,
                "bodyStatus", bodyStatus, "waveformLength", waveform.size(), "waveformData", waveform));
    }

    private Data.User requireUser(int userId) {
        Data.User u = data.users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return u;
    }

    private Data.Device requireDevice(String sn) {
        Data.Device d = data.deviceBySn(sn);
        if (d == null) throw new IllegalArgumentException("no device " + sn);
        return d;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Req req;
        try {
            req = new Req(request);
        } catch (RuntimeException e) {
            return reply(400, "请求格式错误", null);
        }
        if (req.path.equals("ws")) return upgrade(request);
        if (req.path.startsWith("files/")) return file(req.path);
        Function<Req, Object> handler = routes.get(req.path);
        if (handler == null) {
            int slash = req.path.lastIndexOf('/');
            handler = slash < 0 ? null : routes.get(req.path.substring(0, slash + 1));
        }
        if (handler == null) return new MockResponse().setResponseCode(404);
        if (!open.contains(req.path)) {
            Integer userId = data.tokens.get(String.valueOf(request.getHeader("authorization")));
            if (userId == null) return reply(401, "未登录或登录已过期", null);
            req.user = data.users.get(userId);
        }
        try {
            Object result = handler.apply(req);
            return result instanceof MockResponse own ? own : reply(OK, "success", result);
        } catch (Req.Fail f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    static MockResponse reply(int code, String message, Object data) {
        return json(Data.map("code", code, "message", message, "data", data));
    }

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String store(Req.Upload upload) {
        String name = data.next() + "/" + upload.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload);
        return url() + "files/" + name;
    }

    private MockResponse file(String path) {
        Req.Upload f = files.get(path.substring("files/".length()));
        if (f == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", f.contentType() == null ? "application/octet-stream" : f.contentType())
                .setBody(new Buffer().write(f.bytes()));
    }

    // ---------------------------------------------------------------- WebSocket (IoT)

    private final class Session extends WebSocketListener {
        final Data.User user;
        final Set<String> deviceCodes = new HashSet<>();
        Integer familyId;
        WebSocket socket;

        Session(Data.User user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
            send(this, "AUTH_SUCCESS", null, false, Data.map("userId", String.valueOf(user.id)));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (BackendServer.this) {
                JsonObject m;
                try {
                    m = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return;
                }
                String type = m.has("type") ? m.get("type").getAsString() : "";
                String msgId = m.has("msgId") ? m.get("msgId").getAsString() : null;
                JsonObject body = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
                String error = null;
                switch (type) {
                    case "WS_LOGIN" -> {
                        Integer family = body.has("familyId") ? Integer.valueOf(body.get("familyId").getAsString()) : null;
                        if (family == null || !family.equals(user.familyId)) {
                            error = "家庭不存在或不是其成员";
                        } else {
                            familyId = family;
                            deviceCodes.clear();
                            List<String> wanted = new ArrayList<>();
                            if (body.has("deviceCodes")) body.getAsJsonArray("deviceCodes").forEach(e -> wanted.add(e.getAsString()));
                            for (Data.Device d : data.devices.values()) {
                                if (d.userId != null && family.equals(data.familyOf(d.userId))
                                        && (wanted.isEmpty() || wanted.contains(d.sn))) deviceCodes.add(d.sn);
                            }
                        }
                    }
                    case "UPDATE_BIND_DEVICE" -> {
                        if (body.has("addDeviceCodes")) body.getAsJsonArray("addDeviceCodes").forEach(e -> {
                            Data.Device d = data.deviceBySn(e.getAsString());
                            if (d != null && d.userId != null && familyId != null && familyId.equals(data.familyOf(d.userId))) deviceCodes.add(d.sn);
                        });
                        if (body.has("removeDeviceCodes")) body.getAsJsonArray("removeDeviceCodes").forEach(e -> deviceCodes.remove(e.getAsString()));
                    }
                    case "PING" -> send(this, "PONG", null, false, Data.map("clientTime",
                            body.has("clientTime") ? body.get("clientTime").getAsLong() : 0, "serverTime", System.currentTimeMillis()));
                    case "ACK", "TEXT", "QUERY_BIND_INFO", "WS_CLOSE" -> { }
                    default -> error = "未知消息类型 " + type;
                }
                if (msgId != null && m.has("needAck") && m.get("needAck").getAsBoolean()) {
                    send(this, "ACK", null, false, Data.map("ackMsgId", msgId, "success", error == null, "error", error));
                }
                if (type.equals("QUERY_BIND_INFO")) {
                    send(this, "BIND_INFO", null, false, Data.map("userId", String.valueOf(user.id),
                            "familyId", familyId == null ? null : String.valueOf(familyId), "deviceCodes", new ArrayList<>(deviceCodes)));
                }
                if (type.equals("WS_CLOSE")) webSocket.close(1000, "bye");
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }

    private MockResponse upgrade(RecordedRequest request) {
        Integer userId = data.tokens.get(String.valueOf(request.getRequestUrl().queryParameter("token")));
        if (userId == null) return new MockResponse().setResponseCode(401).setBody("unknown token");
        return new MockResponse().withWebSocketUpgrade(new Session(data.users.get(userId)));
    }

    private static void send(Session s, String type, String action, boolean needAck, Object body) {
        Map<String, Object> m = Data.map("msgId", "s-" + UUID.randomUUID(), "type", type, "action", action,
                "timestamp", System.currentTimeMillis(), "needAck", needAck, "data", body);
        s.socket.send(GSON.toJson(m));
    }

    private int pushDevice(Data.Device d, String action, Object payload) {
        Map<String, Object> container = Data.map("deviceId", String.valueOf(d.id), "deviceTypeCode", d.typeCode,
                "type", action, "data", payload);
        int n = 0;
        for (Session s : sessions) {
            if (s.deviceCodes.contains(d.sn)) {
                send(s, "TEXT", action, true, container);
                n++;
            }
        }
        return n;
    }

    /** A JPush custom message (its type and data, as JPushReceiver reads them) to the user's registered phone. */
    void push(int userId, String message, String type, Object payload) {
        Data.User u = data.users.get(userId);
        if (u != null) JPushDelivery.push(u.pushDeviceId, message, GSON.toJson(Data.map("type", type, "data", payload)));
    }

    // ---------------------------------------------------------------- alone

    /**
     * Runs the server alone. System properties: backend.port (0 or none = any free port),
     * backend.smsCode (the login code), backend.devices (SN:deviceTypeCode,... registered).
     * Prints the base URL to give the app as -Dfamily.backend=URL.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.setSmsCode(System.getProperty("backend.smsCode"));
        for (String d : System.getProperty("backend.devices", "").split(",")) {
            if (d.contains(":")) server.registerDevice(d.substring(0, d.indexOf(':')), d.substring(d.indexOf(':') + 1));
        }
        System.out.println("backend stand-in at " + server.start(Integer.parseInt(System.getProperty("backend.port", "0"))));
        Thread.currentThread().join();
    }
}
