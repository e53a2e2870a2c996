/*
 * Stand-in for the Tencent map SDK's TencentMap (com.tencent.tencentmap.mapsdk.maps). The SDK's
 * native map engine is a renderer that can't run here, so this map draws nothing: it keeps its
 * markers, polylines, polygons, circles, camera, map type, UI settings, my-location layer and
 * listeners, and calls the app's listeners as a map would: onMapLoaded once its TextureMapView is
 * attached and laid out, the camera listener on each camera move, marker, polygon and map clicks
 * from the view's taps (or performMarkerClick / performClick), and the InfoWindowAdapter when a
 * marker's info window is shown; that view is then placed over the marker by the map view.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TencentMap {
    /** The camera a new map starts with: Beijing, at city zoom. */
    private static final CameraPosition START = new CameraPosition(new LatLng(39.909, 116.397), 11f, 0f, 0f);
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final TencentMapContext mapContext = new TencentMapContext();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    private final Set<Marker> shownWindows = new HashSet<>();
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();

    private CameraPosition camera = START;
    private int mapType = 1000;
    private boolean multipleInfoWindows;
    private boolean loaded;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnPolygonClickListener polygonClickListener;
    private MyLocationConfig myLocationConfig = MyLocationConfig.newBuilder().build();
    private LocationSource activeSource;
    private Location myLocation;

    TencentMap(TextureMapView view) {
        this.view = view;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        return line;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** Called by an overlay's own remove(). */
    public void remove(Object overlay) {
        if (overlay instanceof Marker) {
            markers.remove(overlay);
            shownWindows.remove(overlay);
            View window = infoWindows.remove(overlay);
            if (window != null) view.removeView(window);
        } else {
            polylines.remove(overlay);
            polygons.remove(overlay);
            circles.remove(overlay);
        }
    }

    // ---- info windows ----

    public void enableMultipleInfowindow(boolean enable) {
        multipleInfoWindows = enable;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Asks the adapter for the marker's window (getInfoWindow, then getInfoContents). A null
     * answer keeps the window the marker already has; with none, nothing is shown.
     */
    public void showInfoWindow(Marker marker) {
        if (!multipleInfoWindows) {
            for (Marker other : new ArrayList<>(infoWindows.keySet())) {
                if (other != marker) hideInfoWindow(other);
            }
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        View old = infoWindows.get(marker);
        if (window != null && window != old) {
            if (old != null) view.removeView(old);
            if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
            view.addView(window, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            infoWindows.put(marker, window);
            old = window;
        }
        if (old != null) {
            shownWindows.add(marker);
            refresh();
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (shownWindows.remove(marker)) refresh();
    }

    public boolean isInfoWindowShown(Marker marker) {
        return shownWindows.contains(marker);
    }

    /** Re-places the info windows after a camera, marker or view change. */
    public void refresh() {
        view.requestLayout();
    }

    /** Puts each shown info window's bottom centre over its marker's point, plus its offset. */
    void layoutInfoWindows() {
        for (Map.Entry<Marker, View> e : infoWindows.entrySet()) {
            Marker marker = e.getKey();
            View window = e.getValue();
            boolean shown = isInfoWindowShown(marker) && marker.isVisible() && marker.getPosition() != null;
            window.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = window.getMeasuredWidth();
            int h = window.getMeasuredHeight();
            int left = p.x - w / 2 + marker.getInfoWindowOffsetX();
            int top = p.y - h + marker.getInfoWindowOffsetY();
            window.layout(left, top, left + w, top + h);
        }
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(this);
        refresh();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * Jumps to the new camera and reports the change now; the finish is reported, and the
     * callback told, once {@code durationMs} has passed on the main thread, unless another camera
     * move came first.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        final CameraPosition target = update.move.apply(this);
        camera = target;
        refresh();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(target);
        handler.postDelayed(() -> {
            if (camera != target) return;
            if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinished(target);
            if (callback != null) callback.onFinish();
        }, durationMs);
    }

    /**
     * The camera that shows every point and marker given with the pixel paddings kept free, or
     * null when there is nothing to show.
     */
    public CameraPosition calculateZoomToSpanLevel(List<Marker> markers, List<LatLng> points,
                                                   int left, int right, int top, int bottom) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        int n = 0;
        if (points != null) for (LatLng p : points) { b.include(p); n++; }
        if (markers != null) for (Marker m : markers) { b.include(m.getPosition()); n++; }
        return n == 0 ? null : fit(b.build(), left, right, top, bottom);
    }

    /** Zooms so the box fills the view less the paddings, centred in that free area. */
    CameraPosition fit(LatLngBounds bounds, int left, int right, int top, int bottom) {
        double freeW = Math.max(1, width() - left - right);
        double freeH = Math.max(1, height() - top - bottom);
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double ppd = Math.min(spanLng > 0 ? freeW / spanLng : Double.MAX_VALUE,
                spanLat > 0 ? freeH / spanLat : Double.MAX_VALUE);
        float zoom = (float) (Math.log(ppd / pixelsPerDegree(0)) / Math.log(2));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        ppd = pixelsPerDegree(zoom);
        LatLng c = bounds.getCenter();
        LatLng target = new LatLng(c.latitude - (bottom - top) / (2 * ppd),
                c.longitude - (left - right) / (2 * ppd));
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    /** A 256 dp world width at zoom 0, doubling with each zoom level. */
    double pixelsPerDegree(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom) / 360.0;
    }

    /** The view's size, or the display's before the view is laid out. */
    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pans the camera by view pixels, as a drag does, reporting the change but not its finish. */
    void scrollBy(float dx, float dy) {
        Point centre = new Point((int) (width() / 2f + dx), (int) (height() / 2f + dy));
        camera = new CameraPosition(projection.fromScreenLocation(centre), camera.zoom, camera.tilt, camera.bearing);
        refresh();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    void scrollEnded() {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinished(camera);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public TencentMapContext getMapContext() {
        return mapContext;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    // ---- clicks ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        polygonClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** A tap on a marker: the listener first; unless it consumes the tap, the info window opens. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** A tap on the map off the markers: the topmost polygon holding the point, then the map. */
    public void performClick(LatLng point) {
        if (polygonClickListener != null) {
            for (int i = polygons.size() - 1; i >= 0; i--) {
                if (polygons.get(i).contains(point)) {
                    polygonClickListener.onPolygonClick(polygons.get(i), point);
                    break;
                }
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** A tap at view pixels: the topmost visible marker within 24 dp of it, else the map. */
    void tap(float x, float y) {
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach && (hit == null || m.getZIndex() >= hit.getZIndex())) hit = m;
        }
        if (hit != null) performMarkerClick(hit);
        else performClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    // ---- loading and my location ----

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) {
            callback.onMapLoaded();
        } else {
            loadedCallbacks.add(callback);
        }
    }

    public void removeOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallbacks.remove(callback);
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        List<OnMapLoadedCallback> callbacks = new ArrayList<>(loadedCallbacks);
        loadedCallbacks.clear();
        for (OnMapLoadedCallback c : callbacks) c.onMapLoaded();
    }

    /** Activates the config's source while the layer is on; the source's fixes become getMyLocation. */
    public void setMyLocationConfig(MyLocationConfig config) {
        myLocationConfig = config;
        LocationSource source = config.isMyLocationEnabled() ? config.getLocationSource() : null;
        if (source == activeSource) return;
        if (activeSource != null) activeSource.deactivate();
        activeSource = source;
        if (source != null) source.activate(location -> myLocation = location);
    }

    public MyLocationConfig getMyLocationConfig() {
        return myLocationConfig;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** From TextureMapView.onDestroy: no listener hears from this map again. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (activeSource != null) activeSource.deactivate();
        activeSource = null;
        loadedCallbacks.clear();
        cameraChangeListener = null;
        mapClickListener = null;
        markerClickListener = null;
        markerDragListener = null;
        polygonClickListener = null;
        infoWindowAdapter = null;
    }

    // ---- listener types ----

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Kept for the map's markers; the stand-in's markers are not draggable, so it is not called. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }
}
