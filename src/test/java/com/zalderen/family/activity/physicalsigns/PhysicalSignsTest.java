package com.zalderen.family.activity.physicalsigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.DeviceActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.backend.BackendServer;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.fragment.physicalsigns.PhysicalSignsDayFragment;
import com.zalderen.family.util.DataCache;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The physical-signs belt from the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalSignsTest {
    private static final String BELT = "xiaomian_sleep_belt";
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private final AppDriver app = new AppDriver();
    private final BackendServer server = app.backend;
    private final OkHttpClient http = new OkHttpClient();
    private MainActivity main;
    private int userId;
    private String token = "";

    @Before
    public void logIn() throws IOException {
        app.start();
        AppDriver.grantHomePermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        joinWifi("HomeWifi");
        main = app.signedInMain();
        userId = DataCache.getInstance().getUserId();
        token = DataCache.getInstance().getToken();
    }

    /** The screens are closed as the system closes them, so the live screen's socket ends with its test. */
    @After
    public void stop() throws IOException {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
        app.stop();
    }

    /** The user's belts and their day records, opened from a care push on the main screen; the scene is switched. */
    @Test
    public void signsDetail() throws IOException {
        boundBelt("C3D4", "卧室");
        boundBelt("G7H8", "客厅");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.addDetection(userId, BELT, "xiaomianUseReport", today + 60_000, Map.of("XM_reportAvgHeartRate", "64"));
        server.addDetection(userId, BELT, "xiaomianUseReport", today + 120_000, Map.of("XM_reportAvgHeartRate", "61"));

        PhysicalSignsDetailActivity detail = push(PhysicalSignsDetailActivity.class, "FAMILY_CARE_SINO_VITALS_BIND", "C3D4");
        TextView scene = detail.findViewById(R.id.tvBindStatus);
        waitUntil(() -> "卧室".contentEquals(scene.getText()));
        RecyclerView day = dayList(detail);
        waitUntil(() -> day.getAdapter() != null && day.getAdapter().getItemCount() == 2);

        tap(detail, R.id.ll_bind);
        RecyclerView scenes = ShadowDialog.getLatestDialog().findViewById(R.id.rv_check_scene);
        idle();
        scenes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_check_scene).performClick();
        waitUntil(() -> "客厅".contentEquals(scene.getText()) && day.getAdapter().getItemCount() == 0);
    }

    /** Without a belt: the bind push offers binding, and the offer leads to the belt's description. */
    @Test
    public void noBeltOffersBinding() {
        PhysicalSignsDetailActivity detail = push(PhysicalSignsDetailActivity.class, "FAMILY_CARE_SINO_VITALS_BIND", "C3D4");
        assertEquals("去绑定设备", ((TextView) detail.findViewById(R.id.tvBindStatus)).getText().toString());
        tap(detail, R.id.tvConnect);
        next(detail, PhysicalDeviceDescActivity.class);
    }

    /** One session's report, opened from the detail list, with its averages and minute series. */
    @Test
    public void report() throws IOException {
        boundBelt("C3D4", "卧室");
        long t = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 60_000;
        server.addDetection(userId, BELT, "xiaomianUseReport", t, Map.of("XM_reportAvgHeartRate", "64",
                "XM_reportAvgBreathRate", "15", "XM_reportStartTime", String.valueOf(t - 60_000),
                "XM_reportEndTime", String.valueOf(t), "XM_reportIsAsleep", "0", "XM_minuteHeartRate", "64"));
        PhysicalSignsDetailActivity detail = push(PhysicalSignsDetailActivity.class, "FAMILY_CARE_SINO_VITALS_BIND", "C3D4");
        RecyclerView day = dayList(detail);
        waitUntil(() -> day.getAdapter() != null && day.getAdapter().getItemCount() == 1 && day.findViewHolderForAdapterPosition(0) != null);
        day.findViewHolderForAdapterPosition(0).itemView.performClick();

        PhysicalReportActivity report = next(detail, PhysicalReportActivity.class);
        waitUntil(() -> "64".contentEquals(value(report, R.id.realtime_heart)));
        assertEquals("15", value(report, R.id.realtime_breathe).toString());
        TextView apnea = report.findViewById(R.id.realtime_apnea_warning).findViewById(R.id.tv_title);
        assertEquals("呼吸暂停", apnea.getText().toString());
    }

    /** Live heart and breath rates from the belt over the IoT socket, after a disconnect push. */
    @Test
    public void realTime() throws IOException {
        boundBelt("E5F6", "卧室");
        PhysicalRealTimeActivity live = push(PhysicalRealTimeActivity.class, "DISCONNECT", "E5F6");
        waitUntil(() -> server.setDeviceOnline("E5F6", true) == 1);
        server.pushBeltData("E5F6", 72, 16, 1, List.of(10.0, 20.0, 11.0, 21.0, 12.0, 22.0));
        waitUntil(() -> "72".contentEquals(value(live, R.id.realtime_heart_layout)));
        assertEquals("16", value(live, R.id.resp_layout).toString());
    }

    /** The live rates' states: a belt gone offline blanks the rates and warns; a reading without a heart rate shows none. */
    @Test
    public void realTimeOfflineAndMissingRate() throws IOException {
        boundBelt("E5F6", "卧室");
        PhysicalRealTimeActivity live = push(PhysicalRealTimeActivity.class, "DISCONNECT", "E5F6");
        waitUntil(() -> server.setDeviceOnline("E5F6", true) == 1);
        server.pushBeltData("E5F6", 72, 16, 1, List.of(10.0, 20.0));
        waitUntil(() -> "72".contentEquals(value(live, R.id.realtime_heart_layout)));

        server.setDeviceOnline("E5F6", false);
        waitUntil(() -> live.findViewById(R.id.tvMessage) != null);
        TextView warning = live.findViewById(R.id.tvMessage);
        assertEquals("体征监测设备已离线，请检查设备电源及 Wi-Fi 连接。", warning.getText().toString());
        assertEquals("--", value(live, R.id.realtime_heart_layout).toString());
        assertEquals("--", value(live, R.id.resp_layout).toString());

        server.pushBeltData("E5F6", 0, 15, 1, List.of(10.0, 20.0));
        waitUntil(() -> "15".contentEquals(value(live, R.id.resp_layout)));
        assertEquals("--", value(live, R.id.realtime_heart_layout).toString());
        waitUntil(() -> !warning.isAttachedToWindow());
    }

    /** A new belt is found over BLE, given the phone's Wi-Fi and the IoT host, and bound under a scene of the user's own. */
    @Test
    public void addBelt() throws IOException {
        server.registerDevice("A1B2", BELT);
        Belt belt = new Belt("A1B2", "00:11:22:33:44:55");
        PhysicalAddSceneActivity scenes = openScenes();
        tap(scenes, R.id.btn_custom);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.edit_scene_name).getRootView();
        ((EditText) dialog.findViewById(R.id.edit_scene_name)).setText("书房");
        dialog.findViewById(R.id.btn_confirm).performClick();
        PhysicalAddDeviceActivity add = toWifiStep(next(scenes, PhysicalAddDeviceActivity.class), belt);
        waitUntil(() -> step(add) == 2);

        tap(add, R.id.btn_next);
        enterWifiPassword("secret");
        TextView state = add.findViewById(R.id.tv_bind_state);
        waitUntil(() -> "绑定成功！".contentEquals(state.getText()));

        assertEquals("\"HomeWifi\",\"secret\"", belt.received.get(0x1F));
        assertEquals("\"127.0.0.1\",\"8008\"", belt.received.get(0x23));
        JsonObject bound = belts().get(0).getAsJsonObject();
        assertEquals("A1B2", bound.get("deviceSn").getAsString());
        assertEquals("书房", bound.get("deviceNickname").getAsString());
    }

    /** Binding's check: a belt the server does not know, or one bound to someone else, is not taken on. */
    @Test
    public void unknownOrTakenBeltRefused() throws IOException {
        Belt belt = new Belt("A1B2", "00:11:22:33:44:55");
        PhysicalAddDeviceActivity add = toWifiStep(openAddDevice(), belt);
        waitUntil(() -> "设备不存在".equals(AppDriver.toast()));

        server.registerDevice("A1B2", BELT);
        token = login("13800000002");
        api("abodeapi/iot/user-device/bind-user-device", Map.of("deviceSn", "A1B2", "deviceTypeCode", BELT));
        token = DataCache.getInstance().getToken();
        tap(add, R.id.btn_next);
        waitUntil(() -> "设备已被绑定".equals(AppDriver.toast()));
        assertEquals(1, step(add));
        assertEquals(0, belts().size());
    }

    /** Binding's step 2: a belt that advertises no SN is listed, but can't be chosen. */
    @Test
    public void beltWithoutSnCannotBeChosen() {
        Belt belt = new Belt("", "00:11:22:33:44:77");
        PhysicalAddDeviceActivity add = openAddDevice();
        takeSn(add, belt);
        assertEquals("未获取到该设备的SN码", AppDriver.toast());
        assertTrue(!add.findViewById(R.id.btn_next).isEnabled());
    }

    /** Binding's provisioning: when the belt cannot join the Wi-Fi, nothing is bound. */
    @Test
    public void wifiRefusedByBeltBindsNothing() throws IOException {
        server.registerDevice("A1B2", BELT);
        Belt belt = new Belt("A1B2", "00:11:22:33:44:55");
        belt.status.put(0x1F, 1);
        PhysicalAddDeviceActivity add = toWifiStep(openAddDevice(), belt);
        waitUntil(() -> step(add) == 2);
        tap(add, R.id.btn_next);
        enterWifiPassword("wrong");
        TextView state = add.findViewById(R.id.tv_bind_state);
        waitUntil(() -> "绑定失败".contentEquals(state.getText()));
        assertTrue(belt.received.containsKey(0x1F));
        assertEquals(null, belt.received.get(0x23));
        assertEquals(0, belts().size());
    }

    /** From the device list, the belt's details; its scene is renamed, then it is unbound. */
    @Test
    public void deviceDetail() throws IOException {
        boundBelt("C3D4", "卧室");
        PhysicalDeviceDetailActivity detail = openBeltDetail();
        waitUntil(() -> "C3D4".contentEquals(((TextView) detail.findViewById(R.id.info_item_device_sn).findViewById(R.id.tv_item_value)).getText()));
        assertEquals("SN码", ((TextView) detail.findViewById(R.id.info_item_device_sn).findViewById(R.id.tv_item_name)).getText().toString());
        tap(detail, R.id.info_item_scene);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.edit_scene_name).getRootView();
        ((EditText) dialog.findViewById(R.id.edit_scene_name)).setText("客厅");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "客厅".contentEquals(((TextView) detail.findViewById(R.id.info_item_scene).findViewById(R.id.tv_item_value)).getText()));
        assertEquals("客厅", belts().get(0).getAsJsonObject().get("deviceNickname").getAsString());

        tap(detail, R.id.btn_unbind);
        tap(detail, R.id.btn_confirm);
        waitUntil(detail::isFinishing);
        assertEquals(0, belts().size());
    }

    /** From the belt's details, the belt is given the phone's new Wi-Fi over BLE and the server keeps it. */
    @Test
    public void changeWifi() throws IOException {
        int id = boundBelt("C3D4", "卧室");
        api("abodeapi/iot/user-device/save-device-properties", Map.of("deviceCode", "C3D4", "properties",
                List.of(Map.of("propertyCode", "bluetooth_name", "propertyValue", "LZ-OTAC3D4"))));
        Belt belt = new Belt("C3D4", "00:11:22:33:44:66");
        joinWifi("Office");
        PhysicalDeviceDetailActivity detail = openBeltDetail();
        waitUntil(() -> detail.findViewById(R.id.info_item_current_network).hasOnClickListeners());
        tap(detail, R.id.info_item_current_network);
        tap(detail, R.id.btn_confirm);
        PhysicalUpdateNetworkActivity update = next(detail, PhysicalUpdateNetworkActivity.class);

        waitUntil(belt::scanned);
        belt.advertise();
        TextView next = update.findViewById(R.id.btn_next);
        waitUntil(() -> "设置配网".contentEquals(next.getText()));
        tap(update, R.id.btn_next);
        enterWifiPassword("pw2");
        waitUntil(() -> "更换成功！".contentEquals(((TextView) update.findViewById(R.id.tv_bind_state)).getText()));
        assertEquals("\"Office\",\"pw2\"", belt.received.get(0x1F));
        assertEquals("\"127.0.0.1\",\"8008\"", belt.received.get(0x23));
        JsonArray props = api("abodeapi/iot/user-device/get-device-property", Map.of("deviceId", id)).getAsJsonArray();
        assertTrue(props.toString(), props.toString().contains("{\"propertyCode\":\"wifi_name\",\"propertyValue\":\"Office\""));
    }

    // ---------------------------------------------------------------- the app's way there

    /** A push tapped in the notification shade: the vendor channel opens the main screen with it. */
    private <T extends Activity> T push(Class<T> type, String pushType, String deviceSn) {
        JsonObject extras = new JsonObject();
        extras.addProperty("type", pushType);
        JsonObject data = new JsonObject();
        data.addProperty("deviceSn", deviceSn);
        extras.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("n_extras", extras.toString());
        MainActivity tapped = AppDriver.open(MainActivity.class, new Intent(main, MainActivity.class)
                .putExtra("JMessageExtra", message.toString()));
        return next(tapped, type);
    }

    /** Device management's belt guide → belt description → scene picker → the centre scene card (卧室) → the add-device steps. */
    private PhysicalAddDeviceActivity openAddDevice() {
        PhysicalAddSceneActivity scenes = openScenes();
        ViewPager2 cards = scenes.findViewById(R.id.vp_scene);
        ((RecyclerView) cards.getChildAt(0)).getLayoutManager().findViewByPosition(cards.getCurrentItem()).performClick();
        waitUntil(() -> shadowOf(scenes).peekNextStartedActivity() != null);
        return next(scenes, PhysicalAddDeviceActivity.class);
    }

    /** Device management's belt guide → belt description → scene picker. */
    private PhysicalAddSceneActivity openScenes() {
        DeviceActivity devices = openDevices();
        tap(devices, R.id.tvAddDevice);
        PhysicalDeviceDescActivity desc = next(devices, PhysicalDeviceDescActivity.class);
        tap(desc, R.id.btn_add_device);
        return next(desc, PhysicalAddSceneActivity.class);
    }

    /** Steps 1 and 2: power on, find the belt in the scan, take its SN, connect and have the server check it. */
    private static PhysicalAddDeviceActivity toWifiStep(PhysicalAddDeviceActivity add, Belt belt) {
        takeSn(add, belt);
        tap(add, R.id.btn_next);
        return add;
    }

    /** Step 1, then step 2's scan, and the found belt's "get SN" tapped. */
    private static void takeSn(PhysicalAddDeviceActivity add, Belt belt) {
        tap(add, R.id.btn_next);
        waitUntil(belt::scanned);
        belt.advertise();
        RecyclerView list = add.findViewById(R.id.rv_step2);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(3);
        idle();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_get_sn).performClick();
        idle();
    }

    private static int step(PhysicalAddDeviceActivity add) {
        return ((ViewPager2) add.findViewById(R.id.vp_steps)).getCurrentItem();
    }

    private static void enterWifiPassword(String password) {
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.edit_wifi_password).getRootView();
        ((EditText) sheet.findViewById(R.id.edit_wifi_password)).setText(password);
        sheet.findViewById(R.id.btn_confirm).performClick();
    }

    /** The 我的家 tab's device management from the main screen. */
    private DeviceActivity openDevices() {
        ((View) main.binding.tabLayout.getTabAt(3).getCustomView().getParent()).performClick();
        idle();
        tap(main, R.id.ll_device);
        return next(main, DeviceActivity.class);
    }

    /** The device list and the belt's tile in it. */
    private PhysicalDeviceDetailActivity openBeltDetail() {
        DeviceActivity devices = openDevices();
        GridView grid = devices.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (BELT.equals(((DeviceInfo) grid.getAdapter().getItem(i)).getDeviceTypeCode())) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.ll_item).performClick();
            }
        }
        return next(devices, PhysicalDeviceDetailActivity.class);
    }

    private static RecyclerView dayList(PhysicalSignsDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhysicalSignsDayFragment && f.getView() != null) return f.getView().findViewById(R.id.rvPhysical);
        }
        throw new AssertionError("no day page");
    }

    /** The value a RealtimeWaveLayout shows. */
    private static CharSequence value(Activity activity, int layout) {
        return ((TextView) activity.findViewById(layout).findViewById(R.id.tv_value)).getText();
    }

    /** The phone on a Wi-Fi network with this name. */
    private void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The activity of this type that the screen started last, started in turn. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper (and its clock) until the condition holds, while replies come in. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out; last toast: " + AppDriver.toast());
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---------------------------------------------------------------- the backend, as the user

    private String login(String mobile) throws IOException {
        post("api/user/sms/send", Map.of("mobile", mobile));
        return post("api/user/sms/login", Map.of("mobile", mobile, "code", AppDriver.CODE)).getAsJsonObject().get("token").getAsString();
    }

    private JsonElement api(String path, Map<String, ?> params) throws IOException {
        return post(path, params);
    }

    /** A belt that exists and is bound to the user under a scene; returns its device id. */
    private int boundBelt(String sn, String scene) throws IOException {
        server.registerDevice(sn, BELT);
        return api("abodeapi/iot/user-device/bind-user-device", Map.of("deviceSn", sn, "deviceTypeCode", BELT,
                "deviceNickname", scene)).getAsJsonObject().get("deviceId").getAsInt();
    }

    /** The user's belts, as the server has them. */
    private JsonArray belts() throws IOException {
        return api("abodeapi/iot/user-device/get-user-device-list", Map.of("deviceTypeCode", BELT)).getAsJsonArray();
    }

    private JsonElement post(String path, Map<String, ?> params) throws IOException {
        Request.Builder b = new Request.Builder().url(server.url() + path).addHeader("authorization", token)
                .post(RequestBody.create(new Gson().toJson(params), MediaType.get("application/json; charset=utf-8")));
        try (okhttp3.Response r = http.newCall(b.build()).execute()) {
            JsonObject reply = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), BackendServer.OK, reply.get("code").getAsInt());
            return reply.get("data");
        }
    }
}
