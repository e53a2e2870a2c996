/*
 * Stand-in for the Tencent map SDK's Circle (com.tencent.tencentmap.mapsdk.maps.model): a circle
 * kept by the stand-in map until removed.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Circle {
    private final TencentMap map;
    private final CircleOptions options;

    /** Made by TencentMap.addCircle. */
    public Circle(TencentMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        map.remove(this);
    }
}
