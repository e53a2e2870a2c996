/*
 * Stand-in for the Tencent map SDK's Marker (com.tencent.tencentmap.mapsdk.maps.model): a point on
 * the stand-in map. It keeps its options, tag and animation; its info window is the view that the
 * map's InfoWindowAdapter gives, shown by the map view over the marker's screen point.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class Marker {
    private final TencentMap map;
    private final MarkerOptions options;
    private Object tag;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private IScaleAnimation animation;
    private boolean removed;

    /** Made by TencentMap.addMarker. */
    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        animation = null;
        map.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        map.refresh();
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        map.refresh();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Moves the info window by these pixels from its place above the marker's point. */
    public void setInfoWindowOffset(int x, int y) {
        infoWindowOffsetX = x;
        infoWindowOffsetY = y;
        map.refresh();
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public void showInfoWindow() {
        if (!removed) map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    /** Null stops the running animation: its end is then not reported. */
    public void setAnimation(IScaleAnimation animation) {
        this.animation = animation;
    }

    /**
     * Runs the set animation: its listener hears the start now and the end once its duration has
     * passed on the main thread, unless the animation was replaced or the marker removed by then.
     */
    public void startAnimation() {
        final IScaleAnimation running = animation;
        if (running == null || removed) return;
        final AnimationListener listener = running.getAnimationListener();
        if (listener != null) listener.onAnimationStart();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (animation == running && !removed && listener != null) listener.onAnimationEnd();
        }, running.getDuration());
    }
}
