package com.zalderen.family.activity.health;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.DataAnalyseActivity;
import com.zalderen.family.activity.DataCloudActivity;
import com.zalderen.family.activity.FaceDetectActivity;
import com.zalderen.family.fragment.health.ScanDayFragment;
import com.zalderen.family.fragment.health.ScanMonthFragment;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The quick face scan from the app's own screens, against the backend stand-in: the hub, then the
 * analysis and report that follow a capture. The vitals SDK's licence server refuses, so the hub
 * never opens the capture; the analysis starts as the capture would have started it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class QuickScanTest {
    private final AppDriver app = new AppDriver();
    private int me;

    @Before
    public void start() throws Exception {
        app.start();
        // granted before, so the home screen asks for none
        AppDriver.grantHomePermissions(Manifest.permission.CAMERA);
        app.signedInMain();
        me = DataCache.getInstance().getUserId();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** A frame passes, so lists filled since are laid out. */
    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void hubShowsTheRemainingScansAndTheDaysScansEachOpeningItsReport() {
        app.backend.setFaceScanUses(me, 3);
        long now = System.currentTimeMillis();
        app.backend.addDetection(me, "aiFace", "aiFaceScan", now - 60_000, Map.of("AIFACE_HR", "72"));
        app.backend.addDetection(me, "aiFace", "aiFaceScan", now, Map.of("AIFACE_HR", "81", "AIFACE_SPO2", "97"));

        QuickScanActivity hub = open(QuickScanActivity.class);
        waitFor("the remaining uses", () -> "剩余可用3次".equals(hub.binding.tvCount.getText().toString()));
        RecyclerView list = ((ScanDayFragment) hub.getSupportFragmentManager().findFragmentByTag("scan_day")).binding.recyclerView;
        waitFor("the day's scans", () -> list.getAdapter().getItemCount() == 2);
        RecyclerView month = ((ScanMonthFragment) hub.getSupportFragmentManager().findFragmentByTag("scan_month")).binding.recyclerView;
        waitFor("the month's scans", () -> month.getAdapter().getItemCount() == 2);
        layOut();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DataCloudActivity report = (DataCloudActivity) followStart();
        waitFor("the latest scan's values", () -> {
            layOut();
            return texts(report).contains("97");
        });
        assertTrue(texts(report).contains("81"));
    }

    @Test
    public void withTheSdkRefusedByItsLicenceServerTheScanNeverOpens() {
        app.backend.setFaceScanUses(me, 3);
        QuickScanActivity hub = open(QuickScanActivity.class);
        waitFor("the remaining uses", () -> "剩余可用3次".equals(hub.binding.tvCount.getText().toString()));

        hub.binding.llTest.performClick();
        assertTrue(dialog() instanceof DWCustomDialog);
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(DataCache.getInstance().getBoolean("isScanTip"));
        hub.binding.llTest.performClick();
        assertNull(nextStart());

        // Opened all the same, the capture screen finds the SDK unavailable and closes.
        FaceDetectActivity capture = open(FaceDetectActivity.class,
                new Intent(hub, FaceDetectActivity.class).putExtra("isFamilyTest", true));
        assertTrue(capture.isFinishing());
        assertEquals("面部检测服务暂不可用", toast());
    }

    private DataAnalyseActivity analyse(boolean familyTest) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return open(DataAnalyseActivity.class, new Intent(RuntimeEnvironment.getApplication(), DataAnalyseActivity.class)
                .putExtra("videoPath", video.getPath()).putExtra("isFamilyTest", familyTest));
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            AppDriver.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void theCapturedVideoIsAnalysedIntoAFamilyTestReport() throws Exception {
        app.backend.setFaceScanUses(me, 1);
        app.backend.setFaceScanValues(Map.of("AIFACE_HR", "76", "AIFACE_RR", "15"));
        DataAnalyseActivity analysis = analyse(true);
        waitFor("the report", () -> {
            ticks(1);
            return "DataCloudActivity".equals(nextStart());
        });
        DataCloudActivity report = (DataCloudActivity) followStart();
        layOut();
        assertTrue(texts(report).contains("76"));
        assertTrue(texts(report).contains("15"));
        assertEquals(View.GONE, report.binding.ivAnalyse.getVisibility());
        assertTrue(analysis.isFinishing());
    }

    @Test
    public void aScanPastTheQuotaIsRefusedWithAMessage() throws Exception {
        DataAnalyseActivity analysis = analyse(false);
        waitFor("the refusal", () -> {
            ticks(1);
            return dialog() != null;
        });
        assertTrue(texts(analysis).contains("监测人数太多，稍后请重新监测"));
        assertNull(nextStart());
    }
}
