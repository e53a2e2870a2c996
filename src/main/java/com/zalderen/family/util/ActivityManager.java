package com.zalderen.family.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of open activities, oldest first: BaseActivity adds each page on create
 * and removes it on destroy.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether the activity is the newest one on the stack. */
    public synchronized boolean isTopActivity(Activity activity) {
        return !activities.isEmpty() && activities.get(activities.size() - 1) == activity;
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Finishes every page opened after the newest page of the class; nothing when none is open. */
    public synchronized void finishAfterPage(Class<? extends Activity> target) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == target) {
                while (activities.size() > i + 1) {
                    activities.remove(activities.size() - 1).finish();
                }
                return;
            }
        }
    }

    /** Goes back to the newest page of the class by finishing the pages above it. */
    public void backTargetPage(Class<? extends Activity> target) {
        finishAfterPage(target);
    }
}
