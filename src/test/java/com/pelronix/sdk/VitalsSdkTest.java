package com.pelronix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelronix.app.R;
import com.pelronix.app.activity.ActivateActivity;
import com.pelronix.app.activity.IndexActivity;
import com.pelronix.app.activity.ResultActivity;
import com.pelronix.app.activity.WaitActivity;
import com.pelronix.base.data.dto.ResultResp;
import com.pelronix.sdk.api.LaunchResult;
import com.pelronix.sdk.api.VitalsSdkInitOption;
import com.zalderen.family.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import databinding.LayoutResultItemBinding;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/**
 * The vitals SDK as the app calls it, and its own screens, against the licence server stand-in,
 * which always refuses. app.api is instrumented so that the xlog set-up's System.loadLibrary, which
 * loads the SDK's native log library on a device, is a no-op on this JVM host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.api")
public class VitalsSdkTest {
    private final BackendServer server = new BackendServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void start() throws IOException {
        // Retrofit answers on the main thread on Android, which it tells by the VM's name; this host
        // is a JVM, so it is shown Android's name while it picks its platform (once per sandbox).
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        base = server.start();
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private LaunchResult launch(String appId) throws InterruptedException {
        VitalsSdkInitOption option = new VitalsSdkInitOption(base + "open-service/face-detect/sdk/", "7", appId, 1L, "sign");
        AtomicReference<LaunchResult> result = new AtomicReference<>();
        Vitals.INSTANCE.launch(app, option, r -> {
            result.set(r);
            return null;
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void launchChecksItsOptionsAndTheLicenceServerRefusesSoTheSdkStaysUnavailable() throws InterruptedException {
        assertEquals("appId can't be empty", launch(" ").getMessage());

        LaunchResult refused = launch("family-backend");
        assertFalse(refused.getSuccess());
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Authentication failure: 授权被拒绝"));
        assertFalse(Vitals.INSTANCE.checkAvailability());
        try {
            Vitals.INSTANCE.getRecordSampler();
            fail("a sampler without activation");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void indexSendsStartToActivationAndTheLicenceServerRefusesTheCode() throws InterruptedException {
        launch("family-backend");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.startBtn).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());

        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, next).setup().get();
        ((EditText) activate.findViewById(R.id.inputCode)).setText("CODE-1");
        ((Button) activate.findViewById(R.id.btnSubmit)).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("激活失败", message.getText().toString());
        assertFalse(Vitals.INSTANCE.checkAvailability());

        index.findViewById(R.id.startBtn).performClick();
        assertEquals(ActivateActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitUploadsTheVideoAndTheResultPlacesEachVitalInItsRange() throws Exception {
        launch("family-backend");
        server.setFaceScanValues(Map.of("AIFACE_HR", "72", "AIFACE_HRV", "40", "AIFACE_RR", "16",
                "AIFACE_SPO2", "92", "AIFACE_SBP", "150", "AIFACE_DBP", "70"));
        AtomicReference<ResultResp> heard = new AtomicReference<>();
        Vitals.INSTANCE.setResultListener(r -> {
            heard.set(r);
            return null;
        });
        File video = new File(app.getCacheDir(), "face.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});

        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class,
                new Intent(app, WaitActivity.class).putExtra("videoPath", video.getPath())).setup().get();
        await(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(72f, heard.get().getHeartRate(), 0f);
        assertFalse(video.exists());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout list = result.findViewById(R.id.resultList);
        assertEquals(6, list.getChildCount());
        LayoutResultItemBinding hr = LayoutResultItemBinding.bind(list.getChildAt(0));
        assertEquals("静息心率", hr.title.getText().toString());
        assertEquals("72", hr.value.getText().toString());
        assertEquals("正常", hr.label.getText().toString());
        assertEquals("60", hr.rangeStart.getText().toString());
        assertEquals("90", hr.rangeEnd.getText().toString());
        // the normal band takes 3 of the 7 weights, after 2 of them
        int track = hr.track.getWidth();
        assertTrue(track > 0);
        assertEquals(Math.round(track * 3 / 7f), hr.bar.getLayoutParams().width);
        assertEquals(Math.round(track * 2 / 7f), ((ViewGroup.MarginLayoutParams) hr.bar.getLayoutParams()).getMarginStart());
        assertEquals("供氧不足", LayoutResultItemBinding.bind(list.getChildAt(3)).label.getText().toString());
        assertEquals("轻度高血压", LayoutResultItemBinding.bind(list.getChildAt(4)).label.getText().toString());
        TextView qr = result.findViewById(R.id.textQr);
        await(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals("微信扫一扫，发送结果到健康拍小程序", qr.getText().toString());
    }
}
