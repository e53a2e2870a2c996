/*
 * Stand-in for the Tencent location SDK's TencentGeofenceManager (com.tencent.map.geolocation):
 * the app only creates one (GeofenceActivity), and keeps its fences itself, so it only holds the
 * context.
 */
package com.tencent.map.geolocation;

import android.content.Context;

public class TencentGeofenceManager {
    private final Context context;

    public TencentGeofenceManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
