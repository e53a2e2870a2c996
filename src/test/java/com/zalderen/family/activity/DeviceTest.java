package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static com.zalderen.family.activity.UserCentreTest.call;
import static com.zalderen.family.activity.UserCentreTest.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.ScanActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My devices, binding the radar sleep monitor and authorising the glucose meter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCentreTest.WeChatApi.class)
public class DeviceTest {
    private final AppDriver app = new AppDriver();
    private final DataCache cache = DataCache.getInstance();

    @Before
    public void start() throws Exception {
        UserCentreTest.WeChatApi.sent.clear();
        app.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private JsonObject asUser(String path, String json) throws IOException {
        return call(app.backend.url(), cache.getToken(), path, json);
    }

    /** The user's own radar monitor and a locator worn by 外婆, a device member of the family. */
    private void aRadarAndALocator() throws IOException {
        app.backend.registerDevice("RADAR01", "qingling_radar_sleep");
        app.backend.registerDevice("GPS01", "xinchun_slc_gps_vehicle_locator");
        assertEquals(0, asUser("abodeapi/iot/user-device/bind-user-device",
                "{\"deviceSn\":\"RADAR01\",\"deviceTypeCode\":\"qingling_radar_sleep\"}").get("code").getAsInt());
        assertEquals(0, asUser("abodeapi/appguardian/member/device/add", "{\"familyId\":" + cache.getFamilyId()
                + ",\"nickname\":\"外婆\",\"deviceSn\":\"GPS01\",\"memberType\":2}").get("code").getAsInt());
    }

    /** The user centre's 设备管理 shortcut, once the list is loaded. */
    private DeviceActivity devices(MainActivity main) {
        userCentre(main).binding.llDevice.performClick();
        DeviceActivity devices = (DeviceActivity) followStart();
        waitFor("the device list", () -> devices.binding.tvCount.getText().length() > 0);
        return devices;
    }

    private static List<String> rows(DeviceActivity devices) {
        GridView grid = devices.binding.gridView;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DeviceInfo d = (DeviceInfo) grid.getAdapter().getItem(i);
            View row = grid.getAdapter().getView(i, null, grid);
            out.add(d.getDeviceTypeCode() + " " + rowTexts(row));
        }
        return out;
    }

