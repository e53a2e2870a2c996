package com.zalderen.family.bean;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;

import java.util.List;

/**
 * A geofence drawn on the map: a circle (center and radius in metres) or a polygon, when it
 * expires, and the overlays that show it.
 */
public class GeofenceItem {

    public enum Type {
        CIRCLE, POLYGON
    }

    private final Type type;
    private LatLng center;
    private double radius;
    private List<LatLng> points;
    private final long expireTime;
    private Circle circle;
    private Polygon polygon;
    private Marker infoMarker;

    public GeofenceItem(Type type, LatLng center, double radius, long expireTime) {
        this.type = type;
        this.center = center;
        this.radius = radius;
        this.expireTime = expireTime;
    }

    public GeofenceItem(Type type, List<LatLng> points, long expireTime) {
        this.type = type;
        this.points = points;
        this.expireTime = expireTime;
    }

    public Type getType() {
        return type;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public Marker getInfoMarker() {
        return infoMarker;
    }

    public void setInfoMarker(Marker infoMarker) {
        this.infoMarker = infoMarker;
    }
}
