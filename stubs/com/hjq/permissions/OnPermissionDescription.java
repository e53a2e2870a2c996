/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Tells the user why permissions are asked for, while the system asks. */
public interface OnPermissionDescription {

    void onRequestStart(Activity activity, List<IPermission> requestList);

    void onRequestEnd(Activity activity, List<IPermission> requestList);
}
