package com.zalderen.family.receiver;

import static com.zalderen.family.AppDriver.dialog;
import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.nextStart;
import static com.zalderen.family.AppDriver.onMain;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.AppDriver;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.MemberListActivity;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.SosReciveDialog;

import cn.jpush.android.api.JPushDelivery;
import cn.jpush.android.api.JPushInterface;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Pushes: the backend's events reach JPushReceiver through the JPush stand-in; taps on
 * notifications (JPush's and a vendor channel's) open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PushTest {
    private static final String HER_PHONE = "13900139000";
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private String myToken, herToken;

    @Before
    public void start() throws Exception {
        app.start();
        // The phone plays the SOS sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Privacy accepted: the SDKs start and JPush registers the phone, which Main reports. */
    private MainActivity signedInWithPush() throws IOException {
        DataCache.getInstance().setAccept(true);
        onMain(() -> MyApplication.getInstance().initApp());
        waitFor("the JPush registration", () -> !JPushInterface.getRegistrationID(context).isEmpty());
        MainActivity main = app.signedInMain();
        myToken = DataCache.getInstance().getToken();
        waitFor("the phone registered for pushes",
                () -> JPushInterface.getRegistrationID(context).equals(app.backend.pushDeviceOf(DataCache.getInstance().getUserId())));
        return main;
    }

    /** The daughter logs in on her phone and joins the family by an invite. */
    private void herJoining() throws IOException {
        call(null, "api/user/sms/send", "{\"mobile\":\"" + HER_PHONE + "\"}");
        herToken = call(null, "api/user/sms/login", "{\"mobile\":\"" + HER_PHONE + "\",\"code\":\"" + AppDriver.CODE + "\"}")
                .get("token").getAsString();
        String share = call(myToken, "abodeapi/appguardian/share/create",
                "{\"familyId\":" + DataCache.getInstance().getFamilyId() + ",\"relation\":\"女儿\"}").get("shareToken").getAsString();
        call(herToken, "abodeapi/appguardian/family/join", "{\"shareToken\":\"" + share + "\"}");
    }

    private JsonObject call(String token, String path, String json) throws IOException {
        Request.Builder b = new Request.Builder().url(app.backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) b.header("authorization", token);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            JsonObject reply = JsonParser.parseString(r.body().string()).getAsJsonObject();
            assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
            return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
        }
    }

    @Test
    public void herSosPopsUpOnThisPhone() throws Exception {
        signedInWithPush();
        herJoining();
        call(herToken, "abodeapi/appguardian/alert/trigger", "{\"familyId\":" + DataCache.getInstance().getFamilyId()
                + ",\"latitude\":39.99,\"longitude\":116.32,\"address\":\"北京市海淀区清华园\",\"addressName\":\"清华园\",\"alertSource\":3,\"alertType\":7}");
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        waitFor("the SOS popup", () -> dialog() instanceof SosReciveDialog);
    }

    @Test
    public void aMemberJoiningRefreshesTheMemberList() throws Exception {
        signedInWithPush();
        MemberListActivity list = open(MemberListActivity.class, new Intent(context, MemberListActivity.class)
                .putExtra("familyId", DataCache.getInstance().getFamilyId()));
        waitFor("the list", () -> list.binding.recyclerView.getAdapter().getItemCount() == 1);
        herJoining();
        waitFor("her in the list", () -> list.binding.recyclerView.getAdapter().getItemCount() == 2);
    }

    /** A tap on a JPush notification with this payload. */
    private void tap(String type, String data) {
        onMain(() -> JPushDelivery.deliverNotificationOpened(context, "{\"type\":\"" + type + "\",\"data\":" + data + "}"));
        idle();
    }

    @Test
    public void tappedReportsOpenTheirScreenAndGuardTypesTheMainScreen() throws Exception {
        app.signedInMain();
        tap("ECG_REPORT", "{\"recId\":\"42\"}");
        waitFor("the ECG report", () -> "EcgReportActivity".equals(nextStart()));
        Intent report = onMain(() -> shadowOf(context).getNextStartedActivity());
        assertEquals("42", report.getStringExtra("detectId"));

        tap("SOS_ALERT", "{\"receiverUserId\":7}");
        Intent guard = onMain(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), guard.getComponent().getClassName());
        assertEquals(7, guard.getIntExtra("userId", 0));
        assertTrue((guard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Without data, without a type, or of a type it does not route, a tap opens nothing.
        tap("GLUCOSE_REPORT", "null");
        onMain(() -> JPushDelivery.deliverNotificationOpened(context, "{\"data\":{\"recId\":\"1\"}}"));
        tap("OFFLINE_GPS", "{\"recId\":\"1\"}");
        assertNull(nextStart());
    }

    private static Intent vendorTap(String type, String data) {
        JsonObject extra = new JsonObject();
        extra.addProperty("n_extras", "{\"type\":\"" + type + "\",\"data\":" + data + "}");
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("JMessageExtra", extra.toString());
    }

    @Test
    public void aVendorTapOnALocatorsLowBatteryShowsTheWarning() throws Exception {
        app.signedInMain();
        MainActivity main = open(MainActivity.class, vendorTap("LOW_BATTERY_GPS",
                "{\"gpsName\":\"爷爷的定位器\",\"deviceSn\":\"GPS001\",\"avatar\":\"\",\"dateTime\":1700000000000}"));
        assertTrue(texts(main).containsAll(List.of("低电量提示", "昵称：爷爷的定位器", "编号：GPS001")));

        // A family-care code opens the matching health screen for this user.
        open(MainActivity.class, vendorTap("FAMILY_CARE_SLEEP_BIND", "{}"));
        Intent sleep = onMain(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(SleepNewActivity.class.getName(), sleep.getComponent().getClassName());
        assertEquals("1", sleep.getStringExtra("isDeviceBound"));
        assertEquals(DataCache.getInstance().getUserId(), sleep.getIntExtra("userId", 0));
    }

    @Test
    public void aVendorTapWhileLoggedOutOpensLogin() {
        open(MainActivity.class, vendorTap("ECG_REPORT", "{\"recId\":\"42\"}"));
        assertEquals("LoginActivity", nextStart());
    }
}
