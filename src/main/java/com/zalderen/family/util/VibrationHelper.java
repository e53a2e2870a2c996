/*
 * Process-wide wrapper around the device vibrator that offers a one-shot buzz, a short click tick,
 * an endless on/off pattern and a cancel. The vibrator is looked up once in the constructor, and
 * each vibrate call returns early when the device has none.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class VibrationHelper {
    private static volatile VibrationHelper instance;
    private final Context mContext;
    private final Vibrator vibrator;
    /**
     * Starts at 50 ms and is overwritten by startVibrator.
     */
    private long defaultDuration = 50;
    private static final long CLICK_DURATION_MS = 15;
    private static final int CLICK_AMPLITUDE = 80;

    private VibrationHelper(Context context) {
        this.mContext = context;
        // From API 31 the vibrator is VibratorManager's default; older releases use the plain
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            vibrator = vibratorManager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public static VibrationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VibrationHelper.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity;
                    // contexts passed to later calls are ignored.
                    instance = new VibrationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void startVibrator(long duration) {
        if (vibrator == null || !vibrator.hasVibrator()){
            return;
        }
        if (duration > 0) {
            // A positive duration becomes the new default and persists: startVibrator(200)
            // followed by startVibrator(0) vibrates for 200 ms both times.
            defaultDuration = duration;
        }
        vibrator.vibrate(VibrationEffect.createOneShot(defaultDuration, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    public void startClickVibrator() {
        if (vibrator == null || !vibrator.hasVibrator()) return;

        // API 29 and above use the system tick effect; older releases get a 15 ms pulse at
        // amplitude 80 out of 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        } else {
            vibrator.vibrate(VibrationEffect.createOneShot(
                    CLICK_DURATION_MS,
                    CLICK_AMPLITUDE));
        }
    }

    public void startLongVibrator(){
        if (vibrator == null || !vibrator.hasVibrator()){
            return;
        }

        long[] waveform = {1000, 1000, 1000, 1000};
        // Timings alternate off and on, starting with off: wait 1 s, buzz 1 s, wait, buzz. Repeat
        // index 0 loops this until stopVibration.
        vibrator.vibrate(VibrationEffect.createWaveform(waveform, 0));
    }

    public void stopVibration(){
        if (vibrator != null){
            vibrator.cancel();
        }
    }
}
