package com.zalderen.family;

import com.zalderen.family.util.MediaPlayerUtils;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric plugin for the tests: MediaPlayerUtils is a singleton holding its application and
 * the screens that observe it, so each test's application starts without one (a new process
 * would); else a screen left open by an earlier test hears the next test's player.
 */
public class FreshMediaPlayer implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(MediaPlayerUtils.class, "instance", null);
    }
}
