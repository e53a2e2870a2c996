/*
 * Reports a permission request's outcome through an allowed and a denied method.
 */
package com.zalderen.family.service;

public interface OnPermissionCallback {

    void onAllowed(boolean all);

    void onDenied(boolean never);

}
