/*
 * Stand-in for the Tencent map SDK's UiSettings (com.tencent.tencentmap.mapsdk.maps): the map's
 * gesture and control switches. The stand-in map view pans on drags only while scroll gestures are
 * on; the other settings are kept for the controls a renderer would draw.
 */
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private boolean scrollGestures = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean tiltGestures = true;
    private boolean flingGesture = true;
    private boolean myLocationButton;
    private boolean compass = true;
    private boolean scaleView;
    private boolean scaleViewFade;
    private int logoPosition;
    private int[] logoMargins;
    private float logoScale = 1f;

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = zoomGestures = rotateGestures = tiltGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setFlingGestureEnabled(boolean enabled) {
        flingGesture = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleView = enabled;
    }

    public void setScaleViewFadeEnable(boolean enabled) {
        scaleViewFade = enabled;
    }

    /** The logo's corner and its margins in pixels. */
    public void setLogoPosition(int position, int[] margins) {
        logoPosition = position;
        logoMargins = margins;
    }

    public void setLogoScale(float scale) {
        logoScale = scale;
    }
}
