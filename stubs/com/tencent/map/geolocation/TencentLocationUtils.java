/*
 * Stand-in for the Tencent location SDK's TencentLocationUtils (com.tencent.map.geolocation): the
 * distance in metres between two points, from Android's Location.distanceBetween.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public final class TencentLocationUtils {
    private TencentLocationUtils() {
    }

    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }
}
