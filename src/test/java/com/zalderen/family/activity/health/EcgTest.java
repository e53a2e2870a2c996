package com.zalderen.family.activity.health;

import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletro.fitcard.EcgCard;
import com.lorletro.fitcard.EcgDeviceManager;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.EcgChartActivity;
import com.zalderen.family.activity.EcgMonitorActivity;
import com.zalderen.family.activity.EcgReportActivity;
import com.zalderen.family.fragment.health.EcgDayFragment;
import com.zalderen.family.fragment.health.EcgMonthFragment;
import com.zalderen.family.util.DataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** ECG with the "WL ECG" card (a shadow BLE device), run from the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcgTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private EcgCard card;

    @Before
    public void start() throws Exception {
        app.start();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        restart();
    }

    /**
     * A new process: the card's state (the app's singleton) and Bluetooth's are gone, what the app
     * saved stays; the card is switched on but not advertising.
     */
    private void restart() throws Exception {
        Field instance = EcgDeviceManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowBluetoothAdapter.reset();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        card = new EcgCard(context, "C0:FF:EE:00:00:01", "WL ECG-01");
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether the app's bottom sheet over the screen shows this view. */
    private static boolean shown(Activity screen, int id) {
        View view = screen.getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown();
    }

    private static boolean toasted(String text) {
        return ShadowToast.showedCustomToast(text, R.id.toast_text);
    }

    /** My ECG hub, as the member panel opens it. */
    private EcgActivity openHub() {
        while (shadowOf(context).getNextStartedActivity() != null) {
            // what the main screen asked for before (its permission requests) is not followed here
        }
        Intent intent = new Intent(context, EcgActivity.class)
                .putExtra("userId", DataCache.getInstance().getUserId()).putExtra("name", "我");
        return open(EcgActivity.class, intent);
    }

    /** The hub with the card found by its silent scan, connected and its battery read. */
    private EcgActivity connectedHub() {
        card.advertise(context, -50);
        EcgActivity hub = openHub();
        card.acceptConnection();
        idleFor(1);
        for (int i = 0; i < 5; i++) card.sendBattery(280);
        idle();
        return hub;
    }

    private static void tap(Activity screen, int id) {
        screen.getWindow().getDecorView().findViewById(id).performClick();
    }

    /** One beat of a plain ECG, 25 samples. */
    private static final int[] WAVE = {0, 10, 30, 60, 40, 0, -20, -60, 900, 1400, 300, -250, -90, 0,
            10, 20, 60, 120, 160, 120, 60, 20, 0, 0, 0};

    /** The measuring screen the hub opened, fed the card's packets until its minute is up. */
    private EcgMonitorActivity measure(int signal, int... heartRatesX10) {
        EcgMonitorActivity monitor = (EcgMonitorActivity) followStart();
        for (int heartRate : heartRatesX10) card.sendEcg(signal, heartRate, WAVE);
        idle();
        idleFor(60);
        return monitor;
    }

    /** The screen the app started last; the system's permission requests it made meanwhile are passed over. */
    private String nextScreen() {
        Intent next;
        while ((next = shadowOf(context).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(context).getNextStartedActivity();
        }
        return nextStart();
    }

    /** Runs the clock, for the analysis screen's poll and progress, until the app starts the screen. */
    private Activity awaitScreen(String screen) {
        AppDriver.waitFor(screen, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return screen.equals(nextScreen());
        });
        return followStart();
    }

    /** The records the hub's day list shows. */
    private static int dayRecords(EcgActivity hub) {
        EcgDayFragment day = (EcgDayFragment) hub.getSupportFragmentManager().findFragmentByTag("ecg_day");
        return day.binding.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void theHubFindsTheCardConnectsAndShowsItsBattery() throws Exception {
        app.signedInMain();
        EcgActivity hub = connectedHub();

        assertEquals("WL ECG-01", hub.binding.tvBindStatus.getText().toString());
        assertEquals(View.VISIBLE, hub.binding.battery.getVisibility());
        assertEquals(92, hub.binding.battery.getBatteryPercent());
        // each five readings give one level, a low outlier among them left out
        for (int centiVolts : new int[]{290, 290, 200, 290, 290}) card.sendBattery(centiVolts);
        idle();
        assertEquals(99, hub.binding.battery.getBatteryPercent());
    }

    @Test
    public void aStandardTestMeasuresWithTheCardAndOpensItsReport() throws Exception {
        app.signedInMain();
        EcgActivity hub = connectedHub();
        assertEquals(0, dayRecords(hub));

        hub.binding.llTest.performClick();
        tap(hub, R.id.tvConfirm);   // the first test is the initialisation check
        measure(0, 0, 720, 740, 730);
        awaitScreen("EcgDataAnalyseActivity");
        EcgReportActivity report = (EcgReportActivity) awaitScreen("EcgReportActivity");

        assertEquals("73", report.binding.tvHeartRate.getText().toString());
        assertEquals(View.VISIBLE, report.binding.ivAnalyse.getVisibility());
        AppDriver.waitFor("the new record in the day list", () -> dayRecords(hub) == 1);
        // the check is done once: the next test measures straight away
        hub.binding.llTest.performClick();
        assertEquals("EcgMonitorActivity", nextScreen());
    }

    @Test
    public void aFamilyTestIsShownButNotKept() throws Exception {
        app.signedInMain();
        DataCache.getInstance().setBoolean("HEALTH_ECG_DID", true);
        EcgActivity hub = connectedHub();

        hub.binding.tvFriendTest.performClick();
        tap(hub, R.id.tvConfirm);
        measure(0, 750, 760);
        awaitScreen("EcgDataAnalyseActivity");
        EcgReportActivity report = (EcgReportActivity) awaitScreen("EcgReportActivity");

        assertEquals("76", report.binding.tvHeartRate.getText().toString());
        assertEquals(View.GONE, report.binding.ivAnalyse.getVisibility());
        idleFor(1);
        assertEquals(0, dayRecords(hub));
    }

    @Test
    public void handsOffTheElectrodesGiveNoHeartRateAndTheTestEndsWithTheReason() throws Exception {
        app.signedInMain();
        DataCache.getInstance().setBoolean("HEALTH_ECG_DID", true);
        EcgActivity hub = connectedHub();

        hub.binding.llTest.performClick();
        measure(2, 0, 0, 0);
        assertTrue(toasted("信号不稳定，请检查双手是否脱离电极"));
        Activity analysing = awaitScreen("EcgDataAnalyseActivity");
        idle();
        assertTrue(texts(analysing).contains("未检测到有效心电信号，请双手握紧电极后重新监测"));
        assertNull(nextScreen());
    }

    @Test
    public void theCardDroppingEndsTheMeasurement() throws Exception {
        app.signedInMain();
        DataCache.getInstance().setBoolean("HEALTH_ECG_DID", true);
        EcgActivity hub = connectedHub();

        hub.binding.llTest.performClick();
        EcgMonitorActivity monitor = (EcgMonitorActivity) followStart();
        card.sendEcg(0, 720, WAVE);
        card.dropConnection();
        idle();
        assertTrue(monitor.isFinishing());
        assertTrue(toasted("设备已断开，请重新连接后监测"));
        idleFor(60);
        assertNull(nextScreen());
    }

    /** The list laid out at full height, so that all its rows are there. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void clickRow(RecyclerView list, int position) {
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aRecordOpensFromTheDayListWithItsChartWhichSavesToTheGallery() throws Exception {
        app.signedInMain();
        File chartFile = new File(context.getCacheDir(), "chart.png");
        try (FileOutputStream out = new FileOutputStream(chartFile)) {
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("averageHeartRate", "68");
        values.put("heartRateVariability", "42");
        values.put("neurologicalBalance", "1");
        values.put("stressIndex", "3");
        values.put("ecg_filepath", chartFile.getAbsolutePath());
        values.put("probAF", "0.02");
        app.backend.addDetection(DataCache.getInstance().getUserId(), "qingling_ecg", "ecgDetection",
                System.currentTimeMillis(), values);
        EcgActivity hub = openHub();
        AppDriver.waitFor("the record in the day list", () -> dayRecords(hub) == 1);

        EcgDayFragment day = (EcgDayFragment) hub.getSupportFragmentManager().findFragmentByTag("ecg_day");
        clickRow(day.binding.recyclerView, 0);
        EcgReportActivity report = (EcgReportActivity) followStart();
        AppDriver.waitFor("the report", () -> "68".equals(report.binding.tvHeartRate.getText().toString()));
        laidOut(report.binding.recyclerView);
        assertTrue(texts(report).containsAll(Arrays.asList("42", "1", "3", "0.02")));

        laidOut(report.binding.recyclerView).findViewHolderForAdapterPosition(3)   // the ECG row
                .itemView.findViewById(R.id.ll_item).performClick();
        EcgChartActivity chart = (EcgChartActivity) followStart();
        assertEquals("心率: 68bpm", chart.binding.tvHeartRate.getText().toString());
        AppDriver.waitFor("the chart", () -> chart.binding.ivChart.getDrawable() != null);
        ((ViewGroup) chart.findViewById(R.id.ll_header_right)).getChildAt(0).performClick();
        assertTrue(toasted("已保存到相册"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(context.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void aSavedCardIsReconnectedByItsAddressWithoutAScan() throws Exception {
        app.signedInMain();
        connectedHub();
        restart();

        EcgActivity hub = openHub();
        card.acceptConnection();
        idleFor(1);
        assertEquals("WL ECG-01", hub.binding.tvBindStatus.getText().toString());
    }

    @Test
    public void withoutTheCardATestAsksToConnectAndMeasuresWithTheCardPickedFromTheList() throws Exception {
        app.signedInMain();
        EcgActivity hub = openHub();
        idleFor(15);
        assertEquals("未连接设备", hub.binding.tvBindStatus.getText().toString());

        hub.binding.llTest.performClick();
        assertTrue(shown(hub, R.id.tvConnect));
        assertNull(nextScreen());

        // connecting from there: the card comes in range, is picked from the list and the test starts
        card.advertise(context, -60);
        tap(hub, R.id.tvConnect);
        idle();
        RecyclerView devices = hub.getWindow().getDecorView().findViewById(R.id.rv_devices);
        laidOut(devices).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_connect).performClick();
        card.acceptConnection();
        idleFor(1);
        tap(hub, R.id.tvConfirm);   // the first test is the initialisation check
        Intent measuring = shadowOf(context).getNextStartedActivity();
        assertEquals(EcgMonitorActivity.class.getName(), measuring.getComponent().getClassName());
        assertEquals("C0:FF:EE:00:00:01", measuring.getStringExtra("device_mac"));
    }

    @Test
    public void theDayAndMonthListsLoadTwelveRecordsTenAtATime() throws Exception {
        app.signedInMain();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            app.backend.addDetection(DataCache.getInstance().getUserId(), "qingling_ecg", "ecgDetection",
                    now - i * 1000L, Map.of("averageHeartRate", String.valueOf(60 + i)));
        }
        EcgActivity hub = openHub();
        AppDriver.waitFor("the day's first page", () -> dayRecords(hub) == 10);
        ((EcgDayFragment) hub.getSupportFragmentManager().findFragmentByTag("ecg_day")).binding.refreshLayout.autoLoadMore();
        AppDriver.waitFor("the day's second page", () -> dayRecords(hub) == 12);

        EcgActivity monthHub = open(EcgActivity.class, new Intent(context, EcgActivity.class)
                .putExtra("userId", DataCache.getInstance().getUserId()).putExtra("name", "我")
                .putExtra("defaultTab", "month"));
        EcgMonthFragment month = (EcgMonthFragment) monthHub.getSupportFragmentManager().findFragmentByTag("ecg_month");
        AppDriver.waitFor("the month's first page", () -> month.binding.recyclerView.getAdapter().getItemCount() == 10);
        month.binding.refreshLayout.autoLoadMore();
        AppDriver.waitFor("the month's second page", () -> month.binding.recyclerView.getAdapter().getItemCount() == 12);
        idleFor(1);
        assertEquals(12, dayRecords(hub));
        assertEquals(12, month.binding.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void theMonthTabListsOnlyThisMonthsRecords() throws Exception {
        app.signedInMain();
        long now = System.currentTimeMillis();
        for (long time : new long[]{now, now - Duration.ofDays(40).toMillis()}) {
            app.backend.addDetection(DataCache.getInstance().getUserId(), "qingling_ecg", "ecgDetection",
                    time, Map.of("averageHeartRate", "70"));
        }
        EcgActivity hub = open(EcgActivity.class, new Intent(context, EcgActivity.class)
                .putExtra("userId", DataCache.getInstance().getUserId()).putExtra("name", "我")
                .putExtra("defaultTab", "month"));
        EcgMonthFragment month = (EcgMonthFragment) hub.getSupportFragmentManager().findFragmentByTag("ecg_month");
        AppDriver.waitFor("the month's record", () -> month.binding.recyclerView.getAdapter().getItemCount() == 1);
        idleFor(1);
        assertEquals(1, month.binding.recyclerView.getAdapter().getItemCount());
    }
}
