/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

/**
 * One permission: a runtime permission granted through the system dialog, or a special one that
 * the user grants on a settings page.
 */
public interface IPermission {

    String getPermissionName();

    boolean isGranted(Context context);

    /** The settings page to open for it, or null for a runtime permission. */
    Intent getSettingIntent(Context context);
}
