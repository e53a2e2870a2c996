package com.zalderen.family.fragment;

import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.zalderen.family.AppDriver;
import com.zalderen.family.R;
import com.zalderen.family.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A vendor channel's tap on a family member's push, while the app runs: the home tab on that member. */
@RunWith(RobolectricTestRunner.class)
public class HomePushTest {
    private final AppDriver app = new AppDriver();
    private HomeFamily family;

    @Before
    public void start() throws Exception {
        app.start();
        family = new HomeFamily(app);
    }

    @After
    public void stop() throws Exception {
        family.close();
        app.stop();
    }

    @Test
    public void aTapOnHerMessageSelectsHerOnTheMap() throws Exception {
        family.open();
        JsonObject extra = new JsonObject();
        extra.addProperty("n_extras", "{\"type\":\"TEXT\",\"data\":{\"targetUserId\":" + family.daughter + "}}");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(family.main,
                new Intent(family.context, MainActivity.class).putExtra("JMessageExtra", extra.toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("her card", () -> family.home.getView().findViewById(R.id.ll_set_reminder) != null);
        assertTrue(texts(family.main).contains("女儿"));
    }
}
