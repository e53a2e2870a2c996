/*
 * Stand-in for the Tencent map SDK's Projection (com.tencent.tencentmap.mapsdk.maps): turns
 * coordinates into view pixels and back with a plain linear projection about the camera centre,
 * at TencentMap.pixelsPerDegree() for the camera's zoom (no tilt or rotation).
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Projection {
    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        CameraPosition c = map.getCameraPosition();
        double ppd = map.pixelsPerDegree(c.zoom);
        double x = map.width() / 2.0 + (point.longitude - c.target.longitude) * ppd;
        double y = map.height() / 2.0 - (point.latitude - c.target.latitude) * ppd;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double ppd = map.pixelsPerDegree(c.zoom);
        return new LatLng(c.target.latitude - (point.y - map.height() / 2.0) / ppd,
                c.target.longitude + (point.x - map.width() / 2.0) / ppd);
    }
}
