/*
 * Hosts a map view and shows each family member as a marker whose icon is an invisible 1x1 bitmap,
 * so what the user sees is the info-window view that getInfoWindow inflates for it. Member data
 * arrives through setMembers, updateMemberLocation and updateSelfLocation, and markers are kept in
 * markerMap under String.valueOf(userId). View holders are created lazily in holderMap the first
 * time the map asks for a marker's window. currentMember drives the breathing ripple, the select
 * ring and the stay/place badges, and every sync method reads it. Camera fits requested before the
 * map finishes loading are parked in pendingCameraOp and run once by the map-loaded callback. The
 * host must forward onStart, onResume, onPause and onDestroy.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.EnlargeMapActivity;
import com.zalderen.family.activity.FrozenLocationActivity;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MemberInfoNewHolder;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.SendSosBean;
import com.zalderen.family.databinding.ViewFamilyMapBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.VibrationHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 家庭主页面地图控件：成员 Marker、镜头、SOS 与定位按钮；
 * 相关事件通过 {@link OnFamilyMapListener} 回调。
 */
public class FamilyMapView extends FrameLayout implements TencentMap.InfoWindowAdapter {

    // 镜头动画时长
    private static final int CAMERA_ANIM_DURATION_MS = 500;
    // 卫星/标准图切换阈值（zoom > 18 切卫星）
    private static final int SATELLITE_ZOOM_THRESHOLD = 18;
    // zoomToAllMembers：fit 用
    private static final int FIT_ALL_PADDING_DP = 80;
    /**
     * Added to the side padding to form the top margin in zoomToAllMembers; with 80dp padding the
     * top margin becomes 80 + 60 = 140dp.
     */
    private static final int FIT_ALL_TOP_EXTRA_DP = 60;
    // 选中成员时的缩放级别
    private static final float SELECT_ZOOM = 16.0F;
    private static final int SELECT_BOTTOM_INSET_DP = 200;
    // 底部基础占位（未含 systemBarBottom）
    private static final int BOTTOM_BASE_MARGIN_DP = 80;
    /**
     * Vertical offset, in dp, applied once to each marker's info window when its view is first
     * built (initialize == true in updatePersonView).
     */
    private static final int INFO_WINDOW_OFFSET_DP = 150;
    // 呼吸涟漪颜色
    private static final int BREATHE_COLOR_GREEN = -7038415;
    /**
     * Used for the ripple only when the member's isLeaving is 2; every other value gets the green
     * constant.
     */
    private static final int BREATHE_COLOR_YELLOW = -1062053;
    // 呼吸涟漪圆心纵向偏移
    private static final float BREATHE_OFFSET_Y_DP = -5.0F;

    /**
     * Parent that the off-screen direction indicators are added to and removed from; the map view
     * itself comes from the same binding.
     */
    private FrameLayout mapContainer;

    // ---- 地图 ----
    private TextureMapView mapView;
    /**
     * Obtained from mapView in initMap during construction and used by every camera and marker
     * call after that.
     */
    private TencentMap tencentMap;
    /**
     * Set only by the map-loaded callback. Until then, zoomToAllMembers and updateSelfLocation
     * store their camera move in pendingCameraOp instead of running it.
     */
    private boolean mapLoaded = false;
    /**
     * Set by every explicit camera move or fit. updateSelfLocation auto-centres on the user only
     * while this is false, so an earlier move or fit stops that first jump.
     */
    private boolean initialFitDone = false;
    /**
     * Holds at most one deferred camera move; each new assignment replaces the previous one.
     * moveCameraTo and onDestroy clear it so that a stale fit cannot run after a newer animation
     * or after teardown.
     */
    private Runnable pendingCameraOp;

    // ---- 当前选中 ----
    private MemberBean currentMember = null;

    // ---- Marker 数据 ----
    private final List<MemberBean> members = new ArrayList<>();
    /**
     * Keys are decimal user ids; findMemberByMarker and syncBadgeState parse them back with
     * Integer.parseInt.
     */
    private final Map<String, Marker> markerMap = new HashMap<>();
    /**
     * Filled only by getInfoWindow. An existing entry makes getInfoWindow return null for that
     * marker, so each key's view is built once until removeMarker drops the holder.
     */
    private final Map<String, MemberInfoNewHolder> holderMap = new HashMap<>();
    /**
     * Increases by one for every marker added and never decreases, so the most recently added
     * marker always has the highest zIndex.
     */
    private int maxZIndex = 0;

    // ---- 屏幕外成员方向指示器 ----
    private final List<View> directionIndicators = new ArrayList<>();

    // ---- SOS ----
    private boolean sosLongPressing = false;
    /**
     * Non-null only between an SOS long press that opened the dialog and the finger lift that
     * dismisses it.
     */
    private SosSendDialog sosSendDialog;

    /**
     * May be null; every call site checks it before calling.
     */
    private OnFamilyMapListener listener;

    private boolean overviewCameraInFlight = false;

    // 系统导航栏底部高度（px）
    private int systemBarBottomPx = 0;

    // 防误触：选中动画期间屏蔽头像点击，超时自动解除
    private boolean selectAnimInFlight = false;
    /**
     * Avatar taps are ignored for this long after a tap that changes the selection, unless
     * clearSelection lifts the guard sooner.
     */
    private static final long SELECT_RING_GUARD_MS = 1000;
    /**
     * One shared instance, so removeCallbacks in clearSelection and onDestroy can cancel the reset
     * that was posted by an avatar tap.
     */
    private Runnable selectAnimResetRunnable;

    public FamilyMapView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. init runs after super so the binding can inflate into this
     * already-constructed FrameLayout.
     */
    public FamilyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Holds the views inflated from the layout; assigned in init before anything reads it.
     */
    private ViewFamilyMapBinding binding;

    private void init(Context context) {
        // Passing this as parent attaches the inflated children directly under this FrameLayout.
        binding = ViewFamilyMapBinding.inflate(LayoutInflater.from(context), this);
        mapContainer = binding.fmFrame;
        mapView = binding.fmMapView;
        // Created before any avatar tap can post it, so postDelayed and removeCallbacks always
        // refer to the same object.
        selectAnimResetRunnable = () -> selectAnimInFlight = false;
        initMap();
        initSosGesture();
        initLocationButton();
    }

    // ============ 地图初始化 ============

