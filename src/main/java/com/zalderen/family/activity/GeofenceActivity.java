/*
 * Lets the user draw guard zones on a map as circles or polygons and remove them by tapping inside
 * one. Every map tap goes to handleMapClick, which acts on currentMode: in CIRCLE mode the first
 * tap sets the centre and the second sets the radius; in POLYGON mode taps collect vertices in
 * tempPoints until the finish button builds the shape. Each finished zone becomes a GeofenceItem
 * that holds its map overlay and a label marker, kept in geofenceList, which the delete path
 * searches with a hit test. Once the map has loaded, location updates centre the camera on the
 * first good fix. The activity's lifecycle calls are passed on to the MapView.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.GeofenceItem;
import com.zalderen.family.databinding.ActivityAddGeofenceBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.DWCustomDialog;
import com.tencent.map.geolocation.TencentGeofenceManager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceActivity extends BaseActivity<ActivityAddGeofenceBinding> implements TencentLocationListener {
    public TencentGeofenceManager fenceManager;

    private TencentLocationManager mLocationManager;
    private TencentMap tencentMap;

    /**
     * Filled by getIntentData; the two ids fall back to 0 when their extra is missing, and name
     * becomes null if its extra is absent.
     */
    private String name = "";
    private int targetUserId;
    private int familyId;

    /**
     * Read by createCircle, which takes index 0 as the centre and the distance to index 1 as the
     * radius, so it needs at least two points.
     */
    private final List<LatLng> circlePoints = new ArrayList<>();
    private final List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * Every zone currently drawn. The delete hit test and the marker click handler scan it in
     * insertion order, and deleteGeofence(GeofenceItem) drops entries from it.
     */
    private List<GeofenceItem> geofenceList = new ArrayList<>();
    private DrawMode currentMode = DrawMode.NONE;
    /**
     * Points of the shape being drawn. changeStatus clears it on every mode change, so switching
     * modes mid-draw discards the partial shape.
     */
    private List<LatLng> tempPoints = new ArrayList<>();

    /**
     * NONE means a map tap is treated as a request to delete the zone under it.
     */
    private enum DrawMode {NONE, CIRCLE, POLYGON}

    @Override
    protected ActivityAddGeofenceBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddGeofenceBinding.inflate(inflater);
    }

    /**
     * getIntentData runs first so the ids are set before any request can use them, and initView
     * runs before initLocation so the map view's callbacks exist before location work starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        initView();
        initLocation();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        targetUserId = intent.getIntExtra("targetUserId", 0);
        familyId = intent.getIntExtra("familyId", 0);
    }

    private void initView() {
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeofenceActivity.this.finish();
            }
        });
        binding.header.tvTitle.setText("设置守护圈");

        // The same map object later receives every circle, polygon and label marker, and those
        // objects are removed through it.
        tencentMap = binding.mapView.getMap();
        tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                handleMapClick(latLng);
            }
        });

        binding.tvUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Acts only in POLYGON mode. A copy of tempPoints is passed because changeStatus clears
        // tempPoints right after, and the new item keeps the list as its vertices.
        binding.tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentMode == DrawMode.POLYGON) {
                    if (tempPoints.size() >= 3) {
                        addPolygonGeofence(new ArrayList<>(tempPoints));
                        currentMode = DrawMode.NONE;
                        changeStatus();
                    } else {
                        AppUtil.toastMessage("至少需要3个顶点");
                    }
                }
            }
        });

        // changeStatus also empties tempPoints here, so the next tap is always read as a fresh
        // centre.
        binding.tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = DrawMode.CIRCLE;
                changeStatus();
                AppUtil.toastMessage("点击地图选择圆心");
            }
        });

        binding.tvPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMode = DrawMode.POLYGON;
                changeStatus();
                AppUtil.toastMessage("依次点击地图添加顶点，点击完成按钮结束");
            }
        });

        // Markers are matched by identity against each zone's label marker. Any match opens the
        // time picker.
        tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                for (int i = 0; i < geofenceList.size(); i++) {
                    if (geofenceList.get(i).getInfoMarker() == marker) {
                        showTimePickerDialog();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Sets up map gestures, click handling and the location manager. Location requests start only
     * from the map-loaded callback, so the first camera move lands on a loaded map.
     */
    private void initLocation() {
        // 创建地理围栏管理器
        fenceManager = new TencentGeofenceManager(getApplicationContext());

        // 获取地图信息
        TencentMap map = binding.mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        // Scale factor 0.5 for the map logo.
        uiSettings.setLogoScale(Float.parseFloat("0.5"));
        uiSettings.setScaleViewEnabled(true);
        uiSettings.setScaleViewFadeEnable(true);

        // 使能地图的各种手势
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);

        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                handleMapClick(latLng);
            }
        });

        map.setOnPolygonClickListener(new TencentMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon, LatLng latLng) {
            }
        });

        // 获取定位
        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        // mLocationManager is assigned just above, which startLocation needs before this callback
        // can fire.
        map.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                startLocation();
            }
        });

        map.setOnMarkerDragListener(new TencentMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                LatLng position = marker.getPosition();
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                LatLng position = marker.getPosition();
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                LatLng position = marker.getPosition();
            }
        });
    }

    /**
     * Asks for an update every 5000 ms (5 s). onLocationChanged removes this listener after the
     * first good fix, so in practice one fix is used.
     */
    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // 设置更新间隔
        request.setInterval(5000L);
        // 设置定位级别
        request.setRequestLevel(3);
        // 允许使用gps
        request.setAllowGPS(true);
        // 设置定位模式
        request.setLocMode(10);
        // 设置是否优先gps
        request.setGpsFirst(false);
        // 设置gps时效
        request.setGpsFirstTimeOut(0);
        mLocationManager.requestLocationUpdates(request, this);
    }


    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A failed fix moves nothing and keeps the updates, so the next fix still centres the map.
        if (error != 0 || location == null) {
            return;
        }
        // Zoom level 16, centred on the fix.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
        TencentMap tencentMap = binding.mapView.getMap();
        tencentMap.moveCamera(cameraUpdate);
        // Updates stop after the first good fix, so the camera is centred only once and later user
        // panning is not overridden.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    /**
     * In CIRCLE mode, tapping A stores A and asks for a second point. Tapping B then draws a
     * circle centred on A whose radius is the A-to-B distance (for example 250 m), and the mode
     * returns to NONE. In POLYGON mode each tap adds a vertex, and the prompt changes once there
     * are three.
     */
    private void handleMapClick(LatLng point) {
        if (currentMode == DrawMode.NONE) {
            deleteGeofence(point);
        } else if (currentMode == DrawMode.CIRCLE) {
            if (tempPoints.isEmpty()) {
                tempPoints.add(point);
                AppUtil.toastMessage("请点击另一点确定半径");
            } else {
                LatLng center = tempPoints.get(0);
                // Distance in metres between the two taps. It becomes the circle's radius
                // directly.
                double radius = computeDistance(center, point);
                addCircleGeofence(center, radius);
                currentMode = DrawMode.NONE;
                changeStatus();
            }
        } else if (currentMode == DrawMode.POLYGON) {
            tempPoints.add(point);
            if (tempPoints.size() < 3){
                AppUtil.toastMessage("请添加下一点");
            } else {
                AppUtil.toastMessage("点击完成按钮完成添加");
            }
        }
    }

    /**
     * Clears the in-progress points first, then colours the active mode's button green and the
     * others gray. In NONE mode both are gray.
     */
    private void changeStatus() {
        tempPoints.clear();
        int green = Color.parseColor("#64AE25");
        int gray = Color.parseColor("#333333");
        if (currentMode == DrawMode.CIRCLE) {
            binding.tvCircle.setTextColor(green);
            binding.tvPolygon.setTextColor(gray);
        } else if (currentMode == DrawMode.POLYGON) {
            binding.tvCircle.setTextColor(gray);
            binding.tvPolygon.setTextColor(green);
        } else {
            binding.tvCircle.setTextColor(gray);
            binding.tvPolygon.setTextColor(gray);
        }
    }

    /**
     * Checks zones in list order and opens a dialog only for the first one that contains the tap,
     * so a tap where zones overlap targets the earliest one. Circle containment uses <=, so a tap
     * exactly on the rim counts as inside.
     */
    private void deleteGeofence(LatLng point) {
        if (currentMode != DrawMode.NONE) return;
        for (GeofenceItem item : geofenceList) {
            boolean isContained = false;
            if (item.getType() == GeofenceItem.Type.CIRCLE) {
                isContained = computeDistance(item.getCenter(), point) <= item.getRadius();
            } else {
                if (item.getType() == GeofenceItem.Type.POLYGON) {
                    isContained = isPointInPolygon(point, item.getPoints());
                }
            }
            if (isContained) {
                showDeleteDialog(item);
                // Stopping here means the list is not modified while it is still being iterated.
                // The actual removal happens later, from the dialog.
                break;
            }
        }
    }

    /**
     * On confirm the dialog is dismissed first, then the zone is removed from the map and the list
     * through the GeofenceItem overload. Cancel only dismisses.
     */
    private void showDeleteDialog(GeofenceItem item) {
        DWCustomDialog dialog = new DWCustomDialog(this);
        dialog.setTitleText("温馨提示");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        dialog.setContent("确定要删除当前守护圈吗?");
        dialog.setOnCancelClickListener(new DWCustomDialog.OnCancelClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmClickListener(new DWCustomDialog.OnConfirmClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                deleteGeofence(item);
            }
        });
        dialog.show();
    }

    // 工具方法
    private double computeDistance(LatLng a, LatLng b) {
        return TencentLocationUtils.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude);
    }


    private void addCircleGeofence(LatLng center, double radius) {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms (24 h), which fits in an int without overflow, so
        // the expiry is 24 hours from now.
        long expireTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;

        // ARGB colours: the stroke is an opaque blue and the fill is the same blue with alpha 0x50
        // (80 of 255, about 31%).
        CircleOptions options = new CircleOptions()
                .center(center)
                .radius(radius)
                .strokeColor(0xFF5584FF)
                .strokeWidth(1f)
                .fillColor(0x505584FF);

        // The overlay is kept on the item so deleteGeofence can remove it later. The label marker
        // needs the item's centre and radius, so it is created after the item.
        Circle circle = tencentMap.addCircle(options);
        GeofenceItem item = new GeofenceItem(GeofenceItem.Type.CIRCLE, center, radius, expireTime);
        item.setCircle(circle);
        item.setInfoMarker(createInfoMarker(item));
        geofenceList.add(item);
    }

    private void addPolygonGeofence(List<LatLng> points) {
        long expireTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000;

        PolygonOptions options = new PolygonOptions()
                .addAll(points)
                .strokeColor(0xFF5584FF)
                .strokeWidth(1f)
                .fillColor(0x505584FF);

        Polygon polygon = tencentMap.addPolygon(options);
        LatLng center = computePolygonCenter(points);

        // The item takes ownership of the vertex list, which is the copy made by the finish
        // handler.
        GeofenceItem item = new GeofenceItem(GeofenceItem.Type.POLYGON, points, expireTime);
        item.setPolygon(polygon);
        item.setInfoMarker(createInfoMarker(item));
        geofenceList.add(item);
    }

    /**
     * Returns the midpoint of the bounding box, not the area centroid. For vertices (0,0), (0,2)
     * and (4,0), latitude spans 0 to 4 and longitude spans 0 to 2, giving (2,1). It returns null
     * for a null or empty list. Max trackers start at -Double.MAX_VALUE because Double.MIN_VALUE
     * is the smallest positive double, not the most negative.
     */
    private LatLng computePolygonCenter(List<LatLng> points) {
        if (points == null || points.isEmpty()) return null;

        double minLat = Double.MAX_VALUE;
        double maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;
        double maxLng = -Double.MAX_VALUE;

        for (LatLng latLng : points) {
            minLat = Math.min(minLat, latLng.latitude);
            maxLat = Math.max(maxLat, latLng.latitude);
            minLng = Math.min(minLng, latLng.longitude);
            maxLng = Math.max(maxLng, latLng.longitude);
        }

        double centerLat = (minLat + maxLat) / 2;
        double centerLng = (minLng + maxLng) / 2;

        return new LatLng(centerLat, centerLng);
    }

    /**
     * Places the label at the zone's northern edge. Anchoring at the bottom centre makes it sit
     * just above the zone. The text is the fixed all-day range, the same one createCircle sends.
     * The tag stores the item's expiry time as a boxed Long.
     */
    private Marker createInfoMarker(GeofenceItem item) {
        LatLng point = computeEdgePoint(item);
        View contentView = View.inflate(this, R.layout.marker_date_layout, null);
        TextView timeText = contentView.findViewById(R.id.tv_date);
        timeText.setText("时间: 00:00 - 23:59");
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(contentView);
        // 底部锚点：让 marker 的“底边中心”对准点位
        MarkerOptions options = new MarkerOptions(point)
                .icon(descriptor)
                .anchor(0.5f, 1.0f) // 底边水平居中
                .flat(true);
        Marker marker = tencentMap.addMarker(options);
        marker.setTag(item.getExpireTime());
        return marker;
    }

    /**
     * Circles use the point due north of the centre, and polygons use their northernmost vertex.
     * Any other type gives null.
     */
    private LatLng computeEdgePoint(GeofenceItem item) {
        if (item == null) return null;
        GeofenceItem.Type type = item.getType();
        if (type == GeofenceItem.Type.CIRCLE) {
            return getNorthEdgePoint(item.getCenter(), item.getRadius());
        } else if (type == GeofenceItem.Type.POLYGON) {
            return getHighestLatitudePoint(item.getPoints());
        }
        return null;
    }

    private LatLng getNorthEdgePoint(LatLng center, double radius) {
        // Treats one degree of latitude as about 111,000 m. A 555 m radius gives 0.005°, so a
        // centre at latitude 30.000 gives an edge point at 30.005 with the same longitude.
        double delta = radius / 111000.0;
        double newLat = center.latitude + delta;
        double newLng = center.longitude;
        return new LatLng(newLat, newLng);
    }

    private LatLng getHighestLatitudePoint(List<LatLng> points) {
        if (points == null || points.isEmpty()) return null;
        LatLng maxPoint = points.get(0);
        for (LatLng p : points) {
            // The strict > keeps the first vertex when several share the highest latitude.
            if (p.latitude > maxPoint.latitude) {
                maxPoint = p;
            }
        }
        return maxPoint;
    }

    /**
     * Example: 5,400,000 ms left gives 1 hour with 1,800,000 ms over, which is 30 minutes, so the
     * hour and minute counts are 1 and 30. Leftover seconds are dropped, and zero or negative time
     * gives the expired text.
     */
    private String formatRemainingTime(long expireTime) {
        long diff = expireTime - System.currentTimeMillis();
        if (diff <= 0) return "已过期";
        long hour = diff / (1000 * 60 * 60);
        long minute = (diff % (1000 * 60 * 60)) / (1000 * 60);
        return hour + "小时" + minute + "分";
    }

    /**
     * Ray casting with latitude as y and longitude as x: for each edge that straddles the point's
     * latitude, the ray toward larger longitude crosses it if the point lies west of the edge's
     * crossing, and each crossing flips inside. An odd number of crossings means inside. An empty
     * list skips the loop and gives false. The division is reached only after the straddle test
     * succeeds, so its denominator is never zero.
     */
    private boolean isPointInPolygon(LatLng point, List<LatLng> polygon) {
        int n = polygon.size();
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng pi = polygon.get(i);
            LatLng pj = polygon.get(j);
            if (((pi.latitude > point.latitude) != (pj.latitude > point.latitude)) &&
                    (point.longitude < (pj.longitude - pi.longitude) * (point.latitude - pi.latitude) / (pj.latitude - pi.latitude) + pi.longitude)) {
                inside = !inside;
            }
        }
        return inside;
    }


    private void showTimePickerDialog() {
    }

    private void onTimeSelected(int hour, int minute) {
        // Zero-pads both fields, so hour 7 and minute 5 become "07:05".
        String timeStr = String.format("%02d:%02d", hour, minute);
    }

    /**
     * A circle item has no polygon and a polygon item has no circle, hence the null checks. The
     * label's info window is hidden before the marker is removed, and the item is dropped from
     * geofenceList last.
     */
    private void deleteGeofence(GeofenceItem item) {
        if (item.getCircle() != null) {
            item.getCircle().remove();
        }

        if (item.getPolygon() != null) {
            item.getPolygon().remove();
        }

        if (item.getInfoMarker() != null) {
            item.getInfoMarker().hideInfoWindow();
            item.getInfoMarker().remove();
        }

        geofenceList.remove(item);
    }

    /**
     * Builds a circle fence request (fenceType 1): the centre comes from the first point, the
     * radius is the distance in metres to the second, and an all-day time range is enabled. It
     * posts the request and shows a toast with the success text, the server's message, or the
     * exception message.
     */
    private void createCircle() {
        if (circlePoints.isEmpty() && polygonPoints.isEmpty()) {
            AppUtil.toastMessage("您还未创建任何守护圈");
            return;
        }

        if (circlePoints.size() < 2) {
            AppUtil.toastMessage("守护圈数据未完善");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("creatorUserId", DataCache.getInstance().getUserId());
        params.put("targetUserId", targetUserId);
        params.put("fenceType", 1);
        params.put("fenceName", "");

        Map<String, Object> fenceAreas = new HashMap<>();
        LatLng latLng = circlePoints.get(0);
        fenceAreas.put("centerLng", latLng.getLongitude());
        fenceAreas.put("centerLat", latLng.getLatitude());
        double distance = TencentLocationUtils.distanceBetween(circlePoints.get(0).latitude, circlePoints.get(0).longitude, circlePoints.get(1).latitude, circlePoints.get(1).longitude);
        fenceAreas.put("radius", distance);
        params.put("fenceAreas", fenceAreas);

        params.put("timeRangeEnabled", "1");
        params.put("timeRangeStart", "00:00");
        params.put("timeRangeEnd", "23:59");

        NetworkManager.getInstance().post("guardian/geofence/create", params, Integer.class, new NetworkManager.ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                AppUtil.toastMessage("守护圈创建成功");
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }


    /**
     * Sends userId and geofenceId as GET parameters and shows a toast with the result, the
     * server's message, or the exception message. It does not change the map or geofenceList.
     */
    private void deleteCircle(GeofenceItem item) {
        NetworkManager instance = NetworkManager.getInstance();

        Map<String, Object> params = new HashMap<>();
        params.put("userId", DataCache.getInstance().getUserId());
        params.put("geofenceId", item);

        instance.get("guardian/geofence/deleteGeofence", params, String.class, new NetworkManager.ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                AppUtil.toastMessage("删除成功");
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Each activity lifecycle step is passed to the MapView after the superclass call, which the
     * map needs in order to start, pause and release its rendering with the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        binding.mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.mapView.onDestroy();
    }
}