    private static List<String> rowTexts(View row) {
        List<String> out = new ArrayList<>();
        for (int id : new int[] {R.id.tv_name, R.id.tv_device_name, R.id.tv_status, R.id.tv_unbind}) {
            out.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps a view of the row of the given device type. */
    private static void tapRow(DeviceActivity devices, String typeCode, int viewId) {
        GridView grid = devices.binding.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (typeCode.equals(((DeviceInfo) grid.getAdapter().getItem(i)).getDeviceTypeCode())) {
                grid.getAdapter().getView(i, null, grid).findViewById(viewId).performClick();
                return;
            }
        }
        throw new AssertionError("no " + typeCode);
    }

    /** A view of the bottom sheet on top of the screen (the sheets are overlays of its window), or null. */
    private static View sheet(Activity screen, int id) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View view = decor.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** Taps a view of the sheet on top and lets it slide away. */
    private static void tapSheet(Activity screen, int id) {
        sheet(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The scanner the screen started answers with the text ScanUtil was given. */
    private static void scanned(Activity screen) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
    }

    /** The carousel turned by taps on its top-right card, each switch animated to its end. */
    private static void turnCarousel(DeviceActivity devices, int cardId, int times) {
        for (int i = 0; i < times; i++) {
            devices.binding.carouselView.findViewById(cardId).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void myDevicesListTheFamilysDevicesWithTheMeterToAuthoriseAndUnbindTheRadar() throws Exception {
        MainActivity main = app.signedInMain();
        aRadarAndALocator();
        DeviceActivity devices = devices(main);
        assertEquals("我的设备(2)", devices.binding.tvCount.getText().toString());
        List<String> rows = rows(devices);
        assertEquals(3, rows.size());
        assertEquals("sino_ican_cgm [动态血糖仪, , 未授权, 绑定]", rows.get(0));
        assertTrue(rows.contains("qingling_radar_sleep [睡眠监测仪, , 已绑定, 解绑]"));
        assertTrue(rows.contains("xinchun_slc_gps_vehicle_locator [定位器, 外婆, 已绑定, 更换]"));

        // Only the belt has a detail screen; the locator's question mark explains adding members.
        tapRow(devices, "qingling_radar_sleep", R.id.ll_item);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tapRow(devices, "xinchun_slc_gps_vehicle_locator", R.id.iv_explain);
        assertEquals("GuideAddMemberActivity", AppDriver.nextStart());

        // Keeping the radar, then unbinding it.
        tapRow(devices, "qingling_radar_sleep", R.id.ll_unbind);
        tapSheet(devices, R.id.btn_cancel);
        assertNull(sheet(devices, R.id.btn_cancel));
        tapRow(devices, "qingling_radar_sleep", R.id.ll_unbind);
        assertTrue(texts(devices).contains("确认解绑"));
        tapSheet(devices, R.id.btn_confirm);
        waitFor("the unbinding", () -> "我的设备(1)".equals(devices.binding.tvCount.getText().toString()));
        assertEquals("设备解绑成功", toast());
        assertEquals(0, asUser("abodeapi/iot/user-device/get-user-device-list", "{}").getAsJsonArray("data").size());
    }

    @Test
    public void aLocatorIsSwappedForTheScannedOneAndAnUnknownOneIsRefused() throws Exception {
        MainActivity main = app.signedInMain();
        aRadarAndALocator();
        app.backend.registerDevice("GPS02", "xinchun_slc_gps_vehicle_locator");
        DeviceActivity devices = devices(main);

        ScanUtil.setNextScanText("NOSUCH");
        tapRow(devices, "xinchun_slc_gps_vehicle_locator", R.id.ll_unbind);
        tapSheet(devices, R.id.tvConfirm);
        scanned(devices);
        waitFor("the refusal", () -> "设备不存在，请检查设备号".equals(toast()));

        ScanUtil.setNextScanText("GPS02");
        tapRow(devices, "xinchun_slc_gps_vehicle_locator", R.id.ll_unbind);
        tapSheet(devices, R.id.tvConfirm);
        scanned(devices);
        waitFor("the swap", () -> texts(devices).contains("更换成功"));
        String bound = asUser("abodeapi/iot/family-device/get-all-device-list", "{}").get("data").toString();
        assertTrue(bound.contains("\"GPS02\"") && !bound.contains("\"GPS01\""));
    }

    @Test
    public void theRadarIsBoundByScanningItsSnFromTheCarouselAndFromTheAddScreen() throws Exception {
        MainActivity main = app.signedInMain();
        app.backend.registerDevice("RADAR01", "qingling_radar_sleep");
        app.backend.registerDevice("RADAR02", "qingling_radar_sleep");
        app.backend.registerDevice("ECG01", "qingling_ecg");
        DeviceActivity devices = devices(main);
        assertEquals(View.VISIBLE, devices.binding.llNoData.getVisibility());
        assertEquals(View.GONE, devices.binding.gridView.getVisibility());

        turnCarousel(devices, R.id.iv_top_right, 2);
        assertEquals("绑定专属睡眠设备", devices.binding.tvTitle.getText().toString());
        ScanUtil.setNextScanText("RADAR01");
        devices.binding.tvAddDevice.performClick();
        scanned(devices);
        waitFor("the bound radar", () -> "我的设备(1)".equals(devices.binding.tvCount.getText().toString()));
        assertEquals("设备绑定成功", toast());

        // The header's "+" opens the add screen; an SN of another kind of device is refused there.
        devices.binding.header.ivMore.performClick();
        AddDeviceActivity add = (AddDeviceActivity) followStart();
        ScanUtil.setNextScanText("ECG01");
        add.binding.llDeviceItemSleep.performClick();
        scanned(add);
        waitFor("the refusal", () -> "设备类型不匹配".equals(toast()));
        assertFalse(add.isFinishing());
        ScanUtil.setNextScanText("RADAR02");
        add.binding.llDeviceItemSleep.performClick();
        scanned(add);
        waitFor("the second radar", add::isFinishing);
        assertEquals(2, asUser("abodeapi/iot/user-device/get-user-device-list",
                "{\"deviceTypeCode\":\"qingling_radar_sleep\"}").getAsJsonArray("data").size());
    }

    @Test
    public void theGlucoseMeterIsAuthorisedInTheBrowserAndItsBuyLinkFollowsTheCarousel() throws Exception {
        MainActivity main = app.signedInMain();
        DeviceActivity devices = devices(main);
        turnCarousel(devices, R.id.iv_bottom_right, 1);
        assertEquals("授权同步血糖数据", devices.binding.tvTitle.getText().toString());
        devices.binding.tvAddDevice.performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ican.sinocare.com/mobile/auth?appId=YOUR_APP_ID&uniqueId=" + cache.getUserId()
                + "&redirectUrl=https://app.example/mobile/pages/snAuthor/successPage&phone=MTM4MDAxMzgwMDA=",
                browser.getDataString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        devices.binding.tvGoBuy.performClick();
        assertEquals("pages/product/index?id=11", ((WXLaunchMiniProgram.Req) UserCentreTest.WeChatApi.sent.get(0)).path);
    }

    @Test
    public void anAuthorisedMeterIsListedFromTheSettingsWithoutAPlaceholderOrButton() throws Exception {
        MainActivity main = app.signedInMain();
        app.backend.registerDevice("CGM01", "sino_ican_cgm");
        asUser("abodeapi/iot/user-device/bind-user-device", "{\"deviceSn\":\"CGM01\",\"deviceTypeCode\":\"sino_ican_cgm\"}");
        userCentre(main).binding.llSet.performClick();
        ((SetActivity) followStart()).binding.llDevice.performClick();
        DeviceActivity devices = (DeviceActivity) followStart();
        waitFor("the device list", () -> "我的设备(1)".equals(devices.binding.tvCount.getText().toString()));
        assertEquals(List.of("sino_ican_cgm [动态血糖仪, , 已授权, 更换]"), rows(devices));
        // The meter has no unbind or swap: its button is hidden.
        GridView grid = devices.binding.gridView;
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_unbind).getVisibility());
    }
}
