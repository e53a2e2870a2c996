/*
 * Gives typed, final references to the views of the activity_authority layout, rooted in a
 * LinearLayout. These include a nested header binding, a Switch, guard rows, and rows for
 * location, lock, notification, restart, sleep and step. Each of those rows is paired with a
 * status TextView and, for all but step, a status background layout. inflate builds the tree and
 * hands its root to bind, which runs 22 lookups in a fixed order and then the private constructor.
 * The first missing id ends the search with a NullPointerException naming it, so a returned
 * binding has every field set.
 */
package com.zalderen.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalderen.family.R;

public final class ActivityAuthorityBinding implements ViewBinding {
    /**
     * Root of the layout and the value of getRoot; main holds the same object.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding built from the header child by NavHeaderLayoutBinding.bind.
     */
    @NonNull
    public final NavHeaderLayoutBinding header;

    /**
     * The three guard layouts come from ids ll_guard_check, ll_guard_setting and ll_guard_switch
     * and are looked up right after the header.
     */
    @NonNull
    public final LinearLayout llGuardCheck;

    @NonNull
    public final LinearLayout llGuardSetting;

    @NonNull
    public final LinearLayout llGuardSwitch;

    @NonNull
    public final LinearLayout llLocation;

    /**
     * Each ...StatusBg layout pairs by name with a row and its tv...Status text; this field and
     * its siblings are bound from ids such as ll_location_status_bg.
     */
    @NonNull
    public final LinearLayout llLocationStatusBg;

    @NonNull
    public final LinearLayout llLock;

    @NonNull
    public final LinearLayout llLockStatusBg;

    @NonNull
    public final LinearLayout llNotification;

    @NonNull
    public final LinearLayout llNotificationStatusBg;

    @NonNull
    public final LinearLayout llRestart;

    @NonNull
    public final LinearLayout llRestartStatusBg;

    @NonNull
    public final LinearLayout llSleep;

    @NonNull
    public final LinearLayout llSleepStatusBg;

    /**
     * Unlike the other status rows, step has no matching status background field, only llStep and
     * tvStepStatus.
     */
    @NonNull
    public final LinearLayout llStep;

    @NonNull
    public final LinearLayout main;

    /**
     * Typed as the platform android.widget.Switch, so the view under s_guard must be that class or
     * a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Switch sGuard;

    /**
     * The six status texts follow the same order as the rows, from tvLocationStatus to
     * tvStepStatus, and are looked up last in bind.
     */
    @NonNull
    public final TextView tvLocationStatus;

    @NonNull
    public final TextView tvLockStatus;

    @NonNull
    public final TextView tvNotificationStatus;

    @NonNull
    public final TextView tvRestartStatus;

    @NonNull
    public final TextView tvSleepStatus;

    @NonNull
    public final TextView tvStepStatus;

    /**
     * Takes its 24 arguments in the order bind passes them. Many share the type LinearLayout or
     * TextView, so two swapped arguments would still compile; the order here and in bind must stay
     * in step.
     */
    private ActivityAuthorityBinding(@NonNull LinearLayout rootView,
            @NonNull NavHeaderLayoutBinding header, @NonNull LinearLayout llGuardCheck,
            @NonNull LinearLayout llGuardSetting, @NonNull LinearLayout llGuardSwitch,
            @NonNull LinearLayout llLocation, @NonNull LinearLayout llLocationStatusBg,
            @NonNull LinearLayout llLock, @NonNull LinearLayout llLockStatusBg,
            @NonNull LinearLayout llNotification, @NonNull LinearLayout llNotificationStatusBg,
            @NonNull LinearLayout llRestart, @NonNull LinearLayout llRestartStatusBg,
            @NonNull LinearLayout llSleep, @NonNull LinearLayout llSleepStatusBg,
            @NonNull LinearLayout llStep, @NonNull LinearLayout main, @NonNull Switch sGuard,
            @NonNull TextView tvLocationStatus, @NonNull TextView tvLockStatus,
            @NonNull TextView tvNotificationStatus, @NonNull TextView tvRestartStatus,
            @NonNull TextView tvSleepStatus, @NonNull TextView tvStepStatus) {
        this.rootView = rootView;
        this.header = header;
        this.llGuardCheck = llGuardCheck;
        this.llGuardSetting = llGuardSetting;
        this.llGuardSwitch = llGuardSwitch;
        this.llLocation = llLocation;
        this.llLocationStatusBg = llLocationStatusBg;
        this.llLock = llLock;
        this.llLockStatusBg = llLockStatusBg;
        this.llNotification = llNotification;
        this.llNotificationStatusBg = llNotificationStatusBg;
        this.llRestart = llRestart;
        this.llRestartStatusBg = llRestartStatusBg;
        this.llSleep = llSleep;
        this.llSleepStatusBg = llSleepStatusBg;
        this.llStep = llStep;
        this.main = main;
        this.sGuard = sGuard;
        this.tvLocationStatus = tvLocationStatus;
        this.tvLockStatus = tvLockStatus;
        this.tvNotificationStatus = tvNotificationStatus;
        this.tvRestartStatus = tvRestartStatus;
        this.tvSleepStatus = tvSleepStatus;
        this.tvStepStatus = tvStepStatus;
    }

