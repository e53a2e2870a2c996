/*
 * Stand-in for the Tencent map SDK's Polygon (com.tencent.tencentmap.mapsdk.maps.model): a polygon
 * kept by the stand-in map until removed; the map asks it whether a tapped point lies inside.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final TencentMap map;
    private final PolygonOptions options;

    /** Made by TencentMap.addPolygon. */
    public Polygon(TencentMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    /** Even-odd ray casting in degrees. */
    public boolean contains(LatLng point) {
        List<LatLng> pts = options.points;
        boolean inside = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            LatLng a = pts.get(i);
            LatLng b = pts.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        map.remove(this);
    }
}