    private void initMap() {
        // Privacy consent is flagged before the map instance is fetched from the view.
        TencentMapInitializer.setAgreePrivacy(true);
        tencentMap = mapView.getMap();
        // Several info windows may be open at once, which lets every member's avatar bubble stay
        // visible; each marker calls showInfoWindow as soon as it is added.
        tencentMap.enableMultipleInfowindow(true);
        // Makes the map ask this class for window views, which is what gives every placeholder
        // marker its visible avatar.
        tencentMap.setInfoWindowAdapter(this);
        UiSettings uiSettings = tencentMap.getUiSettings();

        uiSettings.setScaleViewEnabled(true);
        uiSettings.setScaleViewFadeEnable(true);
        uiSettings.setAllGesturesEnabled(true);

        // 关闭 SDK 自带定位按钮
        uiSettings.setMyLocationButtonEnabled(false);

        // Initial logo offset of 88dp and 8dp; applyLogoPosition overwrites it later with 80dp
        // plus the navigation-bar height.
        uiSettings.setLogoPosition(0,
                new int[]{AppUtil.dip2px(getContext(), 88), AppUtil.dip2px(getContext(), 8)});

        // 禁用指北针
        tencentMap.getUiSettings().setCompassEnabled(false);

        // onCameraChange fires repeatedly during a move and only forwards to the listener. The
        // heavier work waits for onCameraChangeFinished.
        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (listener != null) {
                    listener.onCameraChange();
                }
            }

            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                float zoom = position.zoom;
                // Strictly greater than: a zoom of exactly 18 keeps the standard map, while 18.5
                // switches to satellite.
                if (zoom > SATELLITE_ZOOM_THRESHOLD) {
                    // 卫星图
                    tencentMap.setMapType(1011);
                } else {
                    // 标准图
                    tencentMap.setMapType(1000);
                }
                // Off-screen indicators are rebuilt only once the camera has stopped, not on every
                // frame of a pan.
                updateDirectionIndicators();
                if (listener != null) listener.onCameraChangeFinished();
            }
        });

        // Runs any deferred fit exactly once. The field is cleared before run() so the operation
        // cannot fire a second time.
        tencentMap.addOnMapLoadedCallback(() -> {
            mapLoaded = true;
            if (pendingCameraOp != null) {
                Runnable op = pendingCameraOp;
                pendingCameraOp = null;
                op.run();
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns the
     * callbacks off.
     */
    public void setOnFamilyMapListener(OnFamilyMapListener l) {
        this.listener = l;
    }

    // ============ 镜头移动 ============

    /**
     * 平滑动画移动相机，动画时长 CAMERA_ANIM_DURATION_MS
     */
    private void moveCameraTo(LatLng target, float zoom) {
        // Drops any fit still waiting for the map to load, so it cannot later jump the camera away
        // from this animated target. Marking initialFitDone also stops updateSelfLocation from
        // recentring.
        pendingCameraOp = null;
        initialFitDone = true;
        tencentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom),CAMERA_ANIM_DURATION_MS,null);
    }

    /**
     * Keeps the current zoom and only pans. An avatar tap uses this form, so selecting a member
     * does not change the zoom level.
     */
    private void moveCameraTo(LatLng target) {
        pendingCameraOp = null;
        initialFitDone = true;
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(target) ,CAMERA_ANIM_DURATION_MS,null);
    }

    /**
     * Public entry that zooms to SELECT_ZOOM on the member's last known position, or shows a toast
     * when the member has none.
     */
    public void moveCameraTo(MemberBean member) {
        if (member == null) return;
        LatLng target = memberLatLng(member);
        if (target == null) {
            AppUtil.toastMessage("暂无定位信息");
            return;
        }
        moveCameraTo(target, SELECT_ZOOM);
    }

    /**
     * 移动镜头以显示所有有定位的成员（缩放级别最高 15）
     */
    public void zoomToAllMembers() {
        LatLngBounds.Builder bb = new LatLngBounds.Builder();
        // Counts members whose location parses. singlePos ends up as the last such member, which
        // is the one used when count is 1.
        int count = 0;
        LatLng singlePos = null;
        for (MemberBean m : members) {
            LatLng pos = memberLatLng(m);
            if (pos == null) continue;
            bb.include(pos);
            singlePos = pos;
            count++;
        }
        // With no located members nothing happens and initialFitDone stays as it was, so a later
        // self fix can still centre the map.
        if (count == 0) return;

        initialFitDone = true;

        // A single point has no span to fit, so the camera centres on it at SELECT_ZOOM without
        // animation.
        if (count == 1) {
            final LatLng fp = singlePos;
            if (mapLoaded) tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fp, SELECT_ZOOM));
            else pendingCameraOp = () -> tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fp, SELECT_ZOOM));
            return;
        }

        // Margins for the span fit: 80dp on the left and right, 2 x 80 = 160dp at the bottom for
        // the bottom bar, and 80 + 60 = 140dp at the top.
        final int padding = AppUtil.dip2px(getContext(), FIT_ALL_PADDING_DP);
        final int bottomMargin = AppUtil.dip2px(getContext(), BOTTOM_BASE_MARGIN_DP * 2);
        final int topMargin = padding + AppUtil.dip2px(getContext(), FIT_ALL_TOP_EXTRA_DP);

        // Second pass over the members that collects the same located points as the first loop.
        List<LatLng> latLngs = new ArrayList<>();
        for (MemberBean m : members) {
            LatLng pos = memberLatLng(m);
            if (pos != null) latLngs.add(pos);
        }
        // The fit is posted to mapView's message queue, so it runs on a later UI-thread turn
        // instead of inside this call or inside the map-loaded callback.
        final Runnable fitRunnable = () -> mapView.post(() -> {
            // The map computes a target and zoom that fit every point inside the given margins; a
            // null result leaves the camera where it is.
            CameraPosition cp = tencentMap.calculateZoomToSpanLevel(null, latLngs, padding, padding,topMargin,bottomMargin);
            if (cp == null) return;
            // Caps the fit at zoom 15. For example, two members 50m apart that would fit at 18 are
            // shown at 15.
            float z = Math.min(cp.zoom, SELECT_ZOOM - 1);
            tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cp.target, z));
        });
        // After load the fit is posted right away. Before load it replaces any pending operation
        // and runs from the map-loaded callback.
        if (mapLoaded) fitRunnable.run();
        else pendingCameraOp = fitRunnable;
    }

    // ============ 数据注入 ============

    public void setMembers(List<MemberBean> list) {
        // A null list is ignored and existing markers stay. An empty list removes every marker.
        if (list == null) return;

        // 差量移除已不在列表中的 marker（不整体清空）
        Set<String> alive = new HashSet<>();
        for (MemberBean m : list) alive.add(String.valueOf(m.getUserId()));
        // Iterates over a copy of the keys because removeMarker deletes entries from markerMap
        // during the loop.
        for (String key : new HashSet<>(markerMap.keySet())) {
            if (!alive.contains(key)) removeMarker(key);
        }

        // The list is replaced only after stale markers are gone, so refreshMarkers updates or
        // adds markers just for the current members.
        members.clear();
        members.addAll(list);
        refreshMarkers();
    }

    /**
     * Programmatic selection: unlike an avatar tap it does not call onMemberMarkerClick, and it
     * does not set the tap guard. currentMember is set first because every helper below reads it.
     */
    public void selectMember(MemberBean member, boolean moveCamera) {
        if (member == null) return;
        currentMember = member;
        // The track button is visible only while a member is selected; clearSelection hides it
        // again.
        binding.ivTrack.setVisibility(VISIBLE);
        // May remove and re-add the member's marker, which discards its holder. The sync calls
        // that follow reach only holders that still exist; a new view is built later by
        // getInfoWindow.
        bringSelectedMemberToFront(moveCamera);
        syncBreatheState();
        playSelectRing(member);
        syncBadgeState();
    }

    /**
     * Does nothing when nothing is selected. Otherwise it undoes each effect of selectMember and
     * ends the tap guard at once.
     */
    public void clearSelection() {
        if (currentMember == null) return;
        currentMember = null;
        binding.ivTrack.setVisibility(GONE);
        syncBreatheState();
        stopSelectRing();
        syncBadgeState();
        // 选中被取消 → 解除防误触保护（不等 1s 超时）
        selectAnimInFlight = false;
        removeCallbacks(selectAnimResetRunnable);
    }

    /**
     * Refreshes only the bubble content and leaves the marker position alone. It needs both a
     * marker and a holder; otherwise the call has no effect.
     */
    public void refreshMemberMarker(MemberBean member) {
        if (member == null) return;
        String key = String.valueOf(member.getUserId());
        Marker marker = markerMap.get(key);
        MemberInfoNewHolder holder = holderMap.get(key);
        if (marker != null && holder != null) {
            updatePersonView(holder, marker, member, false);
        }
    }

    /**
     * Updates one member in place. A member whose userId is not in the current list is ignored
     * entirely, marker included.
     */
    public void updateMemberLocation(MemberBean member) {
        if (member == null) return;

        // 自己（未冻结）的位置用本机定位覆盖
        if (member.getUserId() == DataCache.getInstance().getUserId() && member.getFrozen() != 1 && selfLocation != null) {
            HistoryRecord r = member.getLatestLocation();
            if (r == null) {
                r = new HistoryRecord();
                member.setLatestLocation(r);
            }
            r.setLatitude(String.valueOf(selfLocation.getLatitude()));
            r.setLongitude(String.valueOf(selfLocation.getLongitude()));
        }

        // Replaces the stored object so later lookups, and currentMember when it points to the
        // same user, see the new data.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == member.getUserId()) {
                members.set(i, member);
                if (currentMember != null && currentMember.getUserId() == member.getUserId()) {
                    currentMember = member;
                }
                String key = String.valueOf(member.getUserId());
                Marker marker = markerMap.get(key);
                LatLng pos = memberLatLng(member);
                // A member that had no marker gets one only once a parsable position exists. Its
                // view is filled when getInfoWindow is called.
                if (marker == null) {
                    if (pos != null) addPlaceholderMarker(pos, key);
                } else {
                    if (pos != null) marker.setPosition(pos);
                    MemberInfoNewHolder holder = holderMap.get(key);
                    if (holder != null) updatePersonView(holder, marker, member, false);
                }
                return;
            }
        }
    }

    // 最近一次自身定位
    private TencentLocation selfLocation;

    /**
     * 接收最新的自身定位：
     * 1. 更新自己（未冻结）成员的内存位置与 Marker 位置
     * 2. 首次添加自己的 Marker 且尚未定位过镜头时，把镜头移到自己
     */
    public void updateSelfLocation(TencentLocation location) {
        // The fix is stored even when no member entry matches, so freeze, SOS and the location
        // button can still use it.
        if (location == null) return;
        this.selfLocation = location;
        final int myUid = DataCache.getInstance().getUserId();

        // 寻找自己的 Member 并更新内存位置
        MemberBean mine = null;
        for (MemberBean m : members) {
            // A frozen own entry is skipped so its frozen position is not overwritten. In that
            // case the method stops after storing the fix.
            if (m.getUserId() != myUid || m.getFrozen() == 1) continue;
            mine = m;
            break;
        }
        if (mine == null) return;
        HistoryRecord r = mine.getLatestLocation();
        if (r == null) {
            r = new HistoryRecord();
            mine.setLatestLocation(r);
        }
        r.setLatitude(String.valueOf(location.getLatitude()));
        r.setLongitude(String.valueOf(location.getLongitude()));

        // The marker position comes straight from the fix, without going back through
        // memberLatLng.
        final LatLng myPos = new LatLng(location.getLatitude(), location.getLongitude());
        final String myKey = String.valueOf(myUid);
        Marker self = markerMap.get(myKey);
        if (self != null) {
            self.setPosition(myPos);
        } else {
            addPlaceholderMarker(myPos, myKey);
            // Auto-centres only when the own marker is created and no other camera move or fit has
            // happened yet; after that, new fixes only move the marker.
            if (!initialFitDone) {
                initialFitDone = true;
                if (mapLoaded) {
                    tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPos, SELECT_ZOOM));
                } else {
                    // Waits for the map to load and replaces any fit that was queued earlier.
                    pendingCameraOp = () -> tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPos, SELECT_ZOOM));
                }
            }
        }
    }

    /** 实时更新自绘方向三角朝向 */
    public void updateSelfHeading(float angle) {
        // Rotation takes effect only once the own marker's view has been built; earlier headings
        // are dropped.
        MemberInfoNewHolder holder = holderMap.get(String.valueOf(DataCache.getInstance().getUserId()));
        if (holder != null && holder.sectorView != null) {
            holder.sectorView.setRotation(angle);
        }
    }

    // ============ 生命周期 ============

    public void onStart() {
        // Forwards the host's lifecycle to the map view; the host must call these methods in step
        // with its own.
        mapView.onStart();
    }

    /**
     * Restarts the ripple for the selected member after onPause stopped every one.
     */
    public void onResume() {
        mapView.onResume();
        syncBreatheState();
    }

    /**
     * Stops all ripples while the view is not visible.
     */
    public void onPause() {
        mapView.onPause();
        stopBreatheAnimations();
    }

    /**
     * Clears deferred work first so no queued camera move or guard reset runs against the
     * destroyed map.
     */
    public void onDestroy() {
        pendingCameraOp = null;
        selectAnimInFlight = false;
        removeCallbacks(selectAnimResetRunnable);
        clearDirectionIndicators();
        for (MemberInfoNewHolder holder : holderMap.values()) {
            stopBreathe(holder);
        }
        // The maps are only emptied here; the markers themselves go away with mapView.onDestroy.
        markerMap.clear();
        holderMap.clear();
        mapView.onDestroy();
    }

    // ============ Marker 管理 ============

    private void refreshMarkers() {
        // Other members are refreshed first and the user's own entry last. A newly added own
        // marker therefore gets the highest zIndex and is drawn on top.
        int myUid = DataCache.getInstance().getUserId();
        MemberBean mine = null;
        for (MemberBean member : members) {
            if (member.getUserId() == myUid) {
                mine = member;
                continue;
            }
            refreshMarker(member);
        }
        // 自己最后刷新
        if (mine != null) refreshMarker(mine);

        // Marker 数量变了，呼吸动画可能要重新启动
        syncBreatheState();
    }

    /**
     * Members without a parsable position are skipped. No marker is created for them, and an
     * existing marker is neither moved nor removed.
     */
    private void refreshMarker(MemberBean member) {
        LatLng pos = memberLatLng(member);
        if (pos == null) return;
        String key = String.valueOf(member.getUserId());
        Marker marker = markerMap.get(key);

        if (marker == null) {
            addPlaceholderMarker(pos, key);
        } else {
            marker.setPosition(pos);
            // 若该成员 InfoWindow 已创建，立即刷新内容
            MemberInfoNewHolder holder = holderMap.get(key);
            if (holder != null) updatePersonView(holder, marker, member, false);
        }
    }

    /**
     * Every marker uses a 1x1 ALPHA_8 bitmap as its icon, so on its own it is not visible. The
     * avatar seen on the map is the view-based info window anchored to it.
     */
    private void addPlaceholderMarker(LatLng pos, String markerId) {
        maxZIndex++;
        BitmapDescriptor placeholder = BitmapDescriptorFactory.fromBitmap(
                Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        MarkerOptions markerOptions = new MarkerOptions(pos)
                .icon(placeholder)
                .flat(false)
                .anchor(0.5f, 0.5f)
                .viewInfoWindow(true)  // 使用 View 形式的 InfoWindow
                .level(2)
                .zIndex(maxZIndex);
        // Callers add a marker only when none is stored under the key, or right after
        // removeMarker, so put never replaces a live marker.
        Marker marker = tencentMap.addMarker(markerOptions);
        markerMap.put(markerId, marker);
        // 立即显示 InfoWindow（成员头像气泡）
        marker.showInfoWindow();
    }

    /**
     * Reads currentMember, so callers set it first. The camera animates to SELECT_ZOOM only when
     * requested and a position exists.
     */
    private void bringSelectedMemberToFront(boolean moveCamera) {
        if (currentMember == null) return;
        bringMemberToFront(currentMember);
        if (moveCamera) {
            LatLng pos = memberLatLng(currentMember);
            if (pos != null) moveCameraTo (pos, SELECT_ZOOM);
        }
    }

    /**
     * Finds the marker with the highest zIndex. If the member does not own it, the member's marker
     * is removed and added again with a new maximum. For example, with zIndex values 1, 2 and 3,
     * the member at 1 comes back at 4.
     */
    private void bringMemberToFront(MemberBean member) {
        if (member == null) return;
        String markerId = String.valueOf(member.getUserId());
        String topKey = "";
        float topIdx = -1;
        for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
            if (entry.getValue().getZIndex() > topIdx) {
                topIdx = entry.getValue().getZIndex();
                topKey = entry.getKey();
            }
        }
        // Already on top: nothing is re-created, so its view, ripple and ring keep running.
        if (markerId.equals(topKey)) return;

        // 重新添加 Marker，使其 zIndex 最高
        removeMarker(markerId);
        LatLng pos = memberLatLng(member);
        // Without a position the member is left with no marker at all after the removal.
        if (pos != null) addPlaceholderMarker(pos, markerId);
    }

    /**
     * Removes the marker from the map and both maps, and stops the old view's ripple and select
     * ring. Unknown keys are a no-op.
     */
    private void removeMarker(String markerId) {
        Marker old = markerMap.remove(markerId);
        if (old != null) old.remove();
        MemberInfoNewHolder holder = holderMap.remove(markerId);
        stopBreathe(holder);
        if (holder != null && holder.avatarBubble != null) {
            holder.avatarBubble.cancelSelectAnimation();
        }
    }

    // ============ InfoWindow（map_info_window_layout.xml） ============

    @Override
    public View getInfoWindow(Marker marker) {
        // Called by the map for each marker. It returns null for markers that belong to no member,
        // and for markers whose view was already built, so each view is inflated once per key.
        MemberBean member = findMemberByMarker(marker);
        if (member == null) return null;
        String key = String.valueOf(member.getUserId());

        MemberInfoNewHolder holder = holderMap.get(key);
        if (holder != null) return null;

        // Inflated without a parent because the map takes ownership of the returned view.
        View infoWindowView = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window_layout, null);
        holder = new MemberInfoNewHolder();
        holder.avatarBubble = infoWindowView.findViewById(R.id.avatarBubble);
        holder.sectorView = infoWindowView.findViewById(R.id.sector_view);
        holder.breatheView = infoWindowView.findViewById(R.id.breathe_view);
        // 涟漪圆心纵向偏移
        holder.breatheView.setCenterOffset(0f, BREATHE_OFFSET_Y_DP);

        holder.tvTime = infoWindowView.findViewById(R.id.tv_time);
        holder.llStay = infoWindowView.findViewById(R.id.ll_stay);
        holder.llPlace = infoWindowView.findViewById(R.id.ll_place);
        holder.ivPlaceIcon = infoWindowView.findViewById(R.id.ivPlaceIcon);
        holder.tvPlaceName = infoWindowView.findViewById(R.id.tvPlaceName);
        holder.vPoint = infoWindowView.findViewById(R.id.vPoint);
        holder.ivTagIcon = infoWindowView.findViewById(R.id.ivTagIcon);
        // Keyed like markerMap, so the sync methods, heading and direction-visibility setters can
        // reach this view by user id.
        holderMap.put(key, holder);

        // initialize == true is the only path that sets the info-window offset.
        updatePersonView(holder, marker, member, true);
        return infoWindowView;
    }

    /** 自己的头像气泡 View，尚未创建时为 null */
    public View getSelfAvatarView() {
        // Null until the map has requested the user's own window.
        MemberInfoNewHolder holder = holderMap.get(String.valueOf(DataCache.getInstance().getUserId()));
        return holder != null ? holder.avatarBubble : null;
    }

    /** 自己的方向三角可见性 */
    public void setSelfDirectionVisible(boolean visible) {
        // Stored so that views built later pick it up in updatePersonView; an existing view is
        // updated right away.
        selfDirectionVisible = visible;
        // 同步到已创建 marker
        MemberInfoNewHolder holder = holderMap.get(String.valueOf(DataCache.getInstance().getUserId()));
        if (holder != null && holder.sectorView != null) {
            holder.sectorView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    private boolean selfDirectionVisible = true;

    /**
     * Rebinds both listeners on every call, so they always capture the member object and holder
     * from the latest refresh.
     */
    private void updatePersonView(MemberInfoNewHolder holder, Marker marker, MemberBean member, boolean initialize) {
        boolean isSelf = member.getUserId() == DataCache.getInstance().getUserId();
        boolean isSelected = currentMember != null && currentMember.getUserId() == member.getUserId();

        // 方向三角：仅自己且开启时可见
        holder.sectorView.setVisibility(isSelf && selfDirectionVisible ? VISIBLE : INVISIBLE);

        // 头像
        holder.avatarBubble.setAvatarUrl(member.getAvatar());
        holder.avatarBubble.setOnLongClickListener(v -> {
            // The freeze bubble opens only on the user's own avatar, only while it is selected and
            // has a location record. It offers freezing when not frozen (getFrozen() != 1) and
            // unfreezing otherwise. Returning true consumes the press either way.
            boolean canFreeze = currentMember != null && currentMember.getUserId() == member.getUserId();
            HistoryRecord record = member.getLatestLocation();
            if (isSelf && canFreeze && record != null) {
                VibrationHelper.getInstance(getContext()).startClickVibrator();
                showFreezeBubble(member, holder.avatarBubble, member.getFrozen() != 1);
            }
            return true;
        });
        holder.avatarBubble.setOnClickListener(v -> {
            // Drops taps during the guard window so a quick second tap cannot start another
            // selection while the first animation runs.
            if (selectAnimInFlight) return;
            // A tap on the avatar that is already selected does nothing.
            if (currentMember == null || currentMember.getUserId() != member.getUserId()) {
                selectAnimInFlight = true;
                // Posts the guard reset; clearSelection can end the guard sooner.
                postDelayed(selectAnimResetRunnable, SELECT_RING_GUARD_MS);
                VibrationHelper.getInstance(getContext()).startClickVibrator();
                currentMember = member;
                binding.ivTrack.setVisibility(VISIBLE);
                bringSelectedMemberToFront(false);
                syncBreatheState();
                playSelectRing(member);
                syncBadgeState();
                LatLng pos = memberLatLng(member);
                if (pos != null) moveCameraTo(pos);
                // The listener hears only taps that change the selection, never selectMember
                // calls.
                if (listener != null) listener.onMemberMarkerClick(member);
            }
        });

        // 仅在初始化时设置 InfoWindow 偏移
        if (initialize) {
            // Set once per view so the offset is not applied again on each refresh.
            marker.setInfoWindowOffset(0, AppUtil.dip2px(getContext(), INFO_WINDOW_OFFSET_DP));
        }

        // 呼吸色：isLeaving == 2 用黄色，其余用绿色
        int lastIsLeaving = member.getIsLeaving();
        // The same isLeaving value also picks the progress-ring colour below.
        holder.breatheView.setColor(lastIsLeaving == 2 ? BREATHE_COLOR_YELLOW : BREATHE_COLOR_GREEN);

        // 进度环颜色：isLeaving == 2 用橙色，其余用绿色
        if (lastIsLeaving == 2) {
            holder.avatarBubble.setProgressColor(Color.parseColor("#9E6400"));
        } else {
            holder.avatarBubble.setProgressColor(Color.parseColor("#4A4E01"));
        }

        // 呼吸涟漪：仅选中 marker 显示，未选中隐藏
        if (isSelected) {
            // A selected member with isLeaving 0 shows no ripple; any other value makes the
            // selected member's ripple visible and running.
            if (lastIsLeaving == 0) {
                holder.breatheView.setVisibility(INVISIBLE);
                holder.breatheView.stop();
            } else {
                holder.breatheView.setVisibility(VISIBLE);
                holder.breatheView.start();
            }
        } else {
            holder.breatheView.setVisibility(INVISIBLE);
            holder.breatheView.stop();
        }

        // 红点：有未读提醒时显示
        int newsType = member.getUnreadAlertCount();
        // Any positive unread count shows the dot; zero or negative hides it.
        if (newsType > 0) {
            holder.vPoint.setVisibility(VISIBLE);
        } else {
            holder.vPoint.setVisibility(GONE);
        }
        // 成员类型角标：1 无角标，2 GPS，3 宠物
        if (!TextUtils.isEmpty(member.getMemberType())) {
            if (member.getMemberType().equals("1")) {
                holder.ivTagIcon.setVisibility(GONE);
            } else if (member.getMemberType().equals("2")) {
                holder.ivTagIcon.setVisibility(VISIBLE);
                holder.ivTagIcon.setImageResource(R.drawable.tag_avatar_gps);
            } else if (member.getMemberType().equals("3")) {
                holder.ivTagIcon.setVisibility(VISIBLE);
                holder.ivTagIcon.setImageResource(R.drawable.tag_avatar_pet);
            }
        }
        // 停留 Badge + 地点 Badge（选中态才亮）
        applyBadgeState(holder, member, isSelected);

    }

    /**
     * Both the bubble direction and the arrow drawable come from the marker's screen side. Only
     * side 1 (right of centre) opens leftwards; 0, -1 and 2 all open to the right.
     */
    private void showFreezeBubble(MemberBean member, View targetView, boolean isLock) {
        String memberId = String.valueOf(member.getUserId());
        // Marker 在屏幕中线右侧时气泡向左弹出，否则向右
        boolean right = checkMarkerSide(markerMap.get(memberId)) == 1;
        int layoutRes = isLock ? R.layout.popup_bubble_lock : R.layout.popup_bubble_unlock;

        AnchorPopupWindow.Direction direction =
                right ? AnchorPopupWindow.Direction.LEFT : AnchorPopupWindow.Direction.RIGHT;
        int arrowRes;
        if (isLock) {
            arrowRes = right
                    ? R.drawable.icon_popup_right
                    : R.drawable.icon_popup_left;
        } else {
            arrowRes = right
                    ? R.drawable.icon_unlock_right
                    : R.drawable.icon_unlock_left;
        }

        // The layout is inflated without a parent; the popup window hosts it.
        View bubble = View.inflate(getContext(), layoutRes, null);

        // Anchored to the avatar bubble and closed by a touch outside it.
        AnchorPopupWindow popupWindow = new AnchorPopupWindow.Builder(getContext())
                .setContentView(bubble)
                .setDirection(direction)
                .setCancelOnTouchOutside(true)
                .show(targetView);

        // 按方向设置箭头背景
        bubble.findViewById(R.id.ll_arrow).setBackground(
                ResourcesCompat.getDrawable(getContext().getResources(), arrowRes, null));

        // The lock bubble offers two actions: freezing at the current spot, which goes to
        // confirmFreeze(1), or opening FrozenLocationActivity with the family id.
        if (isLock) {
            bubble.findViewById(R.id.ll_current).setOnClickListener(v -> {
                popupWindow.dismiss();
                confirmFreeze(1);
            });
            bubble.findViewById(R.id.ll_other).setOnClickListener(v -> {
                popupWindow.dismiss();
                Intent intent = new Intent(getContext(), FrozenLocationActivity.class);
                intent.putExtra("familyId", DataCache.getInstance().getFamilyId());
                // NEW_TASK is needed because a view's context is not guaranteed to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            });
        } else {
            // In the unlock layout the whole arrow container is the tap target and leads to
            // confirmFreeze(0).
            bubble.findViewById(R.id.ll_arrow).setOnClickListener(v -> {
                popupWindow.dismiss();
                confirmFreeze(0);
            });
        }
    }

    /**
     * targetFrozen is 1 to freeze and 0 to unfreeze. It picks the prompt text and is passed
     * unchanged to requestFreeze.
     */
    private void confirmFreeze(int targetFrozen) {
        DWCustomDialog dialog = new DWCustomDialog(getContext());
        dialog.setTitleText("温馨提示");
        dialog.setContent(targetFrozen == 1 ? "确定要冻结该位置吗？" : "确定要解冻该位置吗？");
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        // The network request is sent only after the user confirms.
        dialog.setOnConfirmClickListener(() -> requestFreeze(targetFrozen));
        dialog.show();
    }

    /**
     * Needs a positive family id and a device fix; the frozen coordinates come from selfLocation,
     * not from the member record.
     */
    private void requestFreeze(int targetFrozen) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        if (selfLocation == null) {
            AppUtil.toastMessage("暂无定位信息");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        // The target is always the signed-in user, never the selected member.
        params.put("targetUserId", DataCache.getInstance().getUserId());
        params.put("frozen", targetFrozen);
        // 冻结位置取自身定位
        params.put("frozenLng", String.valueOf(selfLocation.getLongitude()));
        params.put("frozenLat", String.valueOf(selfLocation.getLatitude()));
        params.put("frozenAddress", selfLocation.getAddress());
        // The local frozen flag is not changed here; it changes only when new member data arrives.
        // On success a LOCATION_FREEZE event is posted.
        NetworkManager.getInstance().post("abodeapi/appguardian/location/freeze", params,MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
                // Each callback wraps its toast in View.post so it runs on the UI thread.
                post(() -> {
                    AppUtil.toastMessage("操作成功");
                    // 通知刷新成员列表
                    EventBus.getDefault().post(new MessageEvent("LOCATION_FREEZE"));
                });
            }

            @Override
            public void onError(int errorLevel, String errorMessage) {
                post(() -> AppUtil.toastMessage(errorMessage));
            }

            @Override
            public void onFailure(Throwable e) {
                post(() -> AppUtil.toastMessage(e.getMessage()));
            }
        });
    }

    // ============ 屏幕外方向指示器 ============

    /**
     * 判断 Marker 相对屏幕中线的位置：
     *   0 = 距中线 50px 以内
     *   1 = 中线右
     *   -1 = 中线左
     *   2 = 地图、Marker 或 projection 不可用
     */
    private int checkMarkerSide(Marker marker) {
        if (tencentMap == null || marker == null) return 2;
        Projection projection = tencentMap.getProjection();
        if (projection == null) return 2;
        Point point = projection.toScreenLocation(marker.getPosition());
        // Uses the display width, not this view's width. With a width of 1080, midX is 540: x =
        // 560 gives 0 (within 50px), x = 600 gives 1, and x = 400 gives -1.
        int midX = getResources().getDisplayMetrics().widthPixels / 2;
        if (Math.abs(point.x - midX) < 50) return 0;
        return (point.x > midX) ? 1 : -1;
    }

    /** 地图移动时更新屏幕外成员方向指示器 */
    private void updateDirectionIndicators() {
        // Rebuilds every indicator from scratch. Old views are removed first, then one is added
        // per member whose projected point lies outside the display.
        Projection projection = tencentMap.getProjection();
        if (projection == null) return;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int margin = AppUtil.dip2px(getContext(), 20); // 屏幕内边缘留白
        // Bottom limit in pixels for the indicators: 80dp plus the navigation-bar height.
        int bottomMargin = AppUtil.dip2px(getContext(), BOTTOM_BASE_MARGIN_DP) + systemBarBottomPx; // 底部为底栏留出空间

        // 移除旧的指示器
        clearDirectionIndicators();

        for (MemberBean member : members) {
            LatLng pos = memberLatLng(member);
            if (pos == null) continue;

            Point point = projection.toScreenLocation(pos);
            // Uses the full display bounds, so a point exactly on an edge, or hidden behind the
            // bottom bar, still counts as on screen.
            boolean offScreen = point.x < 0 || point.x > screenWidth || point.y < 0 || point.y > screenHeight;
            if (!offScreen) continue;

            Point edge = calculateEdgePoint(point.x, point.y, screenWidth, screenHeight, margin, bottomMargin);
            float angle = calculateDirectionAngle(point.x, point.y, screenWidth / 2f, screenHeight / 2f);
            addDirectionIndicator(edge, angle, member, pos);
        }
    }

    /** 计算屏幕中心指向成员投影点的方向与可见区域边缘的交点（底部留出 bottomMargin） */
    private Point calculateEdgePoint(int x, int y, int screenWidth, int screenHeight, int margin, int bottomMargin) {
        // Scales the ray from the screen centre so it touches the nearer inset edge. For example,
        // with 1080x2000, margin 60 and point (1500, 1000): dx = 960, dy = 0, halfW = 480, t =
        // 0.5, giving (1020, 1000).
        float cx = screenWidth / 2f;
        float cy = screenHeight / 2f;

        float dx = x - cx;
        float dy = y - cy;

        // 中心到可见区域边缘的距离：向下时扣除底部留白，向上时扣除边缘留白
        float halfW = cx - margin;
        // Downward rays stop bottomMargin above the bottom edge; upward rays stop margin below the
        // top edge.
        float halfH = cy - (dy > 0 ? bottomMargin : margin);

        // 求方向向量与矩形边的交点，取最近的
        float tX = Float.MAX_VALUE;
        float tY = Float.MAX_VALUE;
        // A zero component leaves that axis at MAX_VALUE so the other axis decides. Both cannot be
        // zero, because only off-screen points reach this method.
        if (Math.abs(dx) > 0) tX = halfW / Math.abs(dx);
        if (Math.abs(dy) > 0) tY = halfH / Math.abs(dy);
        float t = Math.min(tX, tY);

        // The result is truncated to whole pixels.
        return new Point((int) (cx + dx * t), (int) (cy + dy * t));
    }

    /** 方向角（度），0 为正上方，顺时针增大 */
    private float calculateDirectionAngle(float fromX, float fromY, float toX, float toY) {
        float dx = fromX - toX;
        float dy = fromY - toY;
        // Screen y grows downwards, so atan2(dx, -dy) gives 0 for straight up, 90 for right, 180
        // for down and -90 for left; the next line turns -90 into 270.
        float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
        return angle < 0 ? angle + 360 : angle;
    }

    private void addDirectionIndicator(Point point, float angle, MemberBean member, LatLng pos) {
        // One view is inflated per off-screen member on every rebuild.
        View indicator = LayoutInflater.from(getContext()).inflate(R.layout.layout_direction_indicator, null);

        // 点击方向指示器平滑移到成员位置
        indicator.setOnClickListener(v -> moveCameraTo(pos, 16));

        AppUtil.loadHeader(getContext(), member.getAvatar(), indicator.findViewById(R.id.iv_header));
        // Measuring with two zero (UNSPECIFIED) specs gives the natural size before layout, which
        // the clamping below needs.
        indicator.measure(0,0);
        // 超出屏幕或底栏时把指示器往回推，保证头像完整显示
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // When the view would cross the right edge it shifts left by its full width. For example,
        // x = 1020 with width 120 on a 1080 screen is placed at 900.
        int offsetX = point.x + indicator.getMeasuredWidth() > screenWidth ? -indicator.getMeasuredWidth() : 0;
        int maxBottom = screenHeight - (AppUtil.dip2px(getContext(), BOTTOM_BASE_MARGIN_DP) + systemBarBottomPx);
        // Pushes the view up until its bottom sits at maxBottom. For example, y = 1900 with height
        // 120 and maxBottom 1950 moves it up by 70.
        int offsetY = point.y + indicator.getMeasuredHeight() > maxBottom ? maxBottom - (point.y + indicator.getMeasuredHeight()) : 0;

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The position is set through margins in this FrameLayout-based container.
        params.leftMargin = point.x + offsetX;
        params.topMargin = point.y + offsetY;
        indicator.setLayoutParams(params);

        // 旋转箭头指向成员方向
        View arrow = indicator.findViewById(R.id.iv_arrow);
        arrow.setRotation(angle);

        // Tracked in directionIndicators so clearDirectionIndicators can remove exactly these
        // views.
        mapContainer.addView(indicator);
        directionIndicators.add(indicator);
    }

    /**
     * Removes only the indicator views and leaves the map and other children alone.
     */
    private void clearDirectionIndicators() {
        for (View indicator : directionIndicators) {
            mapContainer.removeView(indicator);
        }
        directionIndicators.clear();
    }

    // ============ SOS ============

    private void initSosGesture() {
        // A short tap shows the tip dialog unless a long press is still in progress.
        binding.fmIvSos.setOnClickListener(v -> {
            if (!sosLongPressing) {
                new SosTipDialog(getContext()).show();
            }
        });

        // The flag is set even when there is no fix, so the finger lift still resets it. Without a
        // fix only a toast is shown.
        binding.fmIvSos.setOnLongClickListener(v -> {
            sosLongPressing = true;
            if (selfLocation == null) {
                AppUtil.toastMessage("请开启位置服务");
                return true;
            }
            sosSendDialog = new SosSendDialog(getContext());
            // Sending happens only from the dialog's own click, never from the long press itself.
            sosSendDialog.setOnClickListener(this::sendSosAlert);
            sosSendDialog.show();
            return true;
        });

        // Returns false so click and long-click handling still run. After a long press, lifting
        // the finger resets the flag and dismisses the dialog, so the dialog stays open only while
        // the button is held.
        binding.fmIvSos.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && sosLongPressing) {
                sosLongPressing = false;
                if (sosSendDialog != null) {
                    sosSendDialog.dismiss();
                    sosSendDialog = null;
                }
            }
            return false;
        });
    }

    /**
     * Returns silently without a positive family id or a device fix; the position, address and
     * name all come from selfLocation.
     */
    private void sendSosAlert() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || selfLocation == null) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        // 经纬度与地址直接取自身定位
        params.put("longitude", selfLocation.getLongitude());
        params.put("latitude", selfLocation.getLatitude());
        params.put("address", selfLocation.getAddress());
        params.put("addressName", selfLocation.getName());
        params.put("alertSource", 3);
        params.put("alertType", 7);

        NetworkManager.getInstance().post("abodeapi/appguardian/alert/trigger", params, SendSosBean.class, new NetworkManager.ApiCallback<SendSosBean>() {
            @Override
            public void onSuccess(SendSosBean sosBean) {
                AppUtil.toastMessage("发送成功");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppUtil.toastMessage(errorMessage);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * The location button targets the user when nothing is selected or the user is selected;
     * otherwise it targets the selected member.
     */
    private void initLocationButton() {
        // 定位按钮：未选中或选中自己时定位自己，否则定位选中的成员
        binding.ivLocation.setOnClickListener(v -> {
            VibrationHelper.getInstance(getContext()).startClickVibrator();
            int myUid = DataCache.getInstance().getUserId();
            boolean locateSelf = currentMember == null || currentMember.getUserId() == myUid;
            MemberBean target = locateSelf ? findMemberById(myUid) : currentMember;
            LatLng pos = target != null ? memberLatLng(target) : null;
            // 自己的成员数据还没有位置 → 用 selfLocation 兜底
            if (pos == null && locateSelf && selfLocation != null) {
                // The device fix is used only when targeting the user; a selected member without a
                // position gets a toast.
                pos = new LatLng(selfLocation.getLatitude(), selfLocation.getLongitude());
            }
            if (pos == null) {
                AppUtil.toastMessage("暂无定位信息");
                return;
            }
            // Raising the own marker happens only for the user. target may be null here, which
            // bringMemberToFront ignores.
            if (locateSelf) {
                bringMemberToFront(target);
            }
            moveCameraTo(pos, SELECT_ZOOM);
        });
        // Opens the track view for the selected member with today's date and the member serialised
        // as JSON; it does nothing without a positive family id or a selection.
        binding.ivTrack.setOnClickListener(v -> {
            int familyId = DataCache.getInstance().getFamilyId();
            if (familyId <= 0 || currentMember == null) {
                return;
            }
            Intent intent = new Intent(getContext(), EnlargeMapActivity.class);
            intent.putExtra("familyId", familyId);
            intent.putExtra("userId", currentMember.getUserId());
            intent.putExtra("date", DateUtils.getYYYY_MM_DD(new Date()));
            intent.putExtra("memberType", currentMember.getMemberType());
            intent.putExtra("currentMember", new Gson().toJson(currentMember));
            getContext().startActivity(intent);
        });
    }

    // ============ Helper ============

    private LatLng memberLatLng(MemberBean member) {
        // Returns null when the record or either coordinate is missing, or when a string does not
        // parse. Every caller treats null as having no location.
        HistoryRecord record = member.getLatestLocation();
        if (record == null || record.getLatitude() == null || record.getLongitude() == null) return null;
        try {
            return new LatLng(Double.parseDouble(record.getLatitude()), Double.parseDouble(record.getLongitude()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Compares marker objects by identity, then parses the key back to a user id to look up the
     * member.
     */
    private MemberBean findMemberByMarker(Marker marker) {
        for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
            if (entry.getValue() == marker) {
                return findMemberById(Integer.parseInt(entry.getKey()));
            }
        }
        return null;
    }

    /**
     * Returns the first member with that id, or null when there is none.
     */
    private MemberBean findMemberById(int userId) {
        for (MemberBean m : members) {
            if (m.getUserId() == userId) return m;
        }
        return null;
    }

    // ============ 呼吸动画管理 ============

    private void stopBreathe(MemberInfoNewHolder holder) {
        // Accepts null holders, as removeMarker passes whatever it found under the key.
        if (holder != null && holder.breatheView != null) holder.breatheView.stop();
    }

    /**
     * 同步呼吸动画状态：仅选中成员且 isLeaving != 0 时播放，其余隐藏并停止。
     * 触发时机：setMembers / selectMember / clearSelection / onResume 等。
     */
    private void syncBreatheState() {
        // 0 stands for no selection, so every holder falls to the hide-and-stop branch.
        int selectedId = currentMember != null ? currentMember.getUserId() : 0;
        for (Map.Entry<String, MemberInfoNewHolder> entry : holderMap.entrySet()) {
            MemberInfoNewHolder holder = entry.getValue();
            if (holder.breatheView == null) {
                continue;
            }
            if (selectedId != 0 && entry.getKey().equals(String.valueOf(selectedId))) {
                // With isLeaving 0 the selected ripple is left untouched here; updatePersonView is
                // what hides it in that case.
                if (currentMember.getIsLeaving() != 0) {
                    holder.breatheView.setVisibility(VISIBLE);
                    holder.breatheView.start();
                }
            } else {
                holder.breatheView.setVisibility(INVISIBLE);
                holder.breatheView.stop();
            }
        }
    }

    /** 停留 Badge：选中态且停留 ≥ 60 秒才显示；地点 Badge：选中态且有地点名才显示 */
    private void applyBadgeState(MemberInfoNewHolder holder, MemberBean member, boolean isSelected) {
        // member may be null when syncBadgeState finds no member for a holder's key; then both
        // badges are hidden.
        HistoryRecord record = member != null ? member.getLatestLocation() : null;
        if (record == null) {
            holder.llStay.setVisibility(INVISIBLE);
            holder.llPlace.setVisibility(GONE);
            return;
        }
        // 停留 Badge 隐藏时用 INVISIBLE，保持 InfoWindow 高度不变
        if (isSelected && record.getStayTime() >= 60) {
            // The threshold is inclusive: a stay of 59 seconds stays hidden, while 60 shows and is
            // formatted by DateUtils.formatSeconds.
            holder.llStay.setVisibility(VISIBLE);
            holder.tvTime.setText(DateUtils.formatSeconds(record.getStayTime()));
        } else {
            holder.llStay.setVisibility(INVISIBLE);
        }
        if (isSelected && !TextUtils.isEmpty(record.getPlaceName())) {
            holder.llPlace.setVisibility(VISIBLE);
            holder.tvPlaceName.setText(record.getPlaceName());
            // The place icon is loaded through Glide each time the badge is shown.
            String tag = AppUtil.getUrlWithTag(record.getTag());
            Glide.with(getContext()).load(tag).into(holder.ivPlaceIcon);
        } else {
            holder.llPlace.setVisibility(GONE);
        }
    }

    /**
     * Re-applies badge visibility to every built view after the selection changes; holders lacking
     * either badge view are skipped.
     */
    private void syncBadgeState() {
        for (Map.Entry<String, MemberInfoNewHolder> entry : holderMap.entrySet()) {
            MemberInfoNewHolder holder = entry.getValue();
            if (holder.llStay == null || holder.llPlace == null) continue;
            boolean isSelected = currentMember != null && entry.getKey().equals(String.valueOf(currentMember.getUserId()));
            applyBadgeState(holder, findMemberById(Integer.parseInt(entry.getKey())), isSelected);
        }
    }

    /**
     * Stops the ripples but leaves their visibility alone; onResume restores state through
     * syncBreatheState.
     */
    private void stopBreatheAnimations() {
        for (MemberInfoNewHolder holder : holderMap.values()) {
            if (holder.breatheView != null) holder.breatheView.stop();
        }
    }

    // ============ 点选选中动画：选中者 play，其他者 cancel ============

    private void playSelectRing(MemberBean selected) {
        // Plays the ring and shake on the selected member's view and cancels the ring on all
        // others; members whose view is not built yet get nothing.
        if (selected == null) return;
        String selectedKey = String.valueOf(selected.getUserId());
        for (Map.Entry<String, MemberInfoNewHolder> entry : holderMap.entrySet()) {
            MemberInfoNewHolder holder = entry.getValue();
            if (holder.avatarBubble == null) continue;
            if (entry.getKey().equals(selectedKey)) {
                holder.avatarBubble.playSelectAnimation();
                holder.avatarBubble.playShakeAnimation();
            } else {
                holder.avatarBubble.cancelSelectAnimation();
            }
        }
    }

    /**
     * Cancels the ring on every built view; it is used when the selection is cleared.
     */
    private void stopSelectRing() {
        for (MemberInfoNewHolder holder : holderMap.values()) {
            if (holder.avatarBubble != null) holder.avatarBubble.cancelSelectAnimation();
        }
    }

    // ============ 外部接口 ============
    // 系统导航栏底部高度变化时更新 Logo 位置与方向指示器
    public void setSystemBarBottom(int bottomPx) {
        // An unchanged height does nothing. Otherwise the logo and the indicators both move to
        // respect the new bottom inset.
        if (systemBarBottomPx == bottomPx) return;
        systemBarBottomPx = bottomPx;
        applyLogoPosition();
        updateDirectionIndicators();
    }

    // ============ Logo 位置控制 ============

    private void applyLogoPosition() {
        // The first offset is 80dp plus the bar height in pixels; the second is a fixed 10 pixels.
        tencentMap.getUiSettings().setLogoPosition(0,
                        new int[]{AppUtil.dip2px(getContext(), 80) + systemBarBottomPx, 10});
    }

    /**
     * Always null, because getInfoWindow already supplies the whole window view.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    // ============ 回调类型 ============

    public interface OnFamilyMapListener {
        /**
         * Called on every camera change during a move, not just once per gesture.
         */
        void onCameraChange();
        /**
         * Called after the map type has been switched and the indicators rebuilt.
         */
        void onCameraChangeFinished();
        /**
         * Fired only when an avatar tap changes the selection; selectMember does not trigger it.
         */
        void onMemberMarkerClick(MemberBean member);
    }
}
