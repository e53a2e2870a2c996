package com.zalderen.family.activity.health;

import static com.zalderen.family.AppDriver.click;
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
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.ScanActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.SleepReportActivity;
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

import java.time.Duration;
import java.util.Map;

/** The sleep hub and the sleep report, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SleepTest {
    private final AppDriver app = new AppDriver();
    private int me;

    @Before
    public void start() throws Exception {
        app.start();
        AppDriver.grantHomePermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        app.signedInMain();
        me = DataCache.getInstance().getUserId();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The scanner the screen opened reads its code, and the screen gets its answer. */
    private static void scanned(Activity screen) {
        onMain(() -> {
            ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();
            shadowOf(screen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        });
        idle();
    }

    @Test
    public void withNoRadarTheHubOpensTheBindDialogAndBindsTheScannedSn() throws Exception {
        app.backend.registerDevice("RADAR01", "qingling_radar_sleep");
        SleepNewActivity hub = open(SleepNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), SleepNewActivity.class)
                .putExtra("isDeviceBound", "0"));
        waitFor("the bind status", () -> "未绑定".equals(hub.binding.tvBindStatus.getText().toString()));
        // the bind sheet opened by itself, mounted over the screen
        View scan = onMain(() -> hub.getWindow().getDecorView().findViewById(R.id.tvConnect));
        ScanUtil.setNextScanText("RADAR01");
        click(scan);
        scanned(hub);
        waitFor("the bound radar", () -> "已绑定".equals(hub.binding.tvBindStatus.getText().toString()));
        assertEquals("设备绑定成功", toast());
    }

    @Test
    public void aNightFromTheMonthListOpensOnTheDayTabAndItsReportShowsScoreAndStages() {
        int night = app.backend.addDetection(me, "qingling_radar_sleep", "sleepDetection", System.currentTimeMillis(),
                Map.of("RS_sleepScore", "86", "RS_deepSleepDurationSec", "5400", "RS_lightSleepDurationSec", "14400",
                        "RS_heartRateAvg", "62"));
        SleepNewActivity hub = open(SleepNewActivity.class);
        RecyclerView month = onMain(() -> hub.getWindow().getDecorView().findViewById(R.id.rv_sleep_month));
        click(hub.binding.tabLayout.getTabAt(1).view);
        waitFor("the month's night", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return month.findViewHolderForAdapterPosition(0) != null;
        });
        click(month.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(0, hub.binding.viewPager.getCurrentItem());
        waitFor("the night on the day tab", () -> texts(hub).contains("86"));

        SleepReportActivity report = open(SleepReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SleepReportActivity.class).putExtra("detectId", String.valueOf(night)).putExtra("userId", me));
        waitFor("the score", () -> texts(report).contains("86"));
        assertTrue(texts(report).contains("1小时30分"));
        assertTrue(texts(report).contains("4小时0分"));
    }
}