    /**
     * Returns the view bind received, typed as LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAuthorityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and attaches by addView afterwards; parent still
     * gives the root its layout params, and must be non-null when attachToParent is true.
     */
    @NonNull
    public static ActivityAuthorityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_authority, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed in must be a LinearLayout, since it is cast to one for both rootView and
     * main.
     */
    @NonNull
    public static ActivityAuthorityBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The block exits early at the first failed lookup, with id holding that view's id. The
        // order is header, the guard and status rows, the switch, then the status texts, so only
        // the first missing id in that order is reported.
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // The header binding is made at once; any later failure discards it along with the
            // error.
            NavHeaderLayoutBinding binding_header = NavHeaderLayoutBinding.bind(header);

            id = R.id.ll_guard_check;
            LinearLayout llGuardCheck = ViewBindings.findChildViewById(rootView, id);
            if (llGuardCheck == null) {
                break missingId;
            }

            id = R.id.ll_guard_setting;
            LinearLayout llGuardSetting = ViewBindings.findChildViewById(rootView, id);
            if (llGuardSetting == null) {
                break missingId;
            }

            id = R.id.ll_guard_switch;
            LinearLayout llGuardSwitch = ViewBindings.findChildViewById(rootView, id);
            if (llGuardSwitch == null) {
                break missingId;
            }

            id = R.id.ll_location;
            LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
            if (llLocation == null) {
                break missingId;
            }

            id = R.id.ll_location_status_bg;
            LinearLayout llLocationStatusBg = ViewBindings.findChildViewById(rootView, id);
            if (llLocationStatusBg == null) {
                break missingId;
            }

            id = R.id.ll_lock;
            LinearLayout llLock = ViewBindings.findChildViewById(rootView, id);
            if (llLock == null) {
                break missingId;
            }

            id = R.id.ll_lock_status_bg;
            LinearLayout llLockStatusBg = ViewBindings.findChildViewById(rootView, id);
            if (llLockStatusBg == null) {
                break missingId;
            }

            id = R.id.ll_notification;
            LinearLayout llNotification = ViewBindings.findChildViewById(rootView, id);
            if (llNotification == null) {
                break missingId;
            }

            id = R.id.ll_notification_status_bg;
            LinearLayout llNotificationStatusBg = ViewBindings.findChildViewById(rootView, id);
            if (llNotificationStatusBg == null) {
                break missingId;
            }

            id = R.id.ll_restart;
            LinearLayout llRestart = ViewBindings.findChildViewById(rootView, id);
            if (llRestart == null) {
                break missingId;
            }

            id = R.id.ll_restart_status_bg;
            LinearLayout llRestartStatusBg = ViewBindings.findChildViewById(rootView, id);
            if (llRestartStatusBg == null) {
                break missingId;
            }

            id = R.id.ll_sleep;
            LinearLayout llSleep = ViewBindings.findChildViewById(rootView, id);
            if (llSleep == null) {
                break missingId;
            }

            id = R.id.ll_sleep_status_bg;
            LinearLayout llSleepStatusBg = ViewBindings.findChildViewById(rootView, id);
            if (llSleepStatusBg == null) {
                break missingId;
            }

            id = R.id.ll_step;
            LinearLayout llStep = ViewBindings.findChildViewById(rootView, id);
            if (llStep == null) {
                break missingId;
            }

            // No lookup for main: the root itself is used, and id keeps its last value.
            LinearLayout main = (LinearLayout) rootView;

            // findChildViewById is generic, so the cast to Switch happens at this assignment.
            id = R.id.s_guard;
            Switch sGuard = ViewBindings.findChildViewById(rootView, id);
            if (sGuard == null) {
                break missingId;
            }

            id = R.id.tv_location_status;
            TextView tvLocationStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvLocationStatus == null) {
                break missingId;
            }

            id = R.id.tv_lock_status;
            TextView tvLockStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvLockStatus == null) {
                break missingId;
            }

            id = R.id.tv_notification_status;
            TextView tvNotificationStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvNotificationStatus == null) {
                break missingId;
            }

            id = R.id.tv_restart_status;
            TextView tvRestartStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvRestartStatus == null) {
                break missingId;
            }

            id = R.id.tv_sleep_status;
            TextView tvSleepStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvSleepStatus == null) {
                break missingId;
            }

            id = R.id.tv_step_status;
            TextView tvStepStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStepStatus == null) {
                break missingId;
            }

            // Reached only after all 22 lookups succeed; the arguments follow the constructor's
            // parameter order one for one.
            return new ActivityAuthorityBinding((LinearLayout) rootView, binding_header,
                    llGuardCheck, llGuardSetting, llGuardSwitch, llLocation, llLocationStatusBg,
                    llLock, llLockStatusBg, llNotification, llNotificationStatusBg, llRestart,
                    llRestartStatusBg, llSleep, llSleepStatusBg, llStep, main, sGuard,
                    tvLocationStatus, tvLockStatus, tvNotificationStatus, tvRestartStatus,
                    tvSleepStatus, tvStepStatus);
        }
        // If both ll_lock and tv_step_status were absent, the search stops at ll_lock, so id is
        // R.id.ll_lock and the message ends in :id/ll_lock.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
