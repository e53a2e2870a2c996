package com.zalderen.family.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tasks in the order they were added and starts or cancels them all together.
 */
public class DownloadUtil {
    private final List<DownloadTask> tasks = new ArrayList<>();
    Context context;

    public DownloadUtil(Context context) {
        this.context = context;
    }
    public void addTask(DownloadTask task) {
        tasks.add(task);
    }
    public void startAllTasks() {
        // An AsyncTask runs only once, so a paused (cancelled) task is replaced by a new one with
        // the same URL, path and listener, which downloads the file again.
        tasks.replaceAll(task -> {
            if (!task.isCancelled()) return task;
            DownloadTask again = new DownloadTask(task.getDownloadUrl(), task.getSavePath());
            again.setOnDownloadListener(task.getOnDownloadListener());
            return again;
        });
        for (DownloadTask task : tasks) {
            task.execute(task.getDownloadUrl(), task.getSavePath());
        }
    }
    public void pauseAllTasks() {
        for (DownloadTask task : tasks) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no result is
            // reported.
            task.cancel(true);
        }
    }
}
