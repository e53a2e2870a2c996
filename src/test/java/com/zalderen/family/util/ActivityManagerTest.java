package com.zalderen.family.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerTest {
    public static class Home extends Activity {
    }

    public static class Page extends Activity {
    }

    @Test
    public void backToAPageFinishesOnlyThePagesAboveIt() {
        ActivityManager stack = ActivityManager.getInstance();
        Activity home = Robolectric.buildActivity(Home.class).create().get();
        Activity first = Robolectric.buildActivity(Page.class).create().get();
        Activity second = Robolectric.buildActivity(Page.class).create().get();
        stack.addActivity(home);
        stack.addActivity(first);
        stack.addActivity(second);
        assertTrue(stack.isTopActivity(second));

        stack.backTargetPage(Home.class);

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());
        assertTrue(stack.isTopActivity(home));
        stack.finishAllActivities();
        assertTrue(home.isFinishing());
    }
}
