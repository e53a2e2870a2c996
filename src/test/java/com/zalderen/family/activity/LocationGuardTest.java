package com.zalderen.family.activity;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.fix;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.toast;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.SystemJobScheduler;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.service.GuardJobService;
import com.zalderen.family.service.LocationService;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.OfflineLocationCache;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The location guard, run from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobScheduler.class)
public class LocationGuardTest {
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private final DataCache cache = DataCache.getInstance();
    private final JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    private ServiceController<LocationService> service;

    @Before
    public void start() throws Exception {
        app.start();
        SystemJobScheduler.reset();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stop() throws Exception {
        if (service != null) {
            LocationService.markManuallyStopped();
            service.destroy();
        }
        app.stop();
    }

    /** The location service the app asked the system to start, now running as the host runs it. */
    private LocationService startedService() {
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** Today's track of the signed-in user at the backend. */
    private List<Double> uploadedLatitudes() throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Request request = new Request.Builder().header("authorization", cache.getToken())
                .url(app.backend.url() + "abodeapi/appguardian/location/history?familyId=" + cache.getFamilyId()
                        + "&userId=" + cache.getUserId() + "&date=" + date).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            List<Double> out = new ArrayList<>();
            data.getAsJsonArray("list").forEach(e -> out.add(e.getAsJsonObject().get("latitude").getAsDouble()));
            return out;
        }
    }

    /** The user centre's 权限设置 entry. */
    private AuthorityActivity permissionCentre(MainActivity main) {
        main.binding.tabLayout.getTabAt(3).select();
        idle();
        main.findViewById(com.zalderen.family.R.id.ll_author).performClick();
        return (AuthorityActivity) followStart();
    }

