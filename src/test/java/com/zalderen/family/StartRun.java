package com.zalderen.family;

import static com.zalderen.family.AppDriver.click;
import static com.zalderen.family.AppDriver.followStart;
import static com.zalderen.family.AppDriver.open;
import static com.zalderen.family.AppDriver.texts;
import static com.zalderen.family.AppDriver.type;
import static com.zalderen.family.AppDriver.waitFor;

import android.app.Activity;

import com.zalderen.family.activity.GuideActivity;
import com.zalderen.family.activity.LoginActivity;
import com.zalderen.family.activity.SplashActivity;
import com.zalderen.family.util.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (README "Start"): the backend stand-in up, then the app as Robolectric hosts
 * it, from SplashActivity, taken through its screens the way a user would: a first start (privacy
 * terms, login with the SMS code, main screen), then a later start. Each screen reached is
 * printed: its activity and the texts on it. Not part of the test run (its name is no test's):
 * mvn -B -o test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartRun {
    private static void report(Activity screen) {
        System.out.println("\n== " + screen.getClass().getSimpleName());
        for (String text : texts(screen)) System.out.println("   " + text.replace("\n", " "));
    }

    private static Activity afterSplash() {
        AppDriver.splashTimerEnds();
        return followStart();
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver().start();
        try {
            System.out.println("backend stand-in at " + app.backend.url() + ", SMS code " + AppDriver.CODE);
            System.out.println("\n#### first start");
            Activity screen = open(SplashActivity.class);
            report(screen);
            click(AppDriver.dialog().findViewById(R.id.tv_accept));

            LoginActivity login = (LoginActivity) followStart();
            report(login);
            type(login.binding.etPhone, AppDriver.PHONE);
            click(login.binding.tvCode);
            waitFor("the code sent", () -> AppDriver.toast() != null);
            type(login.binding.etCode, AppDriver.CODE);
            click(login.binding.llCheck);
            click(login.binding.tvLogin);
            waitFor("main", () -> AppDriver.nextStart() != null);

            screen = followStart();
            waitFor("the family", () -> DataCache.getInstance().getFamilyId() > 0);
            report(screen);

            System.out.println("\n#### later start");
            screen = open(SplashActivity.class);
            report(screen);
            screen = afterSplash();
            report(screen);
            if (screen instanceof GuideActivity) {
                for (int page = 0; page < 3; page++) click(((GuideActivity) screen).binding.tvContinue);
                screen = followStart();
                report(screen);
            }
        } finally {
            app.stop();
        }
    }
}
