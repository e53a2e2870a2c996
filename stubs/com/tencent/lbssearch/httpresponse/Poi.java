/*
 * Stand-in for the Tencent search SDK's Poi (com.tencent.lbssearch.httpresponse): a place near a
 * reverse-geocoded point. The address is never null; latLng is null when the place has none.
 */
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Poi {
    public String title;
    public String address;
    public LatLng latLng;
}
