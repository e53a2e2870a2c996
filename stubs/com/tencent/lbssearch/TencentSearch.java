/*
 * Stand-in for the Tencent search SDK's TencentSearch (com.tencent.lbssearch). The SDK asks
 * Tencent's web service; here the work is handed on to Android's Geocoder: geo2address is a
 * reverse lookup of the point (the first answer is the address, the next ones the nearby places),
 * suggestion a lookup of the keyword (after the city, when one is given). Answers reach the
 * listener on the main thread; a failed or empty lookup, or no Geocoder, is an onFailure.
 * Search and the location stand-in share one Geocoder, geocoder(context), so that a test sets its
 * answers once: shadowOf(TencentSearch.geocoder(context)).setFromLocation(addresses).
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class TencentSearch {
    private static final int SUGGESTIONS = 10;
    private static Geocoder sharedGeocoder;
    private static Context sharedContext;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The Geocoder the search and location stand-ins ask, one per application. */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sharedGeocoder == null || sharedContext != app) {
            sharedGeocoder = new Geocoder(app);
            sharedContext = app;
        }
        return sharedGeocoder;
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        LatLng at = param.getLocation();
        Geo2AddressParam.PoiOptions page = param.getPoiOptions();
        int first = 1 + (page.getPageIndex() - 1) * page.getPageSize();
        int max = param.isPoi() ? first + page.getPageSize() - 1 : 1;
        lookup(null, at.latitude, at.longitude, max, listener, addresses -> {
            if (addresses.isEmpty()) return null;
            Address found = addresses.get(0);
            Geo2AddressResultObject.ReverseAddressResult r = new Geo2AddressResultObject.ReverseAddressResult();
            r.address = line(found);
            r.formatted_addresses = new Geo2AddressResultObject.FormattedAddresses();
            r.formatted_addresses.recommend = found.getFeatureName();
            if (param.isPoi()) {
                r.pois = new ArrayList<>();
                for (int i = first; i < addresses.size(); i++) {
                    Address a = addresses.get(i);
                    Poi poi = new Poi();
                    poi.title = a.getFeatureName() != null ? a.getFeatureName() : line(a);
                    poi.address = line(a);
                    poi.latLng = latLng(a);
                    r.pois.add(poi);
                }
            }
            Geo2AddressResultObject result = new Geo2AddressResultObject();
            result.result = r;
            return result;
        });
    }

    public void suggestion(SuggestionParam param, HttpResponseListener<BaseObject> listener) {
        String region = param.getRegion();
        String name = region != null && !region.isEmpty() ? region + " " + param.getKeyword() : param.getKeyword();
        lookup(name, 0, 0, SUGGESTIONS, listener, addresses -> {
            SuggestionResultObject result = new SuggestionResultObject();
            result.data = new ArrayList<>();
            for (Address a : addresses) {
                SuggestionResultObject.SuggestionData d = new SuggestionResultObject.SuggestionData();
                d.title = a.getFeatureName() != null ? a.getFeatureName() : line(a);
                d.address = line(a);
                d.latLng = latLng(a);
                result.data.add(d);
            }
            return result;
        });
    }

    /**
     * Looks up a name, or the point when name is null, and answers on the main thread. From API
     * 33 the Geocoder answers through a listener; before that its blocking call runs on a thread
     * of its own.
     */
    private void lookup(String name, double lat, double lng, int max, HttpResponseListener<BaseObject> listener,
                        Function<List<Address>, BaseObject> toResult) {
        if (!Geocoder.isPresent()) {
            fail(listener, "no geocoder on this device", null);
            return;
        }
        Geocoder geocoder = geocoder(context);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        answer(listener, toResult.apply(addresses));
                    }

                    @Override
                    public void onError(String message) {
                        fail(listener, message, null);
                    }
                };
                if (name != null) {
                    geocoder.getFromLocationName(name, max, answer);
                } else {
                    geocoder.getFromLocation(lat, lng, max, answer);
                }
            } else {
                new Thread(() -> {
                    try {
                        answer(listener, toResult.apply(name != null
                                ? geocoder.getFromLocationName(name, max)
                                : geocoder.getFromLocation(lat, lng, max)));
                    } catch (Exception e) {
                        fail(listener, e.getMessage(), e);
                    }
                }).start();
            }
        } catch (Exception e) {
            fail(listener, e.getMessage(), e);
        }
    }

    private void answer(HttpResponseListener<BaseObject> listener, BaseObject result) {
        if (result == null) {
            fail(listener, "no result", null);
        } else {
            main.post(() -> listener.onSuccess(200, result));
        }
    }

    private void fail(HttpResponseListener<BaseObject> listener, String message, Throwable t) {
        main.post(() -> listener.onFailure(-1, message, t));
    }

    private static String line(Address a) {
        return a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null ? a.getAddressLine(0) : "";
    }

    private static LatLng latLng(Address a) {
        return a.hasLatitude() && a.hasLongitude() ? new LatLng(a.getLatitude(), a.getLongitude()) : null;
    }
}
