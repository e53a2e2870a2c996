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
        for (DownloadTask task : tasks) {
            // An AsyncTask runs only once, so a task that has already been started cannot be
            // executed again.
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
