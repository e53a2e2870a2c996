package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.idle;
import static com.zalderen.family.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.service.LocationService;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.WeatherManager;
import com.zalderen.family.view.AvatarBubbleView;
import com.zalderen.family.view.FamilyMapView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The home tab of a family of two, run as the host runs the app: the user signed in on this phone,
 * whose fixes come from the LocationService the tab starts, and a daughter who joined by invite
 * on her own phone, which reports where she is to the backend.
 */
final class HomeFamily {
    static final double LAT = 39.98, LNG = 116.31;
    static final double HER_LAT = 39.99, HER_LNG = 116.32;
    static final String HER_PHONE = "13900139000";

    final AppDriver app;
    final Application context = RuntimeEnvironment.getApplication();
    MainActivity main;
    HomeFragment home;
    FamilyMapView map;
    TencentMap tencentMap;
    ServiceController<LocationService> service;
    String myToken, herToken;
    int me, daughter, familyId;

    HomeFamily(AppDriver app) {
        this.app = app;
        // A new process starts without the last run's fix and weather voice.
        ((MutableLiveData<TencentLocation>) LocationService.getLocationLiveData()).setValue(null);
        try {
            Field weather = WeatherManager.class.getDeclaredField("mSingleton");
            weather.setAccessible(true);
            weather.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** With location allowed, a fix here and the first-use overlay already seen. */
    HomeFamily open() throws IOException {
        DataCache.getInstance().setBoolean("new_guide_home", true);
        return signIn(true).herFamily();
    }

    /** Signs in (with location allowed and a fix here, or with location refused). */
    HomeFamily signIn(boolean located) throws IOException {
        if (located) {
            AppDriver.grantHomePermissions();
        }
        place("北京市海淀区中关村大街1号", "中关村");
        main = app.signedInMain();
        myToken = DataCache.getInstance().getToken();
        me = DataCache.getInstance().getUserId();
        familyId = DataCache.getInstance().getFamilyId();
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().orElseThrow();
        map = home.getView().findViewById(R.id.family_map_view);
        tencentMap = ((TextureMapView) map.findViewById(R.id.fm_map_view)).getMap();
        if (located) {
            // The phone has an accelerometer.
            shadowOf(context.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            service = Robolectric.buildService(LocationService.class, shadowOf(context).getNextStartedService()).create();
            fix(LAT, LNG);
        }
        return this;
    }

    /** The daughter joins and reports where she is; the next poll shows her. */
    HomeFamily herFamily() {
        call(null, "api/user/sms/send", "{\"mobile\":\"" + HER_PHONE + "\"}");
        JsonObject login = call(null, "api/user/sms/login", "{\"mobile\":\"" + HER_PHONE + "\",\"code\":\"" + AppDriver.CODE + "\"}");
        herToken = login.get("token").getAsString();
        daughter = login.get("userId").getAsInt();
        String share = call(myToken, "abodeapi/appguardian/share/create",
                "{\"familyId\":" + familyId + ",\"relation\":\"女儿\"}").get("shareToken").getAsString();
        call(herToken, "abodeapi/appguardian/family/join", "{\"shareToken\":\"" + share + "\"}");
        herLocation(HER_LAT, HER_LNG, "北京市海淀区清华园");
        pollUntil("the daughter on the map", () -> bubble(false) != null);
        return this;
    }

    /** The phone's position, as the location service gets it (a minute after the last one). */
    HomeFamily fix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        return this;
    }

    /** The process ends: the location service stops. */
    void close() {
        if (service != null) service.destroy();
    }

    /** What the geocoder answers for any point or name: one address, here. */
    void place(String address, String name) {
        geocodes(address(address, name, LAT, LNG));
    }

    void geocodes(Address... answers) {
        shadowOf(TencentSearch.geocoder(context)).setFromLocation(List.of(answers));
    }

    static Address address(String line, String name, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, line);
        a.setFeatureName(name);
        a.setLocality("北京市");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }

    /** The daughter's phone reports a position. */
    void herLocation(double lat, double lng, String address) {
        call(herToken, "abodeapi/appguardian/location/upload", "{\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"address\":\"" + address + "\",\"batteryLevel\":80,\"appSignal\":4}");
    }

    /** The tab's 60 s poll. */
    void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idle();
    }

    /**
     * Polls until the change shows. The tab's requests overlap, so the reply to an earlier one
     * may land after the poll's own; the next poll shows the change then, as on the phone.
     */
    void pollUntil(String what, BooleanSupplier condition) {
        for (int i = 1; ; i++) {
            poll();
            try {
                waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (i == 3) throw e;
            }
        }
    }

    /** The data of a reply to a call made as one of the family's phones; fails on an error reply. */
    JsonObject call(String token, String path, String json) {
        JsonObject reply = reply(token, path, json);
        if (reply.get("code").getAsInt() != 0) throw new AssertionError(path + ": " + reply);
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    JsonObject reply(String token, String path, String json) {
        Request.Builder b = new Request.Builder().url(app.backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) b.header("authorization", token);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The members' avatar bubbles over their markers. */
    List<View> bubbles() {
        List<View> out = new ArrayList<>();
        ViewGroup mapView = map.findViewById(R.id.fm_map_view);
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View window = mapView.getChildAt(i);
            if (window.getVisibility() == View.VISIBLE && window.findViewById(R.id.avatarBubble) != null) out.add(window);
        }
        return out;
    }

    /** The bubble of the user (the one with the heading sector) or of the daughter; null before it shows. */
    AvatarBubbleView bubble(boolean self) {
        for (View window : bubbles()) {
            boolean heading = window.findViewById(R.id.sector_view).getVisibility() == View.VISIBLE;
            if (heading == self) return window.findViewById(R.id.avatarBubble);
        }
        return null;
    }

    /** Taps the daughter on the map, which opens the member panel on her card. */
    void selectDaughter() {
        bubble(false).performClick();
        idle();
        waitFor("her card", () -> home.getView().findViewById(R.id.ll_set_reminder) != null);
    }

    /** The shown view with this text, the one drawn on top first; null when there is none. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with this text on a dialog on screen, or else on the main screen and its overlays. */
    void tap(String text) {
        tap(main, text);
    }

    /** Taps the view with this text on a dialog on screen, or else on the screen. */
    static void tap(Activity screen, String text) {
        Dialog d = AppDriver.dialog();
        View v = d == null ? null : withText(d.getWindow().getDecorView(), text);
        if (v == null) v = withText(screen.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        // A row reacts to taps, not its label.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Opens the family dialog from "my family" and picks a member by the name it shows. */
    void pick(String name) {
        home.getView().findViewById(R.id.ll_my_family).performClick();
        waitFor(name + " in the family dialog", () -> withText(main.getWindow().getDecorView(), name) != null);
        tap(name);
        waitFor("the member card", () -> home.getView().findViewById(R.id.ll_set_reminder) != null);
    }
}
