package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.click;
import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.fix;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.fragment.GuardFragment;
import com.zalderen.family.fragment.HealthRecordFragment;
import com.zalderen.family.fragment.ShopFragment;
import com.zalderen.family.service.LocationService;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/**
 * Screens and parts that nothing in the app starts (the README lists them), each run from its own
 * start against the backend stand-in, as the host would start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UnjoinedScreensTest {
    private final AppDriver app = new AppDriver();
    private MainActivity main;
    private int me;

    @Before
    public void start() throws Exception {
        app.start();
        AppDriver.grantHomePermissions(Manifest.permission.CAMERA);
        main = app.signedInMain();
        me = DataCache.getInstance().getUserId();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private <T extends Fragment> T host(T fragment) {
        onMain(() -> main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow());
        idle();
        return fragment;
    }

    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theEarlierHomeShowsTheFamilyOnItsMapItsRecordsAndTheShopItsPage() throws Exception {
        // where the phone last reported the user
        assertEquals(0, app.asUser("abodeapi/appguardian/location/upload",
                "{\"latitude\":39.98,\"longitude\":116.31,\"address\":\"北京市海淀区\"}").get("code").getAsInt());
        GuardFragment guard = host(new GuardFragment());
        TencentMap map = ((TextureMapView) guard.getView().findViewById(R.id.map_view)).getMap();
        // its members come with its minute's refresh
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        waitFor("the family on the map", () -> !map.getMarkers().isEmpty());
        // the phone's own fixes move the map's my-location layer
        ServiceController<LocationService> tracking = Robolectric.buildService(LocationService.class).create();
        fix(39.99, 116.32);
        waitFor("my location on the map", () -> map.getMyLocation().getLatitude() == 39.99);
        LocationService.markManuallyStopped();
        tracking.destroy();

        // the records page lists the month's glucose reports and opens one
        app.backend.addDetection(me, "sino_ican_cgm", "bloodGlucoseDetection", System.currentTimeMillis(), Map.of("mean_glucose", "6.1"));
        HealthRecordFragment records = host(HealthRecordFragment.newInstance(1, me));
        RecyclerView list = records.getView().findViewById(R.id.recycler_view);
        waitFor("the month's report", () -> {
            layOut();
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("BloodGlucoseReportActivity", AppDriver.nextStart());

        ShopFragment shop = host(new ShopFragment());
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) shop.getView().findViewById(R.id.webview)).getView();
        assertEquals("https://shop.example/mobile/pages/index/index", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theEarlierScanRecordsOpenAScanAndItsAnalysis() throws Exception {
        // a scan made as the app makes one: its video analysed by the face-scan service
        app.backend.setFaceScanUses(me, 1);
        app.backend.setFaceScanValues(Map.of("AIFACE_HR", "76", "AIFACE_RR", "15", "AIFACE_HRV", "48", "AIFACE_SPO2", "97",
                "AIFACE_SBP", "118", "AIFACE_DBP", "76"));
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        open(DataAnalyseActivity.class, new Intent(main, DataAnalyseActivity.class).putExtra("videoPath", video.getPath()));
        waitFor("the scan's report", () -> {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return "DataCloudActivity".equals(AppDriver.nextStart());
        });
        onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities());

        DocumentActivity records = open(DocumentActivity.class);
        // the screen opens on a fixed month; this month is picked
        click(records.binding.header.tvMore);
        Dialog picker = dialog();
        Calendar now = Calendar.getInstance();
        onMain(() -> {
            ((NumberPicker) picker.findViewById(R.id.np_hour)).setValue(now.get(Calendar.YEAR));
            ((NumberPicker) picker.findViewById(R.id.np_minute)).setValue(now.get(Calendar.MONTH) + 1);
        });
        click(picker.findViewById(R.id.btn_confirm));
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor("the month's scan", () -> {
            layOut();
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item));
        DataInfoActivity scan = (DataInfoActivity) followStart();
        waitFor("its readings", () -> {
            layOut();
            return texts(scan).contains("97") && texts(scan).contains("118");
        });
        // 48 ms lies under the normal band of heart-rate variability (assets/health.json)
        assertTrue(texts(scan).contains("偏低"));

        // its analysis, typed out
        click(onMain(() -> scan.getWindow().getDecorView().findViewById(R.id.ll_analyse)));
        OnlineAnalyseActivity analysis = (OnlineAnalyseActivity) followStart();
        waitFor("the analysis", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return analysis.binding.tvResult.getText().toString().startsWith("本次健康快扫的数据");
        });
    }

    @Test
    public void aGuardCircleIsDrawnFromItsCentreAndRadius() {
        GeofenceActivity fences = open(GeofenceActivity.class, new Intent(main, GeofenceActivity.class)
                .putExtra("targetUserId", me).putExtra("familyId", DataCache.getInstance().getFamilyId()));
        TencentMap map = fences.binding.mapView.getMap();
        // a failed fix moves nothing, and the next fix centres the map on the user
        fences.onLocationChanged(null, 404, "定位权限被拒绝");
        fix(39.97, 116.3);
        assertEquals(39.97, map.getCameraPosition().target.latitude, 1e-9);
        click(fences.binding.tvCircle);
        assertEquals("点击地图选择圆心", toast());
        onMain(() -> map.performClick(new LatLng(39.98, 116.31)));
        assertEquals("请点击另一点确定半径", toast());
        onMain(() -> map.performClick(new LatLng(39.99, 116.31)));
        assertEquals(1, map.getCircles().size());
        // about 1.1 km: a tenth of a degree of latitude
        double radius = map.getCircles().get(0).getRadius();
        assertTrue(radius > 1000 && radius < 1200);
    }

    @Test
    public void aShareInviteCarriesTheUsersNameAndTheShareQrCode() {
        ShareInviteActivity invite = open(ShareInviteActivity.class, new Intent(main, ShareInviteActivity.class)
                .putExtra("familyId", DataCache.getInstance().getFamilyId()).putExtra("relation", "女儿"));
        ImageView code = invite.findViewById(R.id.iv_code);
        waitFor("the QR code", () -> code.getDrawable() != null);
        assertTrue(texts(invite).contains(DataCache.getInstance().getUserInfo().getNickname()));
    }

    @Test
    public void theFamilyFeedScreenListsTheFamilysRecordsAndTheGiftCentreItsPage() {
        app.backend.addDetection(me, "sino_ican_cgm", "bloodGlucoseDetection", System.currentTimeMillis(),
                Map.of("mean_glucose", "6.1"));
        app.backend.addDetection(me, "qingling_ecg", "ecg", System.currentTimeMillis(), Map.of("heartRate", "72"));
        FamilyDynamicActivity feed = open(FamilyDynamicActivity.class, new Intent(main, FamilyDynamicActivity.class)
                .putExtra("familyId", DataCache.getInstance().getFamilyId()));
        // the feed's own rows, below the header's important reminders
        RecyclerView rows = feed.binding.recyclerView;
        View[] glucose = new View[1];
        waitFor("the family's records in the feed", () -> {
            layOut();
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && title.getText().toString().equals("血糖监测")) glucose[0] = rows.getChildAt(i);
            }
            return glucose[0] != null && rows.getAdapter().getItemCount() == 2;
        });
        glucose[0].findViewById(R.id.rl_item).performClick();
        assertTrue(followStart() instanceof BloodGlucoseReportActivity);

        OpenGiftActivity gifts = open(OpenGiftActivity.class, new Intent(main, OpenGiftActivity.class)
                .putExtra("webUrl", "https://family.example/mobile/pages/order/presentCenter"));
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) gifts.findViewById(R.id.webview)).getView();
        assertEquals("https://family.example/mobile/pages/order/presentCenter", shadowOf(page).getLastLoadedUrl());
    }
}
