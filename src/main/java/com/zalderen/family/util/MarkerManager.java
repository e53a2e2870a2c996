/*
 * Drives the Tencent map's my-location layer and keeps one marker per device on the same map. The
 * constructor makes this object the map's location source and styles the layer. The map then calls
 * activate and deactivate, and updateDirection forwards each TencentLocation through the stored
 * listener only while activated. Device markers sit in markerMap keyed by serial number:
 * addOrUpdateMarker creates or moves them, and updateAllMarker and removeMarker take away those no
 * longer wanted.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.bean.DeviceLocationBean;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerManager implements LocationSource {
    private Context mContext;

    /**
     * Keys are device serial numbers and each value is the marker currently on tencentMap for that
     * device, so keys and visible markers have to change together.
     */
    private Map<String, Marker> markerMap = new HashMap<>();

    private TencentMap tencentMap;
    private MyLocationStyle locationStyle;
    private LocationSource.OnLocationChangedListener locationChangedListener;

    public MarkerManager(Context context, TencentMap tMap) {
        mContext = context;
        tencentMap = tMap;

        // 1. 首先设置地图定位源(LocationSource)为当前类(因为类实现了LocationSource接口)
        MyLocationConfig locationConfig = MyLocationConfig.newBuilder().setLocationSource(this).build();
        // Each later step copies the current config through newBuilder(getMyLocationConfig()) and
        // changes one setting, so the source and enabled flag set earlier carry forward.
        tencentMap.setMyLocationConfig(locationConfig);

        // 2. 然后再启用定位图层
        locationConfig = MyLocationConfig.newBuilder(tencentMap.getMyLocationConfig()).setMyLocationEnabled(true).build();
        tencentMap.setMyLocationConfig(locationConfig);

        // Must run before the next builder reads locationStyle, because setLocMarkerStyle is what
        // assigns that field.
        setLocMarkerStyle();
        locationConfig = MyLocationConfig.newBuilder(tencentMap.getMyLocationConfig()).setMyLocationStyle(locationStyle).build();
        tencentMap.setMyLocationConfig(locationConfig);
    }

    private void setLocMarkerStyle() {
        locationStyle = new MyLocationStyle();
        BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(getBitMap(R.drawable.icon_direction));
        locationStyle.icon(iconDescriptor);
        // 定位marker的类型
        locationStyle.myLocationType(1);
        // 设置定位圈外环的圈边线宽
        locationStyle.strokeWidth(3);
        // 设置定位圈内实心的填充色
        locationStyle.fillColor(mContext.getColor(R.color.style));

        // 东南西北
        BitmapDescriptorFactory.fromAsset("locationcompass/day_compass_direction_east@2x.png");
        BitmapDescriptorFactory.fromAsset("locationcompass/day_compass_direction_south@2x.png");
        BitmapDescriptorFactory.fromAsset("locationcompass/day_compass_direction_west@2x.png");
        BitmapDescriptorFactory.fromAsset("locationcompass/day_compass_direction_north@2x.png");
    }

    /**
     * Scales each axis separately to 640x640, so non-square sources are stretched: a 320x160 icon
     * gets factors 2.0 and 4.0. The decoded bitmap is used without a null check, so the resource
     * must decode to a bitmap.
     */
    private Bitmap getBitMap(int icon) {
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), icon);
        //获取bitmap的高和宽
        int width = bm.getWidth();
        int height = bm.getHeight();
        //目标尺寸
        int newWidth = 640;
        int newHeight = 640;
        //计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        //创建matrix对象
        Matrix matrix = new Matrix();
        //执行缩放操作
        matrix.postScale(scaleWidth, scaleHeight);
        //得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Inflates a fresh icon view on every call, so an existing marker has its icon replaced as
     * well as its position. New markers are anchored at bottom-center (0.5, 1) so the icon's tip
     * sits on the coordinate, and drawn at zIndex 100.
     */
    public void addOrUpdateMarker(DeviceInfo deviceInfo, DeviceLocationBean deviceLocationBean) {
        LatLng latLng = new LatLng(deviceLocationBean.getLat(), deviceLocationBean.getLng());
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(View.inflate(mContext, R.layout.location_marker_layout, null));
        if (markerMap.containsKey(deviceInfo.getDeviceSn())) {
            Marker marker = markerMap.get(deviceInfo.getDeviceSn());
            if (marker != null) {
                marker.setPosition(latLng);
                marker.setIcon(descriptor);
            }
        } else {
            MarkerOptions options = new MarkerOptions(latLng).icon(descriptor)
                    .flat(false).anchor(0.5f, 1f).viewInfoWindow(true).zIndex(100);
            Marker marker = tencentMap.addMarker(options);
            markerMap.put(deviceInfo.getDeviceSn(), marker);
        }
    }

    /**
     * Only removes markers whose serial is absent from the list; listed devices without a marker
     * are not added here. An empty list removes every marker, and a null list throws in the first
     * loop.
     */
    public void updateAllMarker(List<DeviceInfo> deviceInfoList) {
        Set<String> deviceSnSet = markerMap.keySet();
        Set<String> willRemoveSet = new HashSet<>();

        Set<String> listedDeviceSnSet = new HashSet<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            listedDeviceSnSet.add(deviceInfo.getDeviceSn());
        }

        for (String s : deviceSnSet) {
            if (!listedDeviceSnSet.contains(s)) {
                willRemoveSet.add(s);
            }
        }

        // 遍历结束后再移除，避免遍历keySet时修改map
        for (String s : willRemoveSet) {
            removeMarker(s);
        }
    }

    public void removeMarker(String deviceSn) {
        Marker marker = markerMap.remove(deviceSn);
        if (marker != null) {
            marker.remove();
            markerMap.remove(deviceSn);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    /**
     * Copies position, accuracy and getDirection as the bearing into an android.location.Location
     * for the layer; calls before activate or after deactivate are dropped, and a null location
     * would throw only while a listener is set.
     */
    public void updateDirection(TencentLocation  location) {
        if (locationChangedListener != null) {
            Location aLocation = new Location(location.getProvider());
            aLocation.setLatitude(location.getLatitude());
            aLocation.setLongitude(location.getLongitude());
            aLocation.setAccuracy(location.getAccuracy());
            aLocation.setBearing((float) location.getDirection());
            locationChangedListener.onLocationChanged(aLocation);
        }
    }
}
