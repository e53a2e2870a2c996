/*
 * Calls a RefreshCallback repeatedly on the main thread at a fixed interval until stopped.
 * startTimer builds a Runnable that reposts itself, and isRunning blocks both a second start and
 * any repost after stop.
 */
package com.zalderen.family.util;

import android.os.Handler;
import android.os.Looper;

public class TimerRefreshManager {

    public interface RefreshCallback {
        void onRefresh();
    }

    private Handler handler;
    private Runnable task;
    private RefreshCallback callback;

    private long intervalMillis;
    private boolean isRunning = false;

    public TimerRefreshManager(RefreshCallback callback, long intervalSeconds) {
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        // Seconds are converted to milliseconds here; for example, 30 becomes 30000.
        this.intervalMillis = intervalSeconds * 1000;
    }

    public void startImmediately() {
        startTimer();
    }

    public void start() {
        startTimer();
    }

    private void startTimer() {
        if (isRunning) return;

        isRunning = true;
        task = new Runnable() {
            @Override
            public void run() {
                if (!isRunning) return;

                if (callback != null) callback.onRefresh();

                // Checked again after the callback, so a callback that calls stop() ends the cycle
                // instead of reposting.
                if (isRunning) {
                    handler.postDelayed(this, intervalMillis);
                }
            }
        };

        // The first refresh comes one full interval after the call, for both start and
        // startImmediately.
        handler.postDelayed(task, intervalMillis);
    }

    public void stop() {
        isRunning = false;
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

}
