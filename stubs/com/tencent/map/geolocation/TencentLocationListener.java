/*
 * Stand-in for the Tencent location SDK's TencentLocationListener (com.tencent.map.geolocation):
 * hears each fix (error 0 with a location) and the providers' status changes.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    /** status 1 when the provider was turned on, 0 when off. */
    void onStatusUpdate(String name, int status, String desc);
}