    private void clickDialog(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    private static JobParameters jobParameters() {
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ReflectionHelpers.ClassParameter.from(android.os.IBinder.class, null),
                ReflectionHelpers.ClassParameter.from(String.class, null),
                ReflectionHelpers.ClassParameter.from(int.class, GuardJobService.JOB_ID),
                ReflectionHelpers.ClassParameter.from(android.os.PersistableBundle.class, new android.os.PersistableBundle()),
                ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, null),
                ReflectionHelpers.ClassParameter.from(android.content.ClipData.class, null),
                ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(android.net.Uri[].class, null),
                ReflectionHelpers.ClassParameter.from(String[].class, null),
                ReflectionHelpers.ClassParameter.from(android.net.Network.class, null));
    }

    @Test
    public void theHomeTabStartsTrackingThatFeedsTheMapAndUploadsEachFix() throws Exception {
        app.signedInMain();
        startedService();
        assertTrue(LocationService.isRunning());

        fix(31.2304, 121.4737);
        assertEquals(31.2304, LocationService.getLocationLiveData().getValue().getLatitude(), 1e-9);
        waitFor("the upload", () -> OfflineLocationCache.size() == 0);
        assertEquals(List.of(31.2304), uploadedLatitudes());
    }

    @Test
    public void anUploadThatFailsWaitsOfflineAndIsSentWithTheNextFix() throws Exception {
        app.signedInMain();
        startedService();
        String backend = System.getProperty("family.backend");
        System.setProperty("family.backend", "http://127.0.0.1:9/");
        fix(31.1, 121.1);
        waitFor("the failed upload", () -> OfflineLocationCache.size() == 1);
        System.setProperty("family.backend", backend);

        // The next fix, a minute on (a record is keyed by its second).
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        fix(31.2, 121.2);
        waitFor("the cache drained", () -> OfflineLocationCache.size() == 0);
        assertEquals(List.of(31.1, 31.2), uploadedLatitudes());
    }

    @Test
    public void theGuardSwitchSchedulesTheServersPeriodAtLeastFifteenMinutesAndTheJobSamples() throws Exception {
        app.backend.setAppConfig("{\"appConfig\":{\"android\":{\"appStartPeriod\":600}}}");
        MainActivity main = app.signedInMain();
        waitFor("the server period", () -> cache.getAppStartPeriod() == 600);
        shadowOf(context).clearStartedServices();
        AuthorityActivity centre = permissionCentre(main);

        centre.binding.sGuard.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(cache.isGuardEnabled());
        assertEquals(15 * 60_000L, jobs.getPendingJob(GuardJobService.JOB_ID).getIntervalMillis());
        assertEquals("GuardGuideActivity", nextStart());

        // The system wakes the job: it asks for the location service again and samples a fix.
        shadowOf(context).clearStartedServices();
        GuardJobService job = Robolectric.buildService(GuardJobService.class).create().get();
        assertTrue(job.onStartJob(jobParameters()));
        assertEquals(LocationService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        fix(30.5, 120.5);
        waitFor("the sampled upload", () -> OfflineLocationCache.size() == 0);
        assertEquals(List.of(30.5), uploadedLatitudes());
    }

    @Test
    public void theJobEndsItselfWhenTheGuardIsOffOrLocationIsRefused() throws Exception {
        MainActivity main = app.signedInMain();
        AuthorityActivity centre = permissionCentre(main);
        centre.binding.sGuard.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GuardJobService job = Robolectric.buildService(GuardJobService.class).create().get();
        assertFalse(job.onStartJob(jobParameters()));
        assertNull(jobs.getPendingJob(GuardJobService.JOB_ID));

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GuardJobService.schedule(context);
        centre.binding.sGuard.performClick();
        assertFalse(cache.isGuardEnabled());
        assertNull(jobs.getPendingJob(GuardJobService.JOB_ID));
    }

    @Test
    public void thePermissionCentreShowsEachStatusAndMarksTheLockStepDone() throws Exception {
        AuthorityActivity centre = permissionCentre(app.signedInMain());
        assertEquals("已开启", centre.binding.tvLocationStatus.getText().toString());
        assertEquals("去打开", centre.binding.tvLockStatus.getText().toString());

        centre.binding.llLock.performClick();
        OpenAuthorityActivity lock = (OpenAuthorityActivity) followStart();
        assertTrue(texts(lock).contains("开启程序锁在后台权限"));
        lock.binding.tvSet.performClick();
        assertTrue(lock.isFinishing());
        centre = AppDriver.open(AuthorityActivity.class);
        assertEquals("已开启", centre.binding.tvLockStatus.getText().toString());

        centre.binding.llLocation.performClick();
        OpenAuthorityActivity location = (OpenAuthorityActivity) followStart();
        location.binding.tvSet.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(context).getNextStartedActivity().getAction());
    }

    @Test
    public void theGuideChecksTheServiceTheJobAndPendingUploads() throws Exception {
        MainActivity main = app.signedInMain();
        startedService();
        AuthorityActivity centre = permissionCentre(main);
        centre.binding.sGuard.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        System.setProperty("family.backend", "http://127.0.0.1:9/");
        fix(31.1, 121.1);
        waitFor("the failed upload", () -> OfflineLocationCache.size() == 1);
        System.setProperty("family.backend", app.backend.url());

        GuardGuideActivity guide = (GuardGuideActivity) followStart();
        List<String> shown = texts(guide);
        assertTrue(shown.contains("位置记录服务：运行中"));
        assertTrue(shown.contains("周期守护任务：已在册"));
        assertTrue(shown.contains("待补传位置：1 条，网络恢复后自动上传"));
        guide.binding.tvDone.performClick();
        assertTrue(cache.isGuardGuideDone());
    }

    @Test
    public void theGentleReminderToOpenTheGuardComesOnceADay() throws Exception {
        app.signedInMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(toast().startsWith("开启「后台位置守护」"));

        org.robolectric.shadows.ShadowToast.reset();
        AppDriver.open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(String.valueOf(toast()).startsWith("开启「后台位置守护」"));
    }

    @Test
    public void theNotificationsRestartButtonBringsTheStoppedServiceAndTheJobBack() throws Exception {
        app.signedInMain();
        LocationService running = startedService();
        cache.setGuardEnabled(true);
        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertEquals("重启定位", notification.actions[0].title.toString());

        service.destroy();
        service = null;
        assertFalse(LocationService.isRunning());
        notification.actions[0].actionIntent.send();
        idle();
        startedService();
        assertNotNull(jobs.getPendingJob(GuardJobService.JOB_ID));
    }

    @Test
    public void aFreeFallThenAnImpactIsReportedAsAFall() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        FallListener listener = new FallListener();
        app.signedInMain();
        startedService();
        EventBus.getDefault().register(listener);

        shake(sensors, accelerometer, 9.8f);
        shake(sensors, accelerometer, 30f);
        assertTrue(listener.events.isEmpty());
        shake(sensors, accelerometer, 0.5f);
        shake(sensors, accelerometer, 30f);
        assertEquals(List.of(MessageEvent.FALL_HAPPEN), listener.events);
        EventBus.getDefault().unregister(listener);
    }

    public static class FallListener {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add(event.identifier);
        }
    }

    private static void shake(SensorManager sensors, Sensor accelerometer, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, z}).setTimestamp(System.nanoTime()).build());
    }
}
