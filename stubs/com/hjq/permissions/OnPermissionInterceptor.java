/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Sees the outcome of a request before the caller does, and hands it on to the callback. */
public interface OnPermissionInterceptor {

    void onResult(Activity activity, List<IPermission> grantedList, List<IPermission> deniedList,
                  OnPermissionCallback callback);
}
