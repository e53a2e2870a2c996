/*
 * Stand-in for the Tencent map SDK's PolylineOptions (com.tencent.tencentmap.mapsdk.maps.model):
 * the points and style a Polyline is added with.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color;
    float width;
    boolean lineCap;
    int level;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) this.points.add(p);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** True for round line ends. */
    public PolylineOptions lineCap(boolean lineCap) {
        this.lineCap = lineCap;
        return this;
    }

    public PolylineOptions level(int level) {
        this.level = level;
        return this;
    }
}
