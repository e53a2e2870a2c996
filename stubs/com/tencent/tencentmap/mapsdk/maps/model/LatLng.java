/*
 * Stand-in for the Tencent map SDK's LatLng (com.tencent.tencentmap.mapsdk.maps.model): a
 * latitude/longitude pair in degrees, read through its fields or getters.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + ", " + longitude + ")";
    }
}
