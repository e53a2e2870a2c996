/*
 * Stand-in for the Tencent map SDK's TextureMapView (com.tencent.tencentmap.mapsdk.maps). The SDK
 * draws the map with a native engine, a renderer that can't run here, so this is a plain
 * FrameLayout with a flat background: getMap() gives its TencentMap, which keeps the map's state.
 * The view tells the map it has loaded once attached and laid out, places the shown info windows
 * over their markers, pans the camera on drags and turns taps into marker, polygon and map clicks.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap(this);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A pale land colour, so the map's area shows.
        if (getBackground() == null) setBackgroundColor(0xFFE9EFE3);
    }

    public TencentMap getMap() {
        return map;
    }

    // The lifecycle calls start and stop a renderer; there is none here, only the listeners to
    // drop on destroy.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted, so it runs after the layout pass that follows the attach.
        post(map::onLoaded);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutInfoWindows();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!map.getUiSettings().isScrollGesturesEnabled()) return true;
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                map.scrollBy(lastX - event.getX(), lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.scrollEnded();
                } else {
                    map.tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.scrollEnded();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
