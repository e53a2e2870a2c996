/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/** Receives the outcome of one request: what is granted and what is still denied. */
public interface OnPermissionCallback {

    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
