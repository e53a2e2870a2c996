package com.zalderen.family.activity.health;

import static com.zalderen.family.AppDriver.click;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.BloodGlucoseReportActivity;
import com.zalderen.family.activity.OtherUser;
import com.zalderen.family.activity.ViewFileActivity;
import com.zalderen.family.fragment.health.BloodMonthFragment;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * The blood-glucose hub and its report, against the backend stand-in. The meter is authorised in
 * the maker's web page, whose server then binds it to the user at the backend: the test plays that
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BloodGlucoseTest {
    private final AppDriver app = new AppDriver();
    private int me;

    @Before
    public void start() throws Exception {
        app.start();
        AppDriver.grantHomePermissions();
        app.signedInMain();
        me = DataCache.getInstance().getUserId();
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** The meter's maker tells the backend that the user authorised it. */
    private void meterAuthorised(String sn) throws Exception {
        app.backend.registerDevice(sn, "sino_ican_cgm");
        assertEquals(0, app.asUser("abodeapi/iot/user-device/bind-user-device", "{\"userId\":" + me + ",\"deviceSn\":\"" + sn
                + "\",\"deviceTypeCode\":\"sino_ican_cgm\"}").get("code").getAsInt());
    }

    @Test
    public void withoutTheMetersAuthorisationTheHubOffersItInTheBrowserThenShowsItAuthorised() throws Exception {
        BloodActivity hub = open(BloodActivity.class);
        waitFor("the authorisation", () -> "未授权".equals(hub.binding.tvBindStatus.getText().toString()));
        click(hub.binding.llBind);
        // the authorisation sheet is mounted over the screen
        View connect = onMain(() -> hub.getWindow().getDecorView().findViewById(R.id.tvConnect));
        click(connect);
        Intent browser = onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("uniqueId=" + me + "&"));

        meterAuthorised("CGM001");
        BloodActivity again = open(BloodActivity.class);
        waitFor("the authorisation", () -> "已授权".equals(again.binding.tvBindStatus.getText().toString()));
        onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities());
        click(again.binding.llBind);
        assertNull(onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void aMonthsReportOpensWithItsMeanAndBandAndItsPdf() throws Exception {
        meterAuthorised("CGM002");
        String pdf = app.backend.url() + "files/cgm.pdf";
        app.backend.addDetection(me, "sino_ican_cgm", "bloodGlucoseDetection", System.currentTimeMillis(),
                Map.of("mean_glucose", "12.0", "tir", "80", "cmg_testreport_filepath", pdf));

        BloodActivity hub = open(BloodActivity.class, new Intent(RuntimeEnvironment.getApplication(), BloodActivity.class)
                .putExtra("defaultTab", "month"));
        RecyclerView month = ((BloodMonthFragment) hub.getSupportFragmentManager().findFragmentByTag("blood_month")).binding.recyclerView;
        waitFor("the month's report", () -> month.getAdapter() != null && month.getAdapter().getItemCount() == 1);
        waitFor("the report row", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return month.findViewHolderForAdapterPosition(0) != null;
        });
        click(month.findViewHolderForAdapterPosition(0).itemView);
        BloodGlucoseReportActivity report = (BloodGlucoseReportActivity) followStart();
        waitFor("the mean", () -> texts(report).contains("12.0"));
        // 12.0 lies above the normal band (3.9-10) within the risk band (up to 15).
        assertTrue(texts(report).contains("风险"));
        View viewReport = report.findViewById(R.id.ll_view_report);
        waitFor("the PDF row", () -> viewReport.getVisibility() == View.VISIBLE);
        click(viewReport);
        ViewFileActivity file = (ViewFileActivity) followStart();
        assertEquals(pdf, file.getIntent().getStringExtra("filePath"));

        // a family member's report shows her own PDF
        OtherUser mother = new OtherUser(app, "13900139000");
        mother.joinAppUsersFamily();
        String herPdf = app.backend.url() + "files/hers.pdf";
        int hers = app.backend.addDetection(mother.userId, "sino_ican_cgm", "bloodGlucoseDetection", System.currentTimeMillis(),
                Map.of("mean_glucose", "6.0", "tir", "90", "cmg_testreport_filepath", herPdf));
        BloodGlucoseReportActivity herReport = open(BloodGlucoseReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BloodGlucoseReportActivity.class).putExtra("detectId", String.valueOf(hers)));
        waitFor("her mean", () -> texts(herReport).contains("6.0"));
        View herViewReport = herReport.findViewById(R.id.ll_view_report);
        waitFor("her PDF row", () -> herViewReport.getVisibility() == View.VISIBLE);
        click(herViewReport);
        assertEquals(herPdf, ((ViewFileActivity) followStart()).getIntent().getStringExtra("filePath"));
    }

    @Test
    public void aMonthOfTwelveReportsLoadsTenAtATime() throws Exception {
        meterAuthorised("CGM003");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            app.backend.addDetection(me, "sino_ican_cgm", "bloodGlucoseDetection", now - i * 1000L,
                    Map.of("mean_glucose", "6.5", "tir", "80"));
        }
        BloodActivity hub = open(BloodActivity.class, new Intent(RuntimeEnvironment.getApplication(), BloodActivity.class)
                .putExtra("defaultTab", "month"));
        BloodMonthFragment month = (BloodMonthFragment) hub.getSupportFragmentManager().findFragmentByTag("blood_month");
        RecyclerView list = month.binding.recyclerView;
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        onMain(() -> month.binding.refreshLayout.autoLoadMore());
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);
    }
}
