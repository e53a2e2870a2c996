/*
 * Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation): one fix,
 * made by the stand-in TencentLocationManager from an Android Location (the bearing is the
 * direction), with the address, place name and city that Android's Geocoder gives for it, or
 * empty strings when it gives none.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public final class TencentLocation {
    private final Location location;
    private final String address;
    private final String name;
    private final String city;

    TencentLocation(Location location, String address, String name, String city) {
        this.location = location;
        this.address = address;
        this.name = name;
        this.city = city;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public String getProvider() {
        return location.getProvider();
    }

    /** Degrees clockwise from north. */
    public double getDirection() {
        return location.getBearing();
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
