/*
 * Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation).
 * The SDK locates with a native engine; here the work is handed on to Android's LocationManager:
 * updates and single fixes are asked of its gps (when the request allows GPS), network and fused
 * providers, and each fix reaches the listener as a TencentLocation, on the given looper. The
 * address, name and city come from the Geocoder that the search stand-in shares
 * (TencentSearch.geocoder). Under Robolectric a test or run sets the fixes through
 * ShadowLocationManager (setLastKnownLocation, simulateLocation).
 * Request results: 0 started, 1 no location provider, 2 location permission refused.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};
    private static TencentLocationManager instance;
    private static volatile boolean userAgreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, List<LocationListener>> requests = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TencentLocationManager(app);
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static boolean getUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    /** Updates every request interval, on this thread's looper (the main one when it has none). */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return request(request, listener, looper, false);
    }

    /** One fix, the first any provider gives. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, true);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        List<LocationListener> own = requests.remove(listener);
        if (own == null) return;
        for (LocationListener l : own) locationManager.removeUpdates(l);
    }

    /** The newest last known fix of the providers, or null when there is none. */
    public TencentLocation getLastKnownLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : toTencent(best, true);
    }

    @SuppressWarnings("deprecation")
    private synchronized int request(TencentLocationRequest request, TencentLocationListener listener,
                                     Looper looper, boolean single) {
        removeUpdates(listener);
        List<String> providers = new ArrayList<>();
        for (String p : PROVIDERS) {
            if (locationManager.getAllProviders().contains(p)
                    && (request.isAllowGPS() || !LocationManager.GPS_PROVIDER.equals(p))) providers.add(p);
        }
        if (providers.isEmpty()) return 1;
        List<LocationListener> own = new ArrayList<>();
        requests.put(listener, own);
        try {
            for (String provider : providers) {
                LocationListener l = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (single) removeUpdates(listener);
                        listener.onLocationChanged(toTencent(location, request.wantsAddress()), 0, "OK");
                    }

                    @Override
                    public void onProviderEnabled(String name) {
                        listener.onStatusUpdate(name, 1, "enabled");
                    }

                    @Override
                    public void onProviderDisabled(String name) {
                        listener.onStatusUpdate(name, 0, "disabled");
                    }
                };
                own.add(l);
                if (single) {
                    locationManager.requestSingleUpdate(provider, l, looper);
                } else {
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, l, looper);
                }
            }
        } catch (SecurityException e) {
            removeUpdates(listener);
            return 2;
        }
        return 0;
    }

    private TencentLocation toTencent(Location location, boolean withAddress) {
        String address = "";
        String name = "";
        String city = "";
        if (withAddress && android.location.Geocoder.isPresent()) {
            try {
                @SuppressWarnings("deprecation")
                List<Address> found = TencentSearch.geocoder(context)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) address = a.getAddressLine(0);
                    if (a.getFeatureName() != null) name = a.getFeatureName();
                    if (a.getLocality() != null) city = a.getLocality();
                    else if (a.getSubAdminArea() != null) city = a.getSubAdminArea();
                }
            } catch (Exception ignored) {
                // No address this time: the fix itself still stands.
            }
        }
        return new TencentLocation(new Location(location), address, name, city);
    }
}
