package com.zalderen.family;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.backend.BackendServer;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.util.ActivityManager;
import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.DataCache;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Test helper: runs the app as the host does, against the backend stand-in. Robolectric has
 * already started MyApplication. Tests that use it run in
 * {@code @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)}, as on a device: the main thread runs
 * by itself (once the privacy terms are accepted, the app's NeverCrash keeps it in a loop of its
 * own), and every step here is handed to it. {@link #open} starts a screen, {@link #followStart}
 * opens the screen the app asked for last, {@link #click} and {@link #type} act on views,
 * {@link #waitFor} waits for the network's answer. {@link #signedInMain} logs in quickly (the SMS
 * endpoints, storing what LoginActivity stores) and opens MainActivity with the family loaded.
 */
public final class AppDriver {
    public static final String PHONE = "13800138000";
    public static final String CODE = "2468";

    public final BackendServer backend = new BackendServer();

    /** Starts the backend stand-in (it points the app at itself) with the SMS code it accepts. */
    public AppDriver start() throws IOException {
        // A new process: no player, nor the listeners of a screen from the last test.
        MediaPlayerUtils.getInstance().release();
        backend.start();
        backend.setSmsCode(CODE);
        return this;
    }

    /** Closes the screens, which the app's ActivityManager would keep, and stops the backend. */
    public void stop() throws IOException {
        onMain(() -> ActivityManager.getInstance().finishAllActivities());
        backend.stop();
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the step on the main thread and waits for it. It is posted as the app posts (not as one
     * of Robolectric's control tasks, which the app's own loop would never let finish).
     */
    public static void onMain(Runnable step) {
        if (onMainThread()) {
            step.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(step, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (InterruptedException | TimeoutException e) {
            throw new AssertionError("the main thread did not run the step", e);
        }
    }

    public static <T> T onMain(Supplier<T> step) {
        AtomicReference<T> result = new AtomicReference<>();
        onMain(() -> result.set(step.get()));
        return result.get();
    }

    /** Lets the main thread handle what is due on it now. */
    public static void idle() {
        if (onMainThread()) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            onMain(() -> { });
        }
    }

    /** Lets the splash screen's 3 s timer run out. */
    public static void splashTimerEnds() {
        if (onMainThread()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } else {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            idle();
        }
    }

    /** The phone's GPS reports this position. */
    public static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = onMain(() -> Robolectric.buildActivity(screen, intent).setup().get());
        idle();
        return activity;
    }

    /** The screen the app started last, now opened; null when it started none. */
    public static Activity followStart() {
        Intent next = onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The name of the screen the app started last, without opening it; null when none. */
    public static String nextStart() {
        Intent next = onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    public static void click(View view) {
        onMain(view::performClick);
        idle();
    }

    public static void type(TextView field, String text) {
        onMain(() -> field.setText(text));
    }

    /**
     * Waits (up to 30 s: a loaded machine answers slowly) until the condition, checked on the main
     * thread, holds. A condition whose view or reply is not there yet (a NullPointerException) does
     * not hold yet.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        NullPointerException notYet = null;
        while (true) {
            idle();
            try {
                if (onMain(condition::getAsBoolean)) return;
                notYet = null;
            } catch (NullPointerException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what, notYet);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return onMain(() -> {
            Toast toast = ShadowToast.getLatestToast();
            if (toast == null) return null;
            TextView text = toast.getView().findViewById(R.id.toast_text);
            return text.getText().toString();
        });
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        return onMain(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
    }

    /** The texts shown on the screen and on the dialog over it. */
    public static List<String> texts(Activity screen) {
        Dialog dialog = dialog();
        return onMain(() -> {
            List<String> out = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), out);
            if (dialog != null) collect(dialog.getWindow().getDecorView(), out);
            return out;
        });
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Privacy accepted and logged in as {@link #PHONE} through the backend's SMS endpoints, stored
     * as LoginActivity stores it; then MainActivity, once its family is loaded.
     */
    public MainActivity signedInMain() throws IOException {
        DataCache cache = DataCache.getInstance();
        cache.setAccept(true);
        post("api/user/sms/send", "{\"mobile\":\"" + PHONE + "\"}");
        JsonObject data = post("api/user/sms/login", "{\"mobile\":\"" + PHONE + "\",\"code\":\"" + CODE + "\"}")
                .getAsJsonObject("data");
        cache.setToken(data.get("token").getAsString());
        cache.setUserId(data.get("userId").getAsInt());
        cache.setUserPhone(PHONE);
        cache.setUserInfo(new Gson().fromJson(data.get("userInfo"), UserBean.class));
        MainActivity main = open(MainActivity.class);
        waitFor("the family", () -> cache.getFamilyId() > 0);
        return main;
    }

    /**
     * Grants what the home screen asks for (location, activity recognition, notifications), so it
     * asks for none and starts no permission screen, and the other permissions named.
     */
    public static void grantHomePermissions(String... more) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS);
        if (more.length > 0) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(more);
    }

    /** A call to the backend as the signed-in user's phone makes it (as an outside party would). */
    public JsonObject asUser(String path, String json) throws IOException {
        return post(path, json, DataCache.getInstance().getToken());
    }

    private JsonObject post(String path, String json) throws IOException {
        return post(path, json, null);
    }

    private JsonObject post(String path, String json, String token) throws IOException {
        Request.Builder builder = new Request.Builder().url(backend.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")));
        if (token != null) builder.header("authorization", token);
        Request request = builder.build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
