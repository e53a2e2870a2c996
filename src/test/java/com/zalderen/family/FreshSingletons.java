package com.zalderen.family;

import com.zalderen.family.util.MediaPlayerUtils;
import com.zalderen.family.util.WeatherManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric plugin for the tests: MediaPlayerUtils and WeatherManager are singletons holding
 * the application of the test that made them (and the screens that observe the player, the speech
 * engine), so each test's application starts without them (a new process would); else a screen
 * left open by an earlier test hears the next test's player, and the weather is spoken by an
 * earlier test's speech engine.
 */
public class FreshSingletons implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(MediaPlayerUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(WeatherManager.class, "mSingleton", null);
    }
}
