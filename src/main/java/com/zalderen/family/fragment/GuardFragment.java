/*
 * Runs the family map screen: a Tencent map with one marker per family member, a bottom sheet with
 * the selected member's details, and a small preview map that draws that member's track for the
 * chosen date. A refresh (timer tick, event or freeze) calls requestMember, whose result
 * configWithMemberData diffs against markerMap, places or moves markers and then calls
 * changeMember, which fires the detail, health, address, history and weather requests. Markers,
 * cached info-window views and members share one key, String.valueOf(userId). The device location
 * feeds sosLocation, which SOS alerts and freezing need, and it moves the user's own marker.
 * Network callbacks check that the fragment is still attached before touching views.
 */
package com.zalderen.family.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalderen.family.R;
import com.zalderen.family.activity.AddressListActivity;
import com.zalderen.family.activity.EditUserInfoActivity;
import com.zalderen.family.activity.EnlargeMapActivity;
import com.zalderen.family.activity.FrozenLocationActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.activity.deviceMember.PetMemberDetailActivity;
import com.zalderen.family.adapter.AddressTagAdapter;
import com.zalderen.family.adapter.CustomBannerAdapter;
import com.zalderen.family.adapter.HistoryAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.AgentBean;
import com.zalderen.family.bean.AlertMessage;
import com.zalderen.family.bean.DeviceDetailInfoBean;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.HistoryRecordInfo;
import com.zalderen.family.bean.InterMessage;
import com.zalderen.family.bean.LogBean;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MemberInfoHolder;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.SendSosBean;
import com.zalderen.family.bean.WeatherBean;
import com.zalderen.family.databinding.FragmentGuardBinding;
import com.zalderen.family.map.HistoryTrackRenderer;
import com.zalderen.family.map.HistoryTrackRepository;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.service.LocationService;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.ClickHelper;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.FloatingEmojiHelper;
import com.zalderen.family.util.LocationServiceManager;
import com.zalderen.family.util.MarkerManager;
import com.zalderen.family.util.TimerRefreshManager;
import com.zalderen.family.util.VibrationHelper;
import com.zalderen.family.util.WeatherManager;
import com.zalderen.family.util.WeatherType;
import com.zalderen.family.util.WifiHelper;
import com.zalderen.family.view.AddressTipsDialog;
import com.zalderen.family.view.AnchorPopupWindow;
import com.zalderen.family.view.BuyGpsDialog;
import com.zalderen.family.view.CustomDialog;
import com.zalderen.family.view.CustomTipDialog;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.EmojiDialog;
import com.zalderen.family.view.HealthDialog;
import com.zalderen.family.view.JoinFamilyPop;
import com.zalderen.family.view.MapMarkerView;
import com.zalderen.family.view.MonthCalendarDialog;
import com.zalderen.family.view.NewcomerDialog;
import com.zalderen.family.view.NiceImageView;
import com.zalderen.family.view.SosSendDialog;
import com.zalderen.family.view.SosTipDialog;
import com.zalderen.family.view.UrgencyDialog;
import com.zalderen.family.view.WeekDateSelectorView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the map's InfoWindowAdapter, so the visible marker content is the view returned from
 * getInfoWindow rather than the marker icon, which is a 1x1 bitmap.
 */
public class GuardFragment extends BaseFragment<FragmentGuardBinding> implements TencentMap.InfoWindowAdapter {
    private TencentMap mTencentMap;
    private BottomSheetBehavior behavior;
    private boolean isExpand;
    /**
     * Created in initView only after initMap has set mTencentMap, because its constructor receives
     * the map; the location observer feeds it each new fix through updateDirection.
     */
    private MarkerManager markerManager;
    /**
     * Current family member list; configWithMemberData replaces its contents in place on each
     * member refresh, and most lookups here scan it linearly by userId.
     */
    private final List<MemberBean> memberBeanList = new ArrayList<>();
    /**
     * Rows for the history list adapter, filled by requestHistory type 1; configWithHistoryData
     * also decides from this list alone whether the track card or the no-data view is shown.
     */
    private final List<HistoryRecord> historyList = new ArrayList<>();
    /**
     * Track points filled by requestHistory type 2, rendered on the preview map by startDrawLine;
     * showTipDialog treats an empty list as "no track for this date".
     */
    private final List<HistoryRecord> lineList = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private final List<AddressBean> addressList = new ArrayList<>();
    private AddressTagAdapter addressTagAdapter;
    /**
     * Drives the periodic requestMember(false) calls; onResume starts it and onPause stops it, so
     * no refresh runs while the fragment is paused.
     */
    private TimerRefreshManager refreshManager;
    // 在类中保存Marker引用
    private final Map<String, Marker> markerMap = new HashMap<>();
    // 在类中保存额外UI组件
    private final Map<String, MemberInfoHolder> memberHolderMap = new HashMap<>();
    // 在类中保存当前最大zIndex
    private float maxZIndex = 5f;
    // 健康数据
    private final List<FamilyDynamicBean> healthList = new ArrayList<>();

    /**
     * Assigned in addDirectionIndicator; clearDirectionIndicators removes views from it only when
     * directionIndicators is non-empty, which can happen only after that assignment.
     */
    private FrameLayout mapContainer;
    /**
     * Latest fix from LocationService, null until the first fix arrives; SOS sending, fall alerts
     * and freezing return early while it is null, and configWithMemberData copies it over the
     * user's own unfrozen position.
     */
    private TencentLocation sosLocation;

    private static final long GPS_DEBOUNCE_DELAY = 300; // 300毫秒防抖延迟
    /**
     * Replaced by each location-provider broadcast; holding the last one lets the next broadcast
     * and onDestroyView cancel it before it runs.
     */
    private Runnable locationCheckRunnable;
    private BroadcastReceiver gpsReceiver;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the fragment.
     */
    private Handler locationCheckHandler = new Handler();

    /**
     * Kept in a field so the SOS button's ACTION_UP handler can dismiss the dialog opened by the
     * long press.
     */
    private SosSendDialog sosSendDialog;
    /**
     * isShow mirrors whether the bottom sheet was last seen expanded; isLongPressing is set by the
     * SOS long-click and cleared when the finger lifts.
     */
    private boolean isShow, isLongPressing = false;

    /**
     * 权限检查
     */
    private void requestPermission() {
        // 检查权限状态
        if (checkAllPermissions()) {
            startLocationService();
        } else {
            String currentDate = DateUtils.getCurrentDate();
            DataCache.getInstance().getString("isPermission");
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLocationPermission();
                }
            }, 10000);

            DataCache.getInstance().setString("isPermission", currentDate);
        }
    }

    /**
     * 检查是否授权
     *
     * @return 是否已授予全部权限
     */
    public boolean checkAllPermissions() {
        List<IPermission> list = new ArrayList<>();
        list.add(PermissionLists.getAccessFineLocationPermission());
        list.add(PermissionLists.getAccessBackgroundLocationPermission());
        list.add(PermissionLists.getActivityRecognitionPermission());
        list.add(PermissionLists.getPostNotificationsPermission());
        return XXPermissions.isGrantedPermissions(requireActivity(), list);
    }

    /**
     * 申请权限
     */
    private void requestLocationPermission() {
        // Requests the same four permissions as checkAllPermissions, with the app's interceptor
        // and description hooks attached to the XXPermissions request.
        XXPermissions xxPermissions = XXPermissions.with(this);
        xxPermissions.permission(PermissionLists.getAccessFineLocationPermission());
        xxPermissions.permission(PermissionLists.getAccessBackgroundLocationPermission());
        xxPermissions.permission(PermissionLists.getActivityRecognitionPermission());
        xxPermissions.permission(PermissionLists.getPostNotificationsPermission());
        xxPermissions.interceptor(new PermissionInterceptor());
        xxPermissions.description(new PermissionDescription());
        xxPermissions.request((grantedList, deniedList) -> {
            // Either fine or background location being granted is enough to start the location
            // service; activity recognition and notification results do not affect it.
            if (grantedList.contains(PermissionLists.getAccessFineLocationPermission()) || grantedList.contains(PermissionLists.getAccessBackgroundLocationPermission())) {
                startLocationService();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.mapView.onResume();
        if (isShow) {
            binding.mapViewPreview.onResume();
        }
        refreshManager.startImmediately();
        if (isAdded() && getActivity() != null) {
            resumeAllBreatheAnimations();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.mapView.onPause();
        binding.mapViewPreview.onPause();
        refreshManager.stop();
        if (isAdded() && getActivity() != null) {
            stopAllBreatheAnimations();
            WeatherManager.getInstance(MyApplication.getInstance()).hide();
        }
    }

    /**
     * Holders come from getInfoWindow; device-type holders never get a breatheDrawable, so the
     * null check skips them.
     */
    private void stopAllBreatheAnimations() {
        for (MemberInfoHolder holder : memberHolderMap.values()) {
            if (holder.breatheDrawable != null) {
                holder.breatheDrawable.stop();
            }
        }
    }

    private void resumeAllBreatheAnimations() {
        for (MemberInfoHolder holder : memberHolderMap.values()) {
            if (holder.breatheDrawable != null) {
                holder.breatheDrawable.start();
            }
        }
    }

    @Override
    protected FragmentGuardBinding getViewBinding(LayoutInflater inflater) {
        return FragmentGuardBinding.inflate(inflater);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setHasFixedSize(true); // 性能优化
        // 禁用默认动画（关键）
        if (binding.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }

        binding.ivInvite.setOnClickListener(v -> new JoinFamilyPop(getActivity()).show(v));
        // A tap opens only the SOS tip dialog; sending requires the long press below.
        binding.ivSos.setOnClickListener(v -> {
            if (!isLongPressing) {
                showSosTipDialog();
            }
        });
        // Sending is offered only once a fix exists; without one the user gets a location-services
        // toast and/or a permission request, and no dialog. Confirming the dialog calls
        // sendAlert(3).
        binding.ivSos.setOnLongClickListener(v -> {
            isLongPressing = true;
            // 已获取到定位时才可发送SOS
            if (sosLocation != null) {
                showSosSendDialog();
            } else {
                if (!isLocationEnabled()) {
                    AppUtil.toastMessage("请开启位置服务");
                }
                if (!checkAllPermissions()) {
                    requestLocationPermission();
                }
            }
            return true; // 消费长按事件
        });
        // 设置触摸监听器监听手指抬起事件
        binding.ivSos.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 检测到手指抬起，取消长按状态
                if (isLongPressing) {
                    isLongPressing = false;
                    if (sosSendDialog != null)
                        sosSendDialog.dismiss();
                }
            }
            return false; // 返回false不拦截事件，让点击和长按事件正常工作
        });

        // Finds the user's own entry; frozen users (getFrozen() == 1) are centred on the server's
        // latest location, others on the live fix, both at zoom 16. Nothing moves if the user is
        // not in memberBeanList or no position exists.
        binding.ivLocation.setOnClickListener(v -> {
            VibrationHelper.getInstance(getActivity()).startVibrator(50L);
            MemberBean bean = null;
            for (int i = 0; i < memberBeanList.size(); i++) {
                MemberBean item = memberBeanList.get(i);
                if (item.getUserId() == DataCache.getInstance().getUserId()) {
                    bean = item;
                    break;
                }
            }
            if (bean != null) {
                if (bean.getFrozen() == 1) {
                    HistoryRecord historyRecord = bean.getLatestLocation();
                    if (historyRecord != null) {
                        // Coordinates arrive as strings; Double.parseDouble throws
                        // NumberFormatException if either is not numeric.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(historyRecord.getLatitude()), Double.parseDouble(historyRecord.getLongitude())), 16);
                        binding.mapView.getMap().moveCamera(cameraUpdate);
                    }
                } else {
                    TencentLocation tencentLocation = LocationService.getLocationLiveData().getValue();
                    if (tencentLocation != null) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude()), 16);
                        binding.mapView.getMap().moveCamera(cameraUpdate);
                    }
                }
            }
        });
        binding.llSelectDate.setOnClickListener(v -> showSelectDateDialog());

        WeekDateSelectorView dateSelectorView = binding.dateSelectorView;

        // 设置当前选中日期
        dateSelectorView.setSelectedDate(
                DateUtils.getCurrentYear(),
                DateUtils.getCurrentMonth(),
                DateUtils.getCurrentDay()
        );

        // 设置日期选择监听
        dateSelectorView.setOnDateSelectedListener((year, month, day) -> {
            // Month 3 and day 7 become "03" and "07". tvDate must be set before the two requests,
            // because requestHistory reads the date from that view's text.
            String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            binding.tvDate.setText(date);
            // 刷新历史轨迹
            requestHistory(1);
            // 刷新绘制轨迹
            requestHistory(2);
        });

        // Same yyyy-MM-dd form as the selector listeners produce, which showTipDialog relies on
        // when it compares against today.
        binding.tvDate.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));

        // An empty listener still makes the cover clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        binding.rlCover.setOnClickListener(v -> {

        });

        AppUtil.loadLocationLocalData();
        // 初始化地图
        initMap();
        // 初始化BottomSheet属性
        initBottomSheetConfig();

        // 初始化标记管理器
        markerManager = new MarkerManager(requireActivity(), mTencentMap);

        // Timer refreshes pass false, so they move existing markers without re-centring the camera
        // on the current member.
        refreshManager = new TimerRefreshManager(() -> {
            requestMember(false);
        }, 60);

        // The device fix is always kept for SOS and freezing, and moves the map's my-location
        // layer. The user's own marker only follows it while the position is not frozen.
        LocationService.getLocationLiveData().observe(getViewLifecycleOwner(), location -> {
            // 检查 Fragment 是否还附着在 Activity 上，并且 Activity 不为 null
            if (isAdded() && getActivity() != null) {
                // The marker is looked up by String.valueOf(userId), the key setMarkerIcon uses;
                // if none exists yet nothing moves, and the next member refresh places it using
                // sosLocation through configWithMemberData.
                if (location != null) {
                    sosLocation = location;
                    markerManager.updateDirection(location);
                    int userId = DataCache.getInstance().getUserId();
                    MemberBean bean;
                    for (int i = 0; i < memberBeanList.size(); i++) {
                        bean = memberBeanList.get(i);
                        if (bean.getUserId() == userId) {

                            if (bean.getFrozen() != 1) {
                                String userIdString = String.valueOf(userId);
                                Marker marker = markerMap.get(userIdString);
                                if (marker != null) {
                                    marker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });

        // The heading from the compass rotates only the user's own info-window arrow, only while
        // resumed, and only once getInfoWindow has created that holder.
        LocationService.getCompassLiveData().observe(getViewLifecycleOwner(), data -> {
            // 检查 Fragment 是否还附着在 Activity 上，并且 Activity 不为 null
            if (isAdded() && getActivity() != null) {
                if (isResumed()) {
                    MemberInfoHolder holder = memberHolderMap.get(DataCache.getInstance().getUserId() + "");
                    if (holder != null) {
                        holder.arrow.setRotation(data);
                    }
                }
            }

        });

        // The provider-change receiver is registered whether or not location is currently on, so
        // turning it on later still triggers the permission check.
        checkSystemLocation();

        binding.ivHotSale.setOnClickListener(v -> new BuyGpsDialog((BaseActivity) getActivity()).show());
    }

    // 显示SOS提示弹窗
    private void showSosTipDialog() {
        // 创建并显示SOS提示弹窗
        new SosTipDialog(requireActivity()).show();
    }

    /**
     * A new dialog is built on each long press and replaces the field, so ACTION_UP dismisses only
     * the latest one.
     */
    private void showSosSendDialog() {
        // 长按触发，显示SOS发送弹窗
        sosSendDialog = new SosSendDialog(requireActivity());
        sosSendDialog.setOnClickListener(new SosSendDialog.OnClickListener() {
            @Override
            public void onPostData() {
                sendAlert(3);
            }
        });
        sosSendDialog.show();
    }

    /**
     * Peek height is 110 dp; expandedHeight is 60% of the screen height in pixels, for example
     * 1440 on a 2400-pixel screen, and is used both as the expanded offset and as the maximum
     * sheet height.
     */
    private void initBottomSheetConfig() {
        int peekHeight = AppUtil.dip2px(requireActivity(), 110);
        AppUtil.dip2px(requireActivity(), 560);
        int expandedHeight = AppUtil.getHeight(requireActivity()) * 60 / 100;

        // 通过Behavior配置
        behavior = BottomSheetBehavior.from(binding.rlBottom);
        behavior.setPeekHeight(peekHeight); // 顶部露出高度
        behavior.setHideable(false); // 是否可完全隐藏
        behavior.setDraggable(true); // 是否可拖动
        behavior.setFitToContents(true); // 自适应内容高度

        // 设置展开高度
        behavior.setExpandedOffset(expandedHeight);

        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setMaxWidth(AppUtil.getWidth(requireActivity()));
        behavior.setMaxHeight(expandedHeight);
        // 添加状态监听
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                                            @Override
                                            public void onStateChanged(View bottomSheet, int newState) {
                                                // Only the collapsed and expanded states are
                                                // handled; while dragging or settling, isShow keeps
                                                // its previous value and the preview map stays in
                                                // its last lifecycle state.
                                                switch (newState) {
                                                    case BottomSheetBehavior.STATE_COLLAPSED:
                                                        // 收起状态
                                                        isShow = false;
                                                        binding.mapViewPreview.onPause();
                                                        updateStatus();
                                                        break;
                                                    case BottomSheetBehavior.STATE_EXPANDED:
                                                        if (newcomerDialog != null)
                                                            newcomerDialog.resume();
                                                        // 展开状态
                                                        isShow = true;
                                                        // onStart and onResume are both needed because
                                                        // onStart in this fragment drives only the main map,
                                                        // never the preview.
                                                        binding.mapViewPreview.onStart();
                                                        binding.mapViewPreview.onResume();

                                                        updateStatus();
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onSlide(View bottomSheet, float slideOffset) {
                                            }
                                        }
        );

        binding.ivHeader.setOnClickListener(v -> {
            if (currentMember == null) return;
            gotoEditUserInfo(currentMember);
        });
        binding.ivEmoji.setOnClickListener(v -> {
            showEmojiDialog();
        });
        // Member type "1" goes through the date and data checks in showTipDialog; every other type
        // only gets a notice dialog.
        binding.tvAnalyse.setOnClickListener(v -> {
            if (currentMember == null) return;
            if (currentMember.getMemberType().equals("1")) {
                showTipDialog();
            } else {
                showGpsTipDialog("GPS定位器暂不支持轨迹AI解析");
            }
        });

        // All gestures are switched off on the preview map, so it acts as a static thumbnail of
        // the track; ivEnlarge opens the full map.
        UiSettings uiSettings = binding.mapViewPreview.getMap().getUiSettings();
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false); // 单指拖动底图
        uiSettings.setZoomGesturesEnabled(false);  // 双指缩放与水平/竖直拖动
        uiSettings.setRotateGesturesEnabled(false);// 双指拖动时旋转
        uiSettings.setTiltGesturesEnabled(false);  // 双指拖动时倾斜

        // 13 dp radius for the rounded clip; setClipToOutline makes the map surface follow the
        // outline instead of drawing square corners.
        final int radius = AppUtil.dip2px(requireActivity(), 13);
        binding.mapViewPreview.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        binding.mapViewPreview.setClipToOutline(true);

        binding.tvAddressSet.setOnClickListener(v -> {
            if (currentMember == null) return;
            gotoSetAddress();
        });

        binding.ivTips.setOnClickListener(v -> new AddressTipsDialog(requireActivity()).show());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        binding.historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new HistoryAdapter(requireActivity(), historyList);
        binding.historyRecyclerView.setAdapter(historyAdapter);
        binding.historyRecyclerView.setNestedScrollingEnabled(false); // 外部已使用NestedScrollView控制滚动
        // Toggles the flag first, then applies it; passing false means the collapse-on-refresh
        // branch of updateArrowStatus is skipped.
        binding.llViewMore.setOnClickListener(v -> {
            isExpand = !isExpand;
            updateArrowStatus(false);
        });
        binding.tvPlayHistory.setOnClickListener(v -> startDrawLine());
        binding.ivEnlarge.setOnClickListener(v -> gotoEnlargePage());

        LinearLayoutManager tagManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerViewTag.setLayoutManager(tagManager);
        addressTagAdapter = new AddressTagAdapter(requireActivity(), addressList);
        binding.recyclerViewTag.setAdapter(addressTagAdapter);

        // isShowTips becomes true once the user closes the tip, so the banner is shown only until
        // it is dismissed once.
        binding.llTips.setVisibility(View.GONE);
        if (!DataCache.getInstance().isShowTips()) {
            binding.llTips.setVisibility(View.VISIBLE);
        }
        binding.ivClose.setOnClickListener(v -> {
            DataCache.getInstance().setShowTips(true);
            binding.llTips.setVisibility(View.GONE);
        });

    }

    /**
     * Null until the first changeMember; click handlers guard against null, while the request
     * methods called from changeMember assume it is already set.
     */
    private MemberBean currentMember;

    /**
     * Marks only the matching entry as selected and clears its unread interaction count, then
     * starts asynchronous requests by member type: "1" loads member detail and health, other types
     * load the alert tip and device properties. All types then load places, both history kinds and
     * weather, and the member's marker is raised; responses are applied in whatever order they
     * arrive.
     */
    private void changeMember(MemberBean memberBean) {
        currentMember = memberBean;
        int smoothScrollerPosition = 0;

        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            bean.setSelected(false);
            if (bean.getUserId() == currentMember.getUserId()) {
                bean.setSelected(true);
                bean.setUnreadInteractionCount(0);
                smoothScrollerPosition = i;
            }
        }
        // 在RecyclerView布局完成后执行滚动
        int finalSmoothScrollerPosition = smoothScrollerPosition;
        // Posting defers the scroll until the RecyclerView has handled pending layout, so the
        // target position has a laid-out item to centre.
        binding.recyclerView.post(() -> {
            AppUtil.scrollHorizontalToCenter(binding.recyclerView, finalSmoothScrollerPosition);
        });

        if (memberBean.getMemberType().equals("1")) {
            requestMemberInfo();
        } else {
            requestAddressTip();
            requestDeviceInfo();
        }
        if (memberBean.getMemberType().equals("1")) {
            requestHealthData();
        }
        requestAddressData();
        requestHistory(1);
        requestHistory(2);
        // 将当前成员置顶
        bringCurrentMemberToFront();

        // 请求天气
        requestWeatherData();
    }

    private void showGpsTipDialog(String message) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText("温馨提示");
        customDialog.setContent(message);
        customDialog.setOnConfirmClickListener("了解", () -> {
            customDialog.dismiss();
        });
        customDialog.show();
    }

    /**
     * Keeps the current zoom, unlike the newLatLngZoom calls elsewhere that force zoom 16.
     */
    private void movePosition(LatLng latLng) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        mTencentMap.moveCamera(cameraUpdate);
    }

    /**
     * 获取成员列表
     *
     * @param moveCamera 是否滚动地图
     */
    public void requestMember(boolean moveCamera) {
        EventBus.getDefault().post(new MessageEvent("SOS_ALERT"));
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 家庭ID
        NetworkManager.getInstance().getList("abodeapi/appguardian/member/newMemberList", params, MemberBean.class, new NetworkManager.ApiCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> result) {
                if (!isAdded() || getActivity() == null || binding == null) return;
                // A null list is ignored, leaving markers and selection as they were; errors and
                // failures only show a toast.
                if (result != null) {
                    // 在主线程处理数据更新
                    getActivity().runOnUiThread(() -> {
                        configWithMemberData(result, moveCamera);
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * 清除地图上所有markers
     */
    private void resetMarker() {
        // Works on the Marker and MapMarkerView references stored on each MemberBean, not on
        // markerMap or memberHolderMap.
        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            if (bean.getMarker() != null)
                bean.getMarker().remove();

            if (bean.getMapMarkerView() != null)
                bean.getMapMarkerView().stopBreathAnimation();
        }
    }

    // 更新所有Marker的位置（调用时机：获取到最新数据后）
    public void refreshAllMarkers(boolean moveCamera) {
        // 遍历检查新数据中的成员状态
        Set<String> newMemberKeys = new HashSet<>();
        // Members without a latestLocation get no marker. An existing marker is moved and its
        // cached holder refreshed; a new key gets a marker from setMarkerIcon. currentMember here
        // is still the previous selection, because changeMember runs after this call.
        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            String key = String.valueOf(bean.getUserId());
            newMemberKeys.add(key);
            HistoryRecord historyRecord = bean.getLatestLocation();
            if (historyRecord != null) {
                double lat = Double.parseDouble(historyRecord.getLatitude());
                double lng = Double.parseDouble(historyRecord.getLongitude());
                LatLng latLng = new LatLng(lat, lng);
                if (markerMap.containsKey(key)) {
                    // 更新Marker位置
                    Marker marker = markerMap.get(key);
                    marker.setPosition(latLng);
                    if (moveCamera && currentMember != null && String.valueOf(currentMember.getUserId()).equals(key)) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
                        mTencentMap.moveCamera(cameraUpdate);
                    }
                    // Holders exist only after the map has requested that marker's info window;
                    // types other than "1", "2" and "3" are left unchanged.
                    if (memberHolderMap.get(key) != null) {
                        if (bean.getMemberType().equals("1")) {
                            updateView(memberHolderMap.get(key), marker, bean, false);
                        } else if (bean.getMemberType().equals("2") || bean.getMemberType().equals("3")) {
                            updateDeviceView(memberHolderMap.get(key), marker, bean, false);
                        }
                    }
                } else {
                    // 创建新Marker
                    setMarkerIcon(latLng, bean, key);
                }
            }
        }
    }

    /**
     * Returns the first entry with that userId, or null if none matches.
     */
    private MemberBean getUserWithId(int userId) {
        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            if (bean.getUserId() == userId) {
                return bean;
            }
        }
        return null;
    }

    private boolean isExist(int userId) {
        boolean isExist = false;
        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            if (bean.getUserId() == userId) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    // 主业务逻辑：更新成员列表
    private void configWithMemberData(List<MemberBean> newMemberList, boolean moveCamera) {
        // 获取当前所有Marker的key
        Set<String> currentKeys = new HashSet<>(markerMap.keySet());

        // 生成新数据的key集合，同时用本机定位更新自己的位置
        Set<String> newMemberKeys = new HashSet<>();
        // The user's own unfrozen entry gets its server latitude and longitude replaced by the
        // device fix, so the marker shows the phone's position; a frozen entry keeps the server
        // position, and nothing changes when the server sent no latestLocation or no fix exists
        // yet.
        int userId = DataCache.getInstance().getUserId();
        for (MemberBean newMember : newMemberList) {
            newMemberKeys.add(newMember.getUserId() + "");

            // 检查是否是当前用户
            if (newMember.getUserId() == userId && newMember.getFrozen() != 1) {
                HistoryRecord latestLocation = newMember.getLatestLocation();
                if (latestLocation != null) {
                    if (sosLocation != null) {
                        latestLocation.setLatitude(String.valueOf(sosLocation.getLatitude()));
                        latestLocation.setLongitude(String.valueOf(sosLocation.getLongitude()));
                    }
                }
            }
        }

        // 删除不存在的Marker
        for (String key : currentKeys) {
            // Keys compared as strings; a member whose id "42" is missing from the new list loses
            // both its marker and its cached info-window holder, and that holder's APNG animation
            // is stopped.
            if (!newMemberKeys.contains(key)) {
                // 删除Marker
                Marker marker = markerMap.remove(key);
                if (marker != null) {
                    marker.remove();
                }
                // 清理对应的MemberInfoHolder
                MemberInfoHolder holder = memberHolderMap.remove(key);
                if (holder != null && holder.ivGif != null) {
                    Drawable drawable = holder.ivGif.getDrawable();
                    if (drawable instanceof APNGDrawable) {
                        ((APNGDrawable) drawable).stop();
                    }
                }
            }
        }

        // Replaced in place after the diff, so other holders of this list reference see the new
        // members.
        memberBeanList.clear();
        memberBeanList.addAll(newMemberList);

        // Must follow the list replacement because refreshAllMarkers iterates memberBeanList.
        refreshAllMarkers(moveCamera);

        // A push-selected member takes priority over the current selection; the id is reset only
        // when found, so an id missing from this list stays pending for the next refresh.
        if (pushSelectUserId != 0) {
            MemberBean memberBean = getUserWithId(pushSelectUserId);
            if (memberBean != null) {
                changeMember(memberBean);
                // 将操作中的成员置为 0
                pushSelectUserId = 0;
                return;
            }
        }

        // 改变选中的成员
        if (currentMember != null && isExist(currentMember.getUserId())) {
            // 查找指定userId的对象
            MemberBean targetMember = memberBeanList.stream()
                    .filter(m -> m.getUserId() == currentMember.getUserId())
                    .findFirst()
                    .orElse(null);
            // Selecting the matching bean from the new list points currentMember at fresh data
            // rather than the previous object; if no member is selected or it left, the first
            // member is chosen, and an empty list leaves currentMember as it was.
            if (targetMember != null) {
                changeMember(targetMember);
            } else {
                changeMember(memberBeanList.get(0));
            }
        } else if (!memberBeanList.isEmpty()) {
            changeMember(memberBeanList.get(0));
        }
    }

    /**
     * 获取成员详细信息
     */
    private void requestMemberInfo() {
        // Loads the selected person's full detail; the result fills the sheet header, battery,
        // steps, signal, alerts and interactions through configWithMemberInfo.
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", currentMember.getUserId());
        NetworkManager.getInstance().get("abodeapi/appguardian/member/detail", params, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
                if (!isAdded() || getActivity() == null || binding == null) return;
                if (result != null) {
                    getActivity().runOnUiThread(() -> {
                        configWithMemberInfo(result);
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });

    }

    /**
     * 获取最新告警
     */
    private void requestAddressTip() {
        // Calls the detail endpoint with the member's dmId and targetType 2 only to read its
        // latest alert; level 1 shows the inline banner, level 2 the urgency dialog, and other
        // levels are ignored.
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetUserId", currentMember.getDmId());
        params.put("targetType", 2);
        NetworkManager.getInstance().get("abodeapi/appguardian/member/detail", params, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
                if (!isAdded() || getActivity() == null || binding == null) return;
                if (result != null) {
                    getActivity().runOnUiThread(() -> {
                        if (currentMember.getUserId() != DataCache.getInstance().getUserId()) {
                            AlertMessage alertMessage = result.getLatestAlert();
                            if (alertMessage != null) {
                                if (alertMessage.getAlertLevel() == 1) {
                                    showAlertDialog(alertMessage);
                                } else if (alertMessage.getAlertLevel() == 2) {
                                    showUrgencyDialog(alertMessage);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * Fetches the device's property list, a set of property-code/value pairs that
     * configWithGPSInfo reads.
     */
    private void requestDeviceInfo() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        // 1. 初始化请求参数
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", currentMember.getDeviceId());

        // 2. 配置请求参数
        networkManager.postList("abodeapi/iot/user-device/get-device-property", params, DeviceDetailInfoBean.class, new NetworkManager.ApiCallback<List<DeviceDetailInfoBean>>() {
            @Override
            public void onSuccess(List<DeviceDetailInfoBean> result) {
                if (!isAdded() || getActivity() == null || binding == null) return;

                getActivity().runOnUiThread(() -> {
                    configWithGPSInfo(result);
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * 获取历史记录
     */
    private void requestHistory(int type) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || currentMember == null) return;
        String dateStr = binding.tvDate.getText().toString();
        HistoryTrackRepository.requestTrack(familyId, currentMember, dateStr, type, new HistoryTrackRepository.TrackCallback() {
            @Override
            public void onSuccess(HistoryRecordInfo info) {
                if (!isAdded() || getActivity() == null) return; // 确保Fragment仍附着在Activity上
                if (binding == null) return; // 确保binding未销毁

                getActivity().runOnUiThread(() -> configWithHistoryData(info, type));
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Type 1 replaces the rows and collapses the expanded detail; any other type replaces the
     * track and redraws the preview. The visibility block below follows historyList alone,
     * whichever response triggered it.
     */
    private void configWithHistoryData(HistoryRecordInfo info, int type) {
        if (type == 1) {
            historyList.clear();
            if (info != null) {
                if (info.getList() != null)
                    historyList.addAll(info.getList());
            }

            historyAdapter.updateData();

            updateArrowStatus(true);

        } else {
            lineList.clear();
            if (info != null) {
                if (info.getList() != null)
                    lineList.addAll(info.getList());
            }

            startDrawLine();
        }

        if (historyList.isEmpty()) {
            binding.rlMap.setVisibility(View.GONE);
            binding.llViewMore.setVisibility(View.GONE);
            binding.llNoData.setVisibility(View.VISIBLE);
        } else {
            binding.rlMap.setVisibility(View.VISIBLE);
            // The "view more" toggle is offered only for member type "1".
            if (currentMember.getMemberType().equals("1")) {
                binding.llViewMore.setVisibility(View.VISIBLE);
            } else {
                binding.llViewMore.setVisibility(View.GONE);
            }
            binding.llNoData.setVisibility(View.GONE);
        }
    }

    /**
     * When relation is empty, the nickname appears only for the user's own entry and the label is
     * hidden for others; INVISIBLE keeps its layout space.
     */
    private void configWithMemberInfo(MemberBean memberBean) {
        binding.tvNickName.setText(memberBean.getShowNameWithMe());

        if (TextUtils.isEmpty(memberBean.getRelation())) {
            if (memberBean.getUserId() == DataCache.getInstance().getUserId()) {
                binding.tvRelation.setText(memberBean.getNickname());
                binding.tvRelation.setVisibility(View.VISIBLE);
            } else {
                binding.tvRelation.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.tvRelation.setText(memberBean.getNickname());
            binding.tvRelation.setVisibility(View.VISIBLE);
        }

        //  信号
        binding.tvSignal.setText(getSignal(memberBean.getAppSignal()));

        //  电量
        String strBattery = "电量" + memberBean.getBatteryLevel() + "%";
        binding.tvBattery.setText(strBattery);
        // Strict comparison: 19 shows the red low-battery style, 20 the normal one.
        if (memberBean.getBatteryLevel() < 20) {
            binding.ivBattery.setImageResource(R.mipmap.icon_battery_20);
            binding.tvBattery.setTextColor(Color.parseColor("#FF0000"));
        } else {
            binding.ivBattery.setImageResource(R.mipmap.icon_battery);
            binding.tvBattery.setTextColor(Color.parseColor("#636363"));
        }

        // 计步
        String stepStr = memberBean.getStepCount() + "步";
        // A step count of 0 is shown as "--" rather than "0步".
        if (memberBean.getStepCount() == 0) {
            stepStr = "--";
        }
        binding.ivSteps.setImageResource(R.mipmap.icon_step_number);
        binding.tvStepCount.setText(stepStr);

        int userId = DataCache.getInstance().getUserId();
        AppUtil.loadHeader(requireActivity(), memberBean.getAvatar(), binding.ivHeader);

        // Emoji sending is hidden for the user's own entry; INVISIBLE keeps the row layout stable.
        binding.ivEmoji.setVisibility(View.VISIBLE);
        if (currentMember.getUserId() == userId) {
            binding.ivEmoji.setVisibility(View.INVISIBLE);
        }

        // 显示紧急告警消息
        AlertMessage alertMessage = memberBean.getLatestAlert();
        if (alertMessage != null) {
            if (alertMessage.getAlertLevel() == 1) {// 提醒告警
                showAlertDialog(alertMessage);
            } else if (alertMessage.getAlertLevel() == 2) {// 紧急告警
                showUrgencyDialog(alertMessage);
            }
        }

        // The device badge is for device members only, and configWithGPSInfo shows it again.
        binding.ivGps.setVisibility(View.GONE);
        // 定位类别
        HistoryRecord historyRecord = currentMember.getLatestLocation();
        // GPS信号图标
        binding.ivSignal.setVisibility(View.VISIBLE);
        binding.ivSignal.setImageResource(R.mipmap.icon_gps_signal);
        binding.tvSignalName.setVisibility(View.GONE);
        // For locationType 3 the label shows the Wi-Fi SSID that WifiHelper reads for this
        // activity, replacing the GPS icon; when the SSID is empty the icon stays visible with the
        // icon_signal image.
        if (historyRecord != null && historyRecord.getLocationType() == 3) {
            if (!WifiHelper.getCurrentWifiSsid(requireActivity()).isEmpty()) {
                binding.tvSignalName.setVisibility(View.VISIBLE);
                binding.ivSignal.setVisibility(View.GONE);
                binding.tvSignalName.setText(WifiHelper.getCurrentWifiSsid(requireActivity()));
            }
            binding.ivSignal.setImageResource(R.mipmap.icon_signal);
        }

        InterMessage interMessage = memberBean.getLatestInteraction();
        if (interMessage != null) {// 有信息
            // Only interaction type 2 produces a visible reaction, the emoji dialog; type 1 does
            // nothing here.
            if (interMessage.getInteractionType() == 1) {//  互动消息

            } else if (interMessage.getInteractionType() == 2) {// 表情
                showEmojiDialog(interMessage);
            }
        }
    }

    /**
     * Each property is the first entry with that code. A missing property leaves its widget
     * showing whatever it held before. Values must be numeric strings: a battery value such as
     * "85.0" would make Integer.parseInt throw NumberFormatException.
     */
    private void configWithGPSInfo(List<DeviceDetailInfoBean> result) {
        DeviceDetailInfoBean deviceBatteryInfoBean = result.stream().filter(it -> "battery_level".equals(it.getPropertyCode())).findFirst().orElse(null);
        DeviceDetailInfoBean deviceSignalInfoBean = result.stream().filter(it -> "signal_strength".equals(it.getPropertyCode())).findFirst().orElse(null);
        DeviceDetailInfoBean deviceStepInfoBean = result.stream().filter(it -> "step_count".equals(it.getPropertyCode())).findFirst().orElse(null);

        String userName = currentMember.getNickname();
        if (userName == null || userName.isEmpty()) {
            userName = currentMember.getUserName();
        }

        binding.tvNickName.setText(userName);
        binding.tvRelation.setVisibility(View.GONE);

        if (deviceSignalInfoBean != null) {
            // getDeviceSignal treats higher values as better, the opposite of getSignal for
            // people.
            binding.tvSignal.setText(getDeviceSignal(Float.parseFloat(deviceSignalInfoBean.getPropertyValue())));
        }

        if (deviceBatteryInfoBean != null) {
            //  电量
            String strBattery = "电量" + deviceBatteryInfoBean.getPropertyValue() + "%";
            binding.tvBattery.setText(strBattery);
            if (Integer.parseInt(deviceBatteryInfoBean.getPropertyValue()) < 20) {
                binding.ivBattery.setImageResource(R.mipmap.icon_battery_20);
                binding.tvBattery.setTextColor(Color.parseColor("#FF0000"));
            } else {
                binding.ivBattery.setImageResource(R.mipmap.icon_battery);
                binding.tvBattery.setTextColor(Color.parseColor("#636363"));
            }
        }

        // The step slot is reused to show a fixed device label and icon.
        binding.ivSteps.setImageResource(R.mipmap.icon_gps);
        binding.tvStepCount.setText("定位器");

        binding.ivEmoji.setVisibility(View.INVISIBLE);
        binding.ivGps.setVisibility(View.VISIBLE);
        if (currentMember.getMemberType().equals("2")) {
            binding.ivGps.setImageResource(R.drawable.tag_avatar_gps);
        } else if (currentMember.getMemberType().equals("3")) {
            binding.ivGps.setImageResource(R.drawable.tag_avatar_pet);
        }

        AppUtil.loadHeader(requireActivity(), currentMember.getAvatar(), binding.ivHeader);
    }

    /**
     * 发送信息
     *
     * @param msg 消息内容
     */
    private void sendMessage(String msg) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || currentMember == null) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 家庭ID
        params.put("receiverUserId", currentMember.getUserId()); // 接收者ID
        params.put("content", msg); // 内容
        params.put("interactionType", 2); // 互动类型
        NetworkManager.getInstance().post("abodeapi/appguardian/interaction/send", params, LogBean.class, new NetworkManager.ApiCallback<LogBean>() {
            @Override
            public void onSuccess(LogBean result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * 获取健康数据
     */
    private void requestHealthData() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 家庭ID
        params.put("userId", currentMember.getUserId()); // 成员ID
        params.put("queryType", "2"); // 查询类型
        NetworkManager.getInstance().getList("abodeapi/appguardian/interaction/getHealthCheckResult", params, FamilyDynamicBean.class, new NetworkManager.ApiCallback<List<FamilyDynamicBean>>() {
            @Override
            public void onSuccess(List<FamilyDynamicBean> result) {
                if (!isAdded() || getActivity() == null || binding == null) return;

                getActivity().runOnUiThread(() -> {
                    if (result != null) {
                        configWithHealthData(result);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * Hides the health row on every cached holder and shows it only on the current member's holder
     * when data exists; device holders have no llHealth and are skipped, and members whose info
     * window is not yet built are not affected.
     */
    private void configWithHealthData(List<FamilyDynamicBean> result) {
        healthList.clear();
        healthList.addAll(result);

        String key = currentMember.getUserId() + "";
        MemberInfoHolder holder;
        // 遍历所有成员，更新健康数据显示
        for (Map.Entry<String, MemberInfoHolder> entry : memberHolderMap.entrySet()) {
            String entryKey = entry.getKey();
            holder = entry.getValue();
            if (holder != null && holder.llHealth != null) {
                holder.llHealth.setVisibility(View.INVISIBLE);
                // 当key匹配且有健康数据时显示
                if (entryKey.equals(key) && !healthList.isEmpty()) {
                    holder.llHealth.setVisibility(View.VISIBLE);
                    showBanner(holder, result);
                }
            }
        }
    }

    private void showBanner(MemberInfoHolder holder,
                            List<FamilyDynamicBean> result) {
        // Each call attaches a new adapter and registers the lifecycle observer again; the banner
        // advances every 3000 ms, and tapping it opens HealthDialog with the shared healthList.
        holder.banner.addBannerLifecycleObserver(getActivity());  //添加生命周期观察者
        holder.banner.removeIndicator();
        CustomBannerAdapter adapter = new CustomBannerAdapter(result);
        holder.banner
                .setAdapter(adapter)
                .setLoopTime(3000)
                .isAutoLoop(true);

        adapter.setDatas(result);
        holder.banner.setOnBannerListener((data, position) -> {
            showDialog();
        });
    }

    private void requestAddressData() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 家庭ID
        params.put("targetId", currentMember.getUserId()); // 成员ID
        // Person members use targetType 1 and every other type uses 2, the same mapping
        // gotoSetAddress passes on.
        params.put("targetType", currentMember.getMemberType().equals("1") ? 1 : 2); // 成员类型
        NetworkManager.getInstance().getList("abodeapi/appguardian/place/list", params, AddressBean.class, new NetworkManager.ApiCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> result) {
                if (!isAdded() || getActivity() == null || binding == null) return;

                getActivity().runOnUiThread(() -> {
                    addressList.clear();
                    addressList.addAll(result);
                    addressTagAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * 天气请求
     */
    private void requestWeatherData() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        // 获取最新位置信息
        HistoryRecord record = currentMember.getLatestLocation();
        // Weather needs a position, so members without a latestLocation get no request;
        // coordinates are sent as the stored strings.
        if (record == null) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 家庭ID
        params.put("userId", currentMember.getUserId()); // 成员ID
        params.put("lat", record.getLatitude()); // 纬度
        params.put("lon", record.getLongitude()); // 经度
        NetworkManager.getInstance().post("abodeapi/appguardian/location/weather", params, WeatherBean.class, new NetworkManager.ApiCallback<WeatherBean>() {
            @Override
            public void onSuccess(WeatherBean result) {
                if (!isAdded() || getActivity() == null) return;

                getActivity().runOnUiThread(() -> {
                    if (result != null && binding != null) {
                        configWithWeather(result);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    /**
     * condIcon is a JSON array of icon URLs: index 0 is used by default, and for CLEAR conditions
     * outside sunrise to sunset the code uses index 1, for example with sunset at 18:30 and the
     * time now 20:00. That case needs at least two entries, and WeatherType.valueOf throws
     * IllegalArgumentException for an unknown condType.
     */
    private void configWithWeather(WeatherBean bean) {
        binding.tvArea.setText(bean.getName());
        String temp = bean.getCondition() + "  " + bean.getTemperature() + "°";
        binding.tvTemperature.setText(temp);
        String condIcon = bean.getCondIcon();
        if (condIcon != null) {
            List<String> iconList = new Gson().fromJson(condIcon, new TypeToken<List<String>>() {
            }.getType());
            if (iconList != null && !iconList.isEmpty()) {
                String iconUrl = iconList.get(0);
                if (WeatherType.valueOf(bean.getCondType()) == WeatherType.CLEAR) {
                    long sunriseTimestamp = DateUtils.toTimestamp(bean.getSunRise(), "yyyy-MM-dd HH:mm:ss");
                    long sunsetTimestamp = DateUtils.toTimestamp(bean.getSunSet(), "yyyy-MM-dd HH:mm:ss");
                    long currentTime = System.currentTimeMillis();

                    if (currentTime < sunriseTimestamp || currentTime > sunsetTimestamp) {
                        iconUrl = iconList.get(1);
                    }
                }
                Glide.with(getActivity()).load(iconUrl).into(binding.ivWeatherIcon);
            }

            int userId = currentMember.getUserId();
            // Started only when condIcon is present, keyed to the selected member's id.
            WeatherManager.getInstance(MyApplication.getInstance()).startWeather(bean, binding.ivWeather, userId);
        }
    }

    /**
     * 发送告警
     *
     * @param sosType 告警来源
     */
    private void sendAlert(int sosType) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || sosLocation == null) return;

        // 初始化请求参数
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("longitude", sosLocation.getLongitude());
        params.put("latitude", sosLocation.getLatitude());
        params.put("address", sosLocation.getAddress());
        params.put("addressName", sosLocation.getName());
        params.put("alertSource", sosType);
        params.put("alertType", sosType == 3 ? 7 : 9);

        // 请求参数
        networkManager.post("abodeapi/appguardian/alert/trigger", params, SendSosBean.class,
                new NetworkManager.ApiCallback<SendSosBean>() {
                    @Override
                    public void onSuccess(SendSosBean result) {
                        AppUtil.toastMessage("发送成功");
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        AppUtil.toastMessage(errorMsg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        AppUtil.toastMessage(e.getMessage());
                    }
                }
        );
    }

    /**
     * 标记所有已读接口
     */
    private void updateReadStatus(AlertMessage alert) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        // 初始化请求参数
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("alertId", alert.getId());

        // 请求参数
        networkManager.post("abodeapi/appguardian/alert/markAllRead", params, String.class,
                new NetworkManager.ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isAdded() || getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                binding.llMessage.setVisibility(View.INVISIBLE);
                                for (int i = 0; i < memberBeanList.size(); i++) {
                                    MemberBean bean = memberBeanList.get(i);
                                    if (bean.getUserId() == alert.getWardUserId()) {
                                        bean.setUnreadAlertCount(0);
                                        break;
                                    }
                                }
                            }
                        });
                        AppUtil.hawksLog("标记已读", false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        AppUtil.hawksLog(errorMsg, false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        AppUtil.hawksLog(e.getMessage(), false);
                    }
                }
        );
    }

    /**
     * Fills the inline banner rather than a dialog. The banner is made visible before the member
     * lookup, so when wardUserId is not in memberBeanList it stays visible with its previous text.
     * Orange "leave" styling is the default, and alertType 2 switches to the green "arrive" set.
     */
    private void showAlertDialog(AlertMessage alert) {
        binding.llMessage.setVisibility(View.VISIBLE);
        String time = DateUtils.timestampToDate(alert.getAlertTime(), "MM-dd HH:mm");
        MemberBean bean = getMember(alert.getWardUserId() + "");
        if (bean == null) return;
        String name = bean.getRelation();
        if (name == null || name.isEmpty()) {
            name = bean.getNickname();
        }

        String action = "离开了";
        int bg = Color.parseColor("#FFE1B0");
        int color = Color.parseColor("#FF9E00");
        int icon = R.mipmap.icon_tip_tag;
        AppUtil.setRoundStrokeBg(binding.llMessage, Color.parseColor("#FFF9EE"), Color.parseColor("#FF9E00"), 1, 16);
        String text = "离开提醒";
        if (alert.getAlertType() == 2) {
            action = "到达";
            bg = Color.parseColor("#E4E8B1");
            color = Color.parseColor("#B2BC12");
            icon = R.mipmap.icon_tip_in;
            AppUtil.setRoundStrokeBg(binding.llMessage, Color.parseColor("#F8FAEC"), Color.parseColor("#D6DC67"), 1, 16);
            text = "到达提醒";
        }

        binding.ivAlertIcon.setImageResource(icon);
        binding.tvAlertTitle.setTextColor(color);
        AppUtil.setAlphaRoundBg(binding.tvAlertAction, 255, bg, 16);

        binding.tvAlertTitle.setText(text);
        // The bold span starts at the first occurrence of name in content; after an 11-character
        // "MM-dd HH:mm" prefix and a space, a name usually starts at index 12.
        String content = time + " " + name + " " + action + "【" + alert.getTriggerAddress() + "】";
        SpannableString spannableString = new SpannableString(content);
        // 成员名称加粗
        int start = content.indexOf(name);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvAlertContent.setText(spannableString);

        binding.tvAlertAction.setOnClickListener(v -> {
            updateReadStatus(alert);
        });
    }

    private void showUrgencyDialog(AlertMessage alert) {
        UrgencyDialog urgentDialog = new UrgencyDialog(requireActivity());
        urgentDialog.setOnConfirmClickListener(() -> {
        });
        urgentDialog.show();
    }

    private void showEmojiDialog(InterMessage interMessage) {
        EmojiDialog emojiDialog = new EmojiDialog(requireActivity(), interMessage);
        emojiDialog.show();
        // A fresh Handler closes the dialog 2000 ms after it is shown.
        new Handler().postDelayed(emojiDialog::dismiss, 2000); // 2秒后自动关闭
    }

    private void showSelectDateDialog() {
        // 显示日期确认弹窗，并传递上次选择的日期
        MonthCalendarDialog dialog = MonthCalendarDialog.newInstance(
                binding.dateSelectorView.getSelectedYear(),
                binding.dateSelectorView.getSelectedMonth(),
                binding.dateSelectorView.getSelectedDay()
        );
        // The date is formatted the same way as the week selector does, and the selector is
        // updated so both pickers agree before both history kinds are reloaded.
        dialog.setOnDateConfirmedListener((year, month, day) -> {
            // 更新WeekDateSelectorView的选择状态
            binding.dateSelectorView.setSelectedDate(year, month, day);
            // 更新日期显示
            String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
            binding.tvDate.setText(date);
            // 隐藏弹窗
            dialog.dismiss();

            // 刷新历史轨迹
            requestHistory(1);

            // 刷新绘制轨迹
            requestHistory(2);
        });
        dialog.show(requireActivity().getSupportFragmentManager(), "month_calendar");
    }

    //================================

    private void initMap() {
        // Sets the map SDK's privacy-agreement flag before the map object is obtained from the
        // view.
        TencentMapInitializer.setAgreePrivacy(true);
        mTencentMap = binding.mapView.getMap();
        // 支持多窗口
        mTencentMap.enableMultipleInfowindow(true);
        // 设置自定义信息窗口适配器
        mTencentMap.setInfoWindowAdapter(this);
        // 设置地图属性
        UiSettings uiSettings = mTencentMap.getUiSettings();
        uiSettings.setScaleViewEnabled(true); // 显示比例尺
        uiSettings.setScaleViewFadeEnable(true); // 缩放时，比例尺平滑渐隐
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true); // 单指拖动底图
        uiSettings.setMyLocationButtonEnabled(true); // 显示回到自身定位点
        uiSettings.setZoomGesturesEnabled(true);  // 双指缩放与水平/竖直拖动
        uiSettings.setRotateGesturesEnabled(true);// 双指拖动时旋转
        uiSettings.setTiltGesturesEnabled(true);  // 双指拖动时倾斜
        uiSettings.setFlingGestureEnabled(true);  // 惯性滑动
        uiSettings.setLogoPosition(0, new int[]{360, 30}); // Logo 位置
        mTencentMap.setOnMapClickListener(point -> {
        });
        mTencentMap.setOnPolygonClickListener((polygon, point) -> {
        });
        // Any marker tap expands the sheet; returning false leaves the map's default marker
        // handling in place.
        mTencentMap.setOnMarkerClickListener(marker -> {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            return false;
        });

        // 地图变化监听器
        mTencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override // 地图变化中
            public void onCameraChange(CameraPosition cameraPosition) {
                // 隐藏天气
                WeatherManager.getInstance(MyApplication.getInstance()).hide();
            }

            @Override // 地图变化结束
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // 根据缩放级别切换地图类型
                float zoom = cameraPosition.zoom;
                // Strict comparison: zoom 18.0 keeps type 1000, and 18.5 switches to 1011.
                if (zoom > 18) {
                    mTencentMap.setMapType(1011); // 卫星图
                } else {
                    mTencentMap.setMapType(1000); // 普通地图
                }

                // Off-screen indicators are recomputed only when camera movement finishes, not on
                // every frame.
                updateDirectionIndicators();

                // 显示天气
                WeatherManager.getInstance(MyApplication.getInstance()).show();
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //
    //                                            BottomSheetBehavior
    //
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void updateStatus() {
        // Expanding shows the cover and redraws the track on the now-running preview map;
        // collapsing hides the cover.
        if (isShow) {
            AppUtil.showView(binding.rlCover);
            startDrawLine();
            binding.tvDialogTip.setText("下拉关闭");
        } else {
            AppUtil.hideView(binding.rlCover);
            binding.tvDialogTip.setText("点击上方头像可更换家庭成员，上拉查看详情");
        }
    }

    /**
     * 轨迹AI解析前的提示
     */
    private void showTipDialog() {
        // Analysis is blocked for today's date (tvDate compared as yyyy-MM-dd text) and for dates
        // with no track points; fast repeated taps are ignored.
        if (ClickHelper.isFastClick()) return;
        String currentDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        String selectDate = binding.tvDate.getText().toString();
        if (selectDate.equals(currentDate)) {
            CustomTipDialog tipDialog = new CustomTipDialog(requireActivity());
            tipDialog.setContent("今日轨迹未收集完毕，\n数据解析请明日查看");
            tipDialog.show();
            return;
        }

        if (lineList.isEmpty()) {
            noDataTipDialog();
            return;
        }
        showAgentDialog();
    }

    private void noDataTipDialog() {
        CustomTipDialog tipDialog = new CustomTipDialog(requireActivity());
        tipDialog.setContent("所选日期暂无历史轨迹，\n换一天看看吧");
        tipDialog.show();
    }

    /**
     * 显示智能体弹窗
     */
    private void showAgentDialog() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || currentMember == null) return;

        AgentBean bean = new AgentBean();
        bean.setDate(binding.tvDate.getText().toString());
        bean.setType(1);
        bean.setUserId(currentMember.getUserId());
        bean.setFamilyId(familyId);
        // Casts the host to MainActivity, so any other host activity would throw
        // ClassCastException; the dialog is anchored to the ll_content view of the window.
        ViewGroup rootContentView = ((MainActivity) requireActivity()).getWindow().getDecorView().getRootView().findViewById(R.id.ll_content);
        ((MainActivity) requireActivity()).showAgentDialog(bean, rootContentView);
    }

    /**
     * 表情
     */
    private void showEmojiDialog() {
        // 1. 加载自定义布局
        View contentView = View.inflate(getActivity(), R.layout.popup_emoji, null);

        // 2. 使用 AnchorPopupWindow.Builder 构建并显示 PopupWindow
        AnchorPopupWindow popup = new AnchorPopupWindow.Builder(getActivity())
                .setContentView(contentView)
                .setDirection(AnchorPopupWindow.Direction.BOTTOM_LEFT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT) // 宽度自适应内容
                .setOffsetX(-16) // 向左微调，使其更好地对齐
                .setHorizontalMargin(32) // 与屏幕边缘的最小距离
                .setCancelOnTouchOutside(true) // 点击外部可取消
                .show(binding.ivEmoji); // 显示在 ivEmoji 的左下方

        // 3. 加载表情 gif 图片并设置点击事件

        ImageView ivEmoji1 = contentView.findViewById(R.id.iv_emoji_1);
        Glide.with(this).load("file:///android_asset/大家好.gif").into(ivEmoji1);
        ImageView ivEmoji2 = contentView.findViewById(R.id.iv_emoji_2);
        Glide.with(this).load("file:///android_asset/点赞.gif").into(ivEmoji2);
        ImageView ivEmoji3 = contentView.findViewById(R.id.iv_emoji_3);
        Glide.with(this).load("file:///android_asset/恭喜发财.gif").into(ivEmoji3);
        ImageView ivEmoji4 = contentView.findViewById(R.id.iv_emoji_4);
        Glide.with(this).load("file:///android_asset/好喜欢.gif").into(ivEmoji4);

        LinearLayout llEmoji1 = contentView.findViewById(R.id.ll_emoji_1);
        // Each option plays the floating animation from its own item, closes the popup and sends
        // the emoji label as the interaction content.
        llEmoji1.setOnClickListener(v -> {
            // "大家好"表情点击逻辑
            FloatingEmojiHelper.floatEmojiToCenter(getActivity(),llEmoji1, "大家好", 60 );
            popup.dismiss();
            sendMessage("大家好");
        });

        LinearLayout llEmoji2 = contentView.findViewById(R.id.ll_emoji_2);
        llEmoji2.setOnClickListener(v -> {
            // "点赞"表情点击逻辑
            FloatingEmojiHelper.floatEmojiToCenter(getActivity(),llEmoji2, "点赞", 60 );
            popup.dismiss();
            sendMessage("点赞");
        });

        LinearLayout llEmoji3 = contentView.findViewById(R.id.ll_emoji_3);
        llEmoji3.setOnClickListener(v -> {
            // "恭喜发财"表情点击逻辑
            FloatingEmojiHelper.floatEmojiToCenter(getActivity(), llEmoji3, "恭喜发财", 60 );
            popup.dismiss();
            sendMessage("恭喜发财");
        });

        LinearLayout llEmoji4 = contentView.findViewById(R.id.ll_emoji_4);
        llEmoji4.setOnClickListener(v -> {
            // "好喜欢"表情点击逻辑
            FloatingEmojiHelper.floatEmojiToCenter(getActivity(), llEmoji4, "好喜欢", 60 );
            popup.dismiss();
            sendMessage("好喜欢");
        });

    }

    /**
     * With isUpdate true and the list expanded, it collapses and stops; otherwise it applies
     * isExpand. Expanding scrolls the outer scroll view to the bottom after layout so the new rows
     * come into view.
     */
    private void updateArrowStatus(boolean isUpdate) {
        // 数据刷新时收起详情
        if (isUpdate && isExpand) {
            isExpand = false;
            historyAdapter.setExpand(false);
            binding.tvExpand.setText("点击查看轨迹详情");
            binding.ivArrow.animate().rotation(0f).start(); // 旋转回0°
            return;
        }
        if (isExpand) {
            historyAdapter.setExpand(true);
            binding.tvExpand.setText("点击折叠轨迹详情");
            binding.ivArrow.animate().rotation(180f).start(); // 旋转180°
            // 滚动到底部
            binding.scrollView.post(
                    () -> {
                        binding.scrollView.fullScroll(View.FOCUS_DOWN);
                    }
            );
        } else {
            historyAdapter.setExpand(false);
            binding.tvExpand.setText("点击查看轨迹详情");
            binding.ivArrow.animate().rotation(0f).start(); // 旋转回0°
            binding.llNoData.setVisibility(View.GONE);
        }
    }

    //============================     以下是用户定义功能    ======================================

    // 预览地图的轨迹绘制器
    private HistoryTrackRenderer previewRenderer;
    /**
     * The renderer is created lazily on the preview map with 100 padding, so the preview map must
     * exist; it is called when the sheet expands, when track data arrives and from the replay
     * button.
     */
    private void startDrawLine() {
        if (binding == null) return;
        if (previewRenderer == null) {
            previewRenderer = new HistoryTrackRenderer(requireActivity(), binding.mapViewPreview.getMap());
            previewRenderer.setBoundsPadding(100);
        }
        previewRenderer.render(lineList, true, currentMember);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationCheckHandler != null) {
            locationCheckHandler.removeCallbacks(locationCheckRunnable);
        }
        if (gpsReceiver != null) {
            requireActivity().unregisterReceiver(gpsReceiver);
            gpsReceiver = null;
        }
        closeView();
        if (previewRenderer != null) {
            previewRenderer.clear();
            previewRenderer = null;
        }
        if (binding != null) {
            binding.mapView.onDestroy();
            binding.mapViewPreview.onDestroy();
            binding = null;
        }
    }

    /**
     * Casts each ivGif drawable to APNGDrawable, so an ivGif holding any other drawable would
     * throw ClassCastException; device holders have no ivGif and are skipped.
     */
    private void closeView() {
        // 停止所有呼吸动画
        for (MemberInfoHolder holder : memberHolderMap.values()) {
            if (holder != null) {
                if (holder.ivGif != null) {
                    APNGDrawable apngDrawable = (APNGDrawable) holder.ivGif.getDrawable();
                    apngDrawable.stop();
                }
            }
        }
    }

    // 按设备密度缩放图标
    private BitmapDescriptor createScaledMarker(int resId, int width, int height) {
        // Sizes are treated as dp and converted to pixels, for example 40x40 at density 3.0 gives
        // a 120x120 bitmap.
        float density = getResources().getDisplayMetrics().density;
        int scaledWidth = (int) (width * density);  // 按实际设备密度放大
        int scaledHeight = (int) (height * density);
        // 加载原始Bitmap资源
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), resId);
        // 创建缩放后的Bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);
        return BitmapDescriptorFactory.fromBitmap(scaledBitmap);
    }

    /**
     * Lower is better: 9 gives the best label, 25 the middle one, and 30 or more the worst.
     */
    private String getSignal(float signal) {
        String result;
        // 数值越小信号越好
        if (signal < 10) {
            result = "信号优秀";
        } else if (signal < 30) {
            result = "信号良好";
        } else {
            result = "信号较差";
        }
        return result;
    }

    /**
     * Higher is better: under 25 is the worst label, 25 to 49 the middle one, 50 or more the best.
     */
    private String getDeviceSignal(float signal) {
        String result = "信号优秀";
        if (signal < 25) {
            result = "信号较差";
        } else if (signal < 50) {
            result = "信号良好";
        }
        return result;
    }

    /**
     * The marker icon is a blank 1x1 ALPHA_8 bitmap, so what the user sees is the custom info
     * window that showInfoWindow requests from getInfoWindow. maxZIndex grows on every call, so
     * with a start of 5 the first marker gets 6 and the next 7, and the newest marker is drawn on
     * top.
     */
    private void setMarkerIcon(LatLng latLng, MemberBean bean, String key) {
        maxZIndex += 1f;
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        MarkerOptions markerOptions = new MarkerOptions(latLng)
                .icon(markerIcon)
                .flat(false)
                .anchor(0.5f, 0.5f)
                .viewInfoWindow(true)
                .level(2)
                .zIndex(maxZIndex);

        Marker marker = mTencentMap.addMarker(markerOptions);
        markerMap.put(key, marker);
        marker.showInfoWindow();
    }

    /**
     * Finds the marker with the highest zIndex and returns if it already belongs to the current
     * member, so repeated refreshes do not re-centre the camera. Otherwise the marker and its
     * cached holder are dropped and re-created at the new top zIndex with a freshly built info
     * window, and the camera centres on it at zoom 16; a member without a latestLocation is
     * removed and not re-added.
     */
    private void bringCurrentMemberToFront() {
        if (currentMember == null) return;
        String key = currentMember.getUserId() + "";
        // 查找当前最顶层的marker
        Optional<String> maxEntryKey = markerMap.entrySet()
                .stream()
                // 取 zIndex 最大的项
                .max(Map.Entry.comparingByValue(
                        (a, b) -> Float.compare(a.getZIndex(), b.getZIndex())))
                .map(Map.Entry::getKey);

        String topKey = maxEntryKey.orElse("");
        // 已经是最顶层则无需处理
        if (key.equals(topKey)) {
            return;
        }

        // 移除并重新添加marker（保持覆盖物顺序）
        Marker marker = markerMap.remove(key);
        if (marker != null) {
            marker.remove();
        }

        // 清理对应的MemberInfoHolder
        MemberInfoHolder holder = memberHolderMap.remove(key);
        if (holder != null && holder.ivGif != null) {
            Drawable drawable = holder.ivGif.getDrawable();
            if (drawable instanceof APNGDrawable) {
                ((APNGDrawable) drawable).stop();
            }
        }

        HistoryRecord historyRecord = currentMember.getLatestLocation();
        if (historyRecord != null) {
            double lat = Double.parseDouble(historyRecord.getLatitude());
            double lng = Double.parseDouble(historyRecord.getLongitude());
            LatLng latLng = new LatLng(lat, lng);
            // 创建新Marker
            setMarkerIcon(latLng, currentMember, key);
            // 移动到对应的位置 居中
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            mTencentMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Renders a MapMarkerView for the bean: a leaving member gets the car icon at once, others get
     * a tag icon loaded by Glide (house icon on failure), and every branch finishes in
     * showDataToMarker. The non-leaving branch needs a non-null latestLocation.
     */
    private void createMarker(LatLng latLng, MemberBean bean, Bitmap bitmap) {
        // 创建Marker容器布局
        MapMarkerView markerView = new MapMarkerView(requireActivity());
        bean.setMapMarkerView(markerView);
        // 设置朝向图标、电池百分比、在线状态
        markerView.setDirectionIcon(R.drawable.icon_direction);
        markerView.setShowDirection(true);
        markerView.setImage(bitmap);
        markerView.setBatteryPercent(bean.getBatteryLevel());
        markerView.setOnline(bean.getIsOnline() == 1);

        // 加载状态图标
        if (bean.getIsLeaving() == 1) {// 正在驶离中，司机图标
            // 设置车图标、标签文字、主题颜色
            markerView.setCarIconResource(R.drawable.icon_car);
            markerView.setLabel("在路上");
            markerView.setThemeColor(Color.parseColor("#FF9E00"));
            showDataToMarker(markerView, latLng, bean);
        } else {// 静止 根据位置标签显示对应状态
            HistoryRecord record = bean.getLatestLocation();
            String url = AppUtil.getUrlWithTag(record.getTag());
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            markerView.setCarIcon(resource);
                            markerView.setLabel(record.getPlaceName() != null ? record.getPlaceName() : "");
                            markerView.setThemeColor(Color.parseColor("#D2D85A"));
                            showDataToMarker(markerView, latLng, bean);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            markerView.setCarIconResource(R.mipmap.icon_house);
                            markerView.setLabel(record.getPlaceName() != null ? record.getPlaceName() : "");
                            markerView.setThemeColor(Color.parseColor("#D2D85A"));
                            showDataToMarker(markerView, latLng, bean);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Turns the rendered view into a bitmap, builds MarkerOptions with zIndex 5 for the current
     * member and 1 for others, and centres the camera at zoom 16 when the bean is the current
     * member.
     */
    private void showDataToMarker(MapMarkerView markerView, LatLng latLng, MemberBean bean) {
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerView.toBitmap());

        int zIndex = (bean.getUserId() == currentMember.getUserId()) ? 5 : 1;
         MarkerOptions markerOptions = new MarkerOptions(latLng)
                .icon(markerIcon)
                .flat(true)
                .title("健康快扫")
                .snippet("这里是您的健康数据")
                .anchor(0.5f, 1f)
                .viewInfoWindow(false)
                .zIndex(zIndex); // 设置Z轴索引

        if (currentMember.getUserId() == bean.getUserId()) {
            // 移动到对应的位置 居中
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            mTencentMap.moveCamera(cameraUpdate);
        }
    }

    private NewcomerDialog newcomerDialog;

    private void gotoSetAddress() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Intent intent = new Intent(requireActivity(), AddressListActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("userId", currentMember.getUserId());
        // Same person-to-1, other-to-2 mapping as requestAddressData.
        intent.putExtra("targetType", currentMember.getMemberType().equals("1") ? 1 : 2);
        startActivity(intent);
    }

    private void gotoEnlargePage() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0 || currentMember == null) return;
        Intent intent = new Intent(requireActivity(), EnlargeMapActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("userId", currentMember.getUserId());
        // getText() returns a CharSequence, so the extra is stored as a CharSequence rather than a
        // String; the member is passed as a Gson JSON string.
        intent.putExtra("date", binding.tvDate.getText());
        intent.putExtra("memberType", currentMember.getMemberType());
        intent.putExtra("currentMember", new Gson().toJson(currentMember));
        startActivity(intent);
    }

    /**
     * Reverse lookup: compares markers by identity to find the key, then finds the member with
     * that id; returns null for markers not in markerMap or members no longer in the list.
     */
    private MemberBean getData(Marker marker) {
        String userId;
        MemberBean bean;
        for (Map.Entry<String, Marker> entry : markerMap.entrySet()) {
            if (entry.getValue() == marker) {
                userId = entry.getKey();
                for (int i = 0; i < memberBeanList.size(); i++) {
                    bean = memberBeanList.get(i);
                    if ((bean.getUserId() + "").equals(userId)) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View contentView = null;
        MemberBean data = getData(marker);
        if (data == null) return null;
        String userId = data.getUserId() + "";
        // 加载自定义 InfoWindow 布局
        if (data.getMemberType().equals("1")) {// 人
            MemberInfoHolder holder = memberHolderMap.get(userId);
            if (holder == null) {
                contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.marker_layout, null);
                holder = new MemberInfoHolder();
                holder.arrow = contentView.findViewById(R.id.iv_arrow);
                holder.llHealth = contentView.findViewById(R.id.ll_health);
                holder.ivFrozen = contentView.findViewById(R.id.iv_frozen);
                holder.battery = contentView.findViewById(R.id.battery);
                holder.ivHeader = contentView.findViewById(R.id.iv_header);
                holder.ivIcon = contentView.findViewById(R.id.iv_icon);
                holder.tvStatus = contentView.findViewById(R.id.tv_status);
                holder.ivGif = contentView.findViewById(R.id.iv_gif);
                holder.tvOnline = contentView.findViewById(R.id.tv_online);
                holder.vOnline = contentView.findViewById(R.id.v_online);
                holder.ivLocation = contentView.findViewById(R.id.iv_location);
                holder.llStopTime = contentView.findViewById(R.id.ll_stop_time);
                holder.tvTime = contentView.findViewById(R.id.tv_time);
                holder.banner = contentView.findViewById(R.id.banner);
                memberHolderMap.put(userId, holder);
                updateView(holder, marker, data, true);
            }
        } else if (data.getMemberType().equals("2") || data.getMemberType().equals("3")) {// GPS 或者 宠物
            MemberInfoHolder holder = memberHolderMap.get(userId);
            if (holder == null) {
                contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.location_marker_layout, null);
                holder = new MemberInfoHolder();
                holder.battery = contentView.findViewById(R.id.battery);
                holder.ivHeader = contentView.findViewById(R.id.iv_header);
                holder.tvOnline = contentView.findViewById(R.id.tv_online);
                holder.vOnline = contentView.findViewById(R.id.v_online);
                holder.ivLocation = contentView.findViewById(R.id.iv_location);
                holder.ivTagIcon = contentView.findViewById(R.id.ivTagIcon);
                memberHolderMap.put(userId, holder);
                updateDeviceView(holder, marker, data, true);
            }
        }
        return contentView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * The offset is set only on the first build (isShow true from getInfoWindow). The direction
     * arrow and frozen badge appear only on the user's own marker, and a long press on the own
     * avatar opens the freeze or unfreeze bubble if a latest location exists.
     */
    private void updateView(MemberInfoHolder holder, Marker marker, MemberBean bean, boolean isShow) {
        holder.arrow.setVisibility(View.INVISIBLE);
        holder.llHealth.setVisibility(View.INVISIBLE);
        holder.ivFrozen.setVisibility(View.INVISIBLE);
        boolean isMe = bean.getUserId() == DataCache.getInstance().getUserId();
        if (isMe) {// 自己
            holder.arrow.setVisibility(View.VISIBLE);
            if (bean.getFrozen() == 1) {
                holder.ivFrozen.setVisibility(View.VISIBLE);
            }
        }

        holder.battery.setBatteryPercent(bean.getBatteryLevel());
        AppUtil.loadHeader(requireActivity(), bean.getAvatar(), holder.ivHeader);
        HistoryRecord record = bean.getLatestLocation();
        holder.ivHeader.setOnLongClickListener(v -> {
            if (isMe) {
                VibrationHelper.getInstance(requireActivity()).startVibrator(50L);
                if (record != null) {
                    if (bean.getFrozen() == 1) {
                        showBubbleUnLockDialog(bean, holder.ivHeader);
                    } else {
                        showBubbleLockDialog(bean, holder.ivHeader);
                    }
                }
            }
            return true;
        });

        if (isShow) {
            // 设置InfoWindow的显示位置偏移量 距离Marker底部
            marker.setInfoWindowOffset(0, (int) (125 * getResources().getDisplayMetrics().density));
        }

        int isLeaving = bean.getIsLeaving();
        // currentLeavingState caches the last applied leaving state, so the APNG is rebuilt only
        // on change, for example green to yellow when isLeaving goes from 0 to 1.
        if (holder.currentLeavingState != isLeaving) {// 状态变化时切换呼吸动画
            // 重置状态
            Drawable existingDrawable = holder.ivGif.getDrawable();
            if (existingDrawable instanceof APNGDrawable) {
                ((APNGDrawable) existingDrawable).stop();
            }

            // 根据状态加载相应的动画
            int animationResource = (isLeaving == 1)
                    ? R.raw.icon_breathe_yellow
                    : R.raw.icon_breathe_green;

            holder.breatheDrawable = APNGDrawable.fromResource(requireActivity(), animationResource);
            holder.ivGif.setImageDrawable(holder.breatheDrawable);
            holder.breatheDrawable.start();

            // 更新状态记录
            holder.currentLeavingState = isLeaving;
        }

        // 在路上
        if (bean.getIsLeaving() == 1) {// 在路上
            holder.ivIcon.setImageResource(R.drawable.icon_car);
            holder.tvStatus.setText("在路上");
        } else {
            // record must be non-null here, because the tag and place name are read from it
            // directly.
            String url = AppUtil.getUrlWithTag(record.getTag());
            Glide.with(requireActivity()).load(url).into(holder.ivIcon);
            holder.tvStatus.setText(record.getPlaceName() != null ? record.getPlaceName() : "");
        }
        holder.tvStatus.setVisibility(View.VISIBLE);
        holder.ivIcon.setVisibility(View.VISIBLE);
        // An empty place name hides the status text and icon even for a leaving member whose text
        // was just set to "在路上".
        if (record.getPlaceName() == null || record.getPlaceName().isEmpty()) {
            holder.tvStatus.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.GONE);
        }
        Resources resources = requireActivity().getResources();
        Drawable backgroundOffline = ResourcesCompat.getDrawable(resources, R.drawable.bg_9e9e9e_4, null);
        String statusText = "离线";
        int onlineState = R.drawable.icon_location_offline;
        if (bean.getIsOnline() == 1) {
            statusText = "在线";
            onlineState = R.drawable.icon_location_online;
            backgroundOffline = ResourcesCompat.getDrawable(resources, R.drawable.bg_18df0d_4, null);
        }
        holder.ivLocation.setImageResource(onlineState);
        holder.tvOnline.setText(statusText);
        holder.vOnline.setBackground(backgroundOffline);

        holder.llStopTime.setVisibility(View.INVISIBLE);
        if (record != null) {
            long time = record.getStayTime();
            // Stays under 60 are not shown; 60 or more are formatted by DateUtils.formatSeconds
            // under the "停留" prefix.
            if (time >= 60) {
                String stayText = "停留\n" + DateUtils.formatSeconds(time);
                holder.tvTime.setText(stayText);
                holder.llStopTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Device and pet markers use a smaller 40 dp offset and show online state and a type badge,
     * without animation or health views.
     */
    private void updateDeviceView(MemberInfoHolder holder, Marker marker, MemberBean bean, boolean isShow) {
        holder.battery.setBatteryPercent(bean.getBatteryLevel());
        AppUtil.loadHeader(requireActivity(), bean.getAvatar(), holder.ivHeader);
        if (isShow) {
            // 设置InfoWindow的显示位置偏移量 距离Marker底部
            marker.setInfoWindowOffset(0, (int) (40 * getResources().getDisplayMetrics().density));
        }

        Resources resources = requireActivity().getResources();
        Drawable backgroundOffline = ResourcesCompat.getDrawable(resources, R.drawable.bg_9e9e9e_4, null);
        String statusText = "离线";
        int onlineState = R.drawable.icon_location_offline;
        if (bean.getIsOnline() == 1) {
            statusText = "在线";
            onlineState = R.drawable.icon_location_online;
            backgroundOffline = ResourcesCompat.getDrawable(resources, R.drawable.bg_18df0d_4, null);
        }
        holder.ivLocation.setImageResource(onlineState);
        holder.tvOnline.setText(statusText);
        holder.vOnline.setBackground(backgroundOffline);

        if (bean.getMemberType().equals("2")) {
            holder.ivTagIcon.setImageResource(R.drawable.tag_avatar_gps);
        } else if (bean.getMemberType().equals("3")) {
            holder.ivTagIcon.setImageResource(R.drawable.tag_avatar_pet);
        }
    }

    private void showDialog() {
        new HealthDialog(requireActivity(), healthList, currentMember).show();
    }

    /**
     * 气泡锁定-解锁
     */
    private void showBubbleLockDialog(MemberBean bean, View view) {
        String key = bean.getUserId() + "";
        Marker marker = markerMap.get(key);
        int side = checkMarkerSide(mTencentMap, marker);

        View contentView = View.inflate(requireActivity(), R.layout.popup_bubble_lock, null);
        AnchorPopupWindow.Direction direction = AnchorPopupWindow.Direction.RIGHT;
        Resources resources = requireActivity().getResources();
        Drawable bg = ResourcesCompat.getDrawable(resources, R.drawable.icon_popup_left, null);
        if (side == 1) {
            direction = AnchorPopupWindow.Direction.LEFT;
            bg = ResourcesCompat.getDrawable(resources, R.drawable.icon_popup_right, null);
        }
        AnchorPopupWindow popupWindow = new AnchorPopupWindow.Builder(requireActivity())
                .setContentView(contentView)
                .setDirection(direction)
                .setCancelOnTouchOutside(true)
                .show(view);

        contentView.findViewById(R.id.ll_arrow).setBackground(bg);

        // 设置点击事件
        contentView.findViewById(R.id.ll_current).setOnClickListener(v -> {
            popupWindow.dismiss();
            showFrozenLocationDialog(bean, 1);
        });
        contentView.findViewById(R.id.ll_other).setOnClickListener(v -> {
            popupWindow.dismiss();
            gotoFrozenOtherLocation();
        });
    }

    private void showBubbleUnLockDialog(MemberBean bean, View view) {
        String key = bean.getUserId() + "";
        Marker marker = markerMap.get(key);
        int side = checkMarkerSide(mTencentMap, marker);

        View contentView = View.inflate(requireActivity(), R.layout.popup_bubble_unlock, null);
        AnchorPopupWindow.Direction direction = AnchorPopupWindow.Direction.RIGHT;
        Resources resources = requireActivity().getResources();
        Drawable bg = ResourcesCompat.getDrawable(resources, R.drawable.icon_unlock_left, null);
        if (side == 1) {
            direction = AnchorPopupWindow.Direction.LEFT;
            bg = ResourcesCompat.getDrawable(resources, R.drawable.icon_unlock_right, null);
        }
        AnchorPopupWindow popupWindow = new AnchorPopupWindow.Builder(requireActivity())
                .setContentView(contentView)
                .setDirection(direction)
                .setCancelOnTouchOutside(true)
                .show(view);
        contentView.findViewById(R.id.ll_arrow).setBackground(bg);

        // 设置点击事件
        contentView.findViewById(R.id.ll_arrow).setOnClickListener(v -> {
            popupWindow.dismiss();
            showFrozenLocationDialog(bean, 2);
        });
    }

    /**
     * 显示冻结定位提示弹窗
     */
    private void showFrozenLocationDialog(MemberBean bean, int type) {
        DWCustomDialog customDialog = new DWCustomDialog(requireActivity());
        customDialog.setTitleText("温馨提示");
        if (type == 1) customDialog.setContent("确定要冻结该位置吗？");
        else customDialog.setContent("确定要解冻该位置吗？");
        customDialog.setTvCancelTitle("取消");
        customDialog.setTvConfirmTitle("确定");
        // Type 1 confirms as frozen = 1; any other type sends frozen = 0.
        customDialog.setOnConfirmClickListener(() -> {
            if (type == 1) frozenLocation(bean, 1);
            else frozenLocation(bean, 0);
        });
        customDialog.show();
    }

    /**
     * Both freezing and unfreezing send the current device fix and return if none exists. On
     * success the local flag and badge are updated immediately, then requestMember(true) reloads
     * and re-centres.
     */
    private void frozenLocation(MemberBean bean, int frozen) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        String lat;
        String lng;
        String address;
        if (frozen == 1) {
            if (sosLocation == null) return;
            lat = String.valueOf(sosLocation.getLatitude());
            lng = String.valueOf(sosLocation.getLongitude());
            address = sosLocation.getAddress();
        } else {
            if (sosLocation == null) return;
            lat = String.valueOf(sosLocation.getLatitude());
            lng = String.valueOf(sosLocation.getLongitude());
            address = sosLocation.getAddress();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId); // 添加 familyId
        params.put("targetUserId", DataCache.getInstance().getUserId());
        params.put("frozen", frozen);
        params.put("frozenLng", lng);
        params.put("frozenLat", lat);
        params.put("frozenAddress", address);
        NetworkManager.getInstance().post("abodeapi/appguardian/location/freeze", params, MemberBean.class, new NetworkManager.ApiCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean result) {
                if (!isAdded() || getActivity() == null) return;

                getActivity().runOnUiThread(() -> {
                    if (result != null) {

                        for (MemberBean m : memberBeanList) {
                            if (m.getUserId() == DataCache.getInstance().getUserId()) {
                                m.setFrozen(frozen);
                                break;
                            }
                        }
                        MemberInfoHolder holder = memberHolderMap.get(DataCache.getInstance().getUserId() + "");
                        if (holder != null) {
                            // The else branch looks up iv_frozen inside the ivFrozen view;
                            // findViewById also checks the view itself, so it hides the same
                            // badge.
                            if (frozen == 1)
                                holder.ivFrozen.setVisibility(View.VISIBLE);
                            else holder.ivFrozen.findViewById(R.id.iv_frozen).setVisibility(View.INVISIBLE);
                        }

                        requestMember(true);
                        AppUtil.toastMessage("操作成功");
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppUtil.toastMessage(errorMsg);
            }

            @Override
            public void onFailure(Throwable e) {
                AppUtil.toastMessage(e.getMessage());
            }
        });
    }

    private void gotoFrozenOtherLocation() {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;
        Intent intent = new Intent(requireActivity(), FrozenLocationActivity.class);
        intent.putExtra("familyId", familyId);
        startActivity(intent);
    }

    /**
     * Returns 2 when map, marker or projection is missing. Otherwise it compares the marker's
     * screen x with the centre of the display, not of the map view: with width 1080 the centre is
     * 540, so x = 580 gives 0, x = 700 gives 1 and x = 300 gives -1.
     */
    private int checkMarkerSide(TencentMap map, Marker marker) {
        if (map == null || marker == null) return 2;
        Projection projection = map.getProjection();
        if (projection == null) return 2;

        // 获取Marker的屏幕坐标
        Point markerPoint = projection.toScreenLocation(marker.getPosition());

        // 判断Marker位置
        int centerX = getResources().getDisplayMetrics().widthPixels / 2;

        if (Math.abs(markerPoint.x - centerX) < 50) { // 允许50像素的容差
            return 0; // 中间位置
        } else if (markerPoint.x > centerX) {
            return 1; // 右侧位置
        } else {
            return -1; // 左侧位置
        }
    }

    /**
     * Same lookup as getUserWithId but takes the string key used by markerMap.
     */
    private MemberBean getMember(String key) {
        for (int i = 0; i < memberBeanList.size(); i++) {
            MemberBean bean = memberBeanList.get(i);
            if ((bean.getUserId() + "").equals(key)) {
                return bean;
            }
        }
        return null;
    }

    // 存储所有指示器的容器
    private final List<View> directionIndicators = new ArrayList<>();

    /**
     * 更新所有指示器的状态
     */
    private void updateDirectionIndicators() {
        // Removes all old indicators, then adds one per marker whose screen point falls outside
        // the display bounds; display size is used, not the map view size.
        Projection projection = mTencentMap.getProjection();
        if (projection == null) return;

        // 获取屏幕尺寸
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int margin = AppUtil.dip2px(requireActivity(), 20); // 边缘偏移量

        // 清除旧的指示器
        clearDirectionIndicators();

        // 遍历所有Marker进行检查
        for (String id : markerMap.keySet()) {
            Marker marker = markerMap.get(id);
            Point screenPoint = projection.toScreenLocation(marker.getPosition());

            // 判断是否在屏幕外
            if (screenPoint.x < 0 || screenPoint.x > screenWidth ||
                    screenPoint.y < 0 || screenPoint.y > screenHeight) {

                // 计算边缘位置和角度
                Point edgePoint = calculateEdgePoint(
                        screenPoint.x, screenPoint.y,
                        screenWidth, screenHeight, margin
                );
                float direction = calculateDirectionAngle(
                        screenPoint.x, screenPoint.y,
                        screenWidth / 2, screenHeight / 2
                );

                addDirectionIndicator(edgePoint, direction, id, marker);
            }
        }
    }

    /**
     * 计算屏幕边缘位置
     */
    private Point calculateEdgePoint(int x, int y, int width, int height, int margin) {
        // Scales the centre-to-marker vector until it reaches a rectangle inset by margin. With
        // width 1080, height 2000, margin 60 and a marker at (2000, 1000): dx = 1460, dy = 0,
        // scale = 480 / 1460, about 0.329, giving (1020, 1000). An axis with zero offset uses
        // Float.MAX_VALUE so the other axis decides.
        Point result = new Point();
        float centerX = width / 2f;
        float centerY = height / 2f;
        float dx = x - centerX;
        float dy = y - centerY;

        // 计算缩放比例
        float scaleX = Math.abs(dx) > 0 ? (centerX - margin) / Math.abs(dx) : Float.MAX_VALUE;
        float scaleY = Math.abs(dy) > 0 ? (centerY - margin) / Math.abs(dy) : Float.MAX_VALUE;
        float scale = Math.min(scaleX, scaleY);

        // 计算边缘位置
        result.x = (int) (centerX + dx * scale);
        result.y = (int) (centerY + dy * scale);

        return result;
    }

    private float calculateDirectionAngle(int markerX, int markerY, int centerX, int centerY) {
        // atan2(dx, -dy) measures clockwise from screen-up: a marker to the right gives 90, one
        // below gives 180, and one to the left gives -90, which is shifted to 270.
        float angle = (float) Math.toDegrees(Math.atan2(
                markerX - centerX,
                -(markerY - centerY)
        ));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * 添加方向指示器
     */
    private void addDirectionIndicator(Point point, float rotation, String id, Marker marker) {
        // 获取地图根容器
        mapContainer = binding.frame;

        // 创建指示器视图
        View indicator = LayoutInflater.from(requireActivity())
                .inflate(R.layout.layout_direction_indicator, null);

        // Tapping the indicator pans to the marker at the current zoom.
        indicator.setOnClickListener(v -> {
            movePosition(marker.getPosition());
        });

        MemberBean bean = getMember(id);
        if (bean != null) {
            NiceImageView ivHeader = indicator.findViewById(R.id.iv_header);
            AppUtil.loadHeader(requireActivity(), bean.getAvatar(), ivHeader);
        }


        // 获取屏幕尺寸
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 以不限制尺寸的方式测量
        indicator.measure(0, 0);
        // The sizes come from measure(0, 0), which means unspecified in both dimensions, so the
        // indicator reports its natural size.
        int indicatorWidth = indicator.getMeasuredWidth();
        int indicatorHeight = indicator.getMeasuredHeight();

        // 保证X轴不超出屏幕范围
        int offsetX = 0;
        // Flips the indicator to the other side of the point when it would overflow, for example x
        // 1020 with width 120 on a 1080-pixel screen moves it to 900.
        if (point.x + indicatorWidth > screenWidth) {
            offsetX = -indicatorWidth; // 左移指示器宽度，确保右侧不超出
        }

        // 保证Y轴不超出屏幕范围
        int offsetY = 0;
        if (point.y + indicatorHeight > screenHeight) {
            offsetY = -indicatorHeight; // 向上偏移指示器高度，确保下方不超出
        }

        // 计算新的位置
        int newPointX = point.x + offsetX;
        int newPointY = point.y + offsetY;

        // 设置布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = newPointX;
        params.topMargin = newPointY;
        indicator.setLayoutParams(params);

        // 更新箭头旋转角度
        ImageView arrow = indicator.findViewById(R.id.iv_arrow);
        arrow.setRotation(rotation);

        // 添加到容器并记录引用
        mapContainer.addView(indicator);
        directionIndicators.add(indicator);

    }

    // 计算两个坐标的距离（米）
    private double calculateDistance(LatLng p1, LatLng p2) {
        return TencentLocationUtils.distanceBetween(
                p1.latitude, p1.longitude,
                p2.latitude, p2.longitude
        );
    }

    /**
     * 清除所有方向指示器
     */
    private void clearDirectionIndicators() {
        for (View view : directionIndicators) {
            // Each view is removed from mapContainer, the frame recorded when indicators were
            // added.
            mapContainer.removeView(view);
        }
        directionIndicators.clear();
    }

    /* 服务开启 */

    private boolean isLocationEnabled() {
        // Checks only the GPS provider, so a phone with network-only location counts as off.
        LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void checkSystemLocation() {
        if (!isLocationEnabled()) {
            AppUtil.toastMessage("请开启位置服务");
        } else {
            requestPermission();
        }

        // 注册定位开关监听
        registerGpsReceiver();
    }

    private void startLocationService() {
        LocationServiceManager.startWithChecks(getActivity());
    }

    private void stopLocationService() {
        if (getActivity() != null) {
            LocationServiceManager.stopServiceOnly(getActivity());

        }
    }

    private void registerGpsReceiver() {
        // The field check prevents a second registration; onDestroyView resets it to null after
        // unregistering.
        if (gpsReceiver != null) return;

        gpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Debounced: each provider broadcast cancels the pending check and schedules a new
                // one GPS_DEBOUNCE_DELAY later, so broadcasts at 0 ms and 100 ms produce one check
                // at 400 ms. GPS on leads to the permission path, off stops the location service.
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {

                    // 清除之前的待处理任务
                    locationCheckHandler.removeCallbacks(locationCheckRunnable);

                    // 创建新的防抖任务
                    locationCheckRunnable = () -> {
                        boolean gpsEnabled = isLocationEnabled();

                        if (gpsEnabled) {
                            requestPermission();
                        } else {
                            stopLocationService();
                        }
                    };

                    // 延迟执行/关闭服务
                    locationCheckHandler.postDelayed(locationCheckRunnable, GPS_DEBOUNCE_DELAY);
                }
            }
        };

        requireActivity().registerReceiver(gpsReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private void gotoEditUserInfo(MemberBean bean) {
        // Type "1" opens the user editor; "2" and "3" open the device or pet detail with dmId and
        // the bound user, and other types do nothing.
        if (bean.getMemberType().equals("1")) {
            Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
            intent.putExtra("userId", bean.getUserId());
            startActivity(intent);
        } else if (bean.getMemberType().equals("2")) {
            Intent intent = new Intent(getActivity(), DeviceMemberDetailActivity.class);
            intent.putExtra("dmId", bean.getDmId());
            intent.putExtra("memberType", "2");
            intent.putExtra("bindUserId", bean.getBindUserId());
            startActivity(intent);
        } else if (bean.getMemberType().equals("3")) {
            Intent intent = new Intent(getActivity(), PetMemberDetailActivity.class);
            intent.putExtra("dmId", bean.getDmId());
            intent.putExtra("memberType", "3");
            intent.putExtra("bindUserId", bean.getBindUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // FALL_HAPPEN sends a fall alert (source 4), which needs a fix; freeze and push events
        // refresh with camera movement; PUSH_MESSAGE stores the target user, whom
        // configWithMemberData selects once that user is in the list.
        if (event.identifier.equals("FALL_HAPPEN")) {// 跌倒事件
            sendAlert(4);
        } else if (event.identifier.equals("UPDATE_MEMBER")) {
            AppUtil.hawksLog("收到更新成员信息消息", false);
            requestMember(false);
        } else if (event.identifier.equals("LOCATION_FREEZE")) {
            requestMember(true);
        } else if (event.identifier.equals("PUSH_MESSAGE")) {
            pushSelectUserId = event.getMessage().getTargetUserId();
            requestMember(true);
        } else if (event.identifier.equals("update_address")) {
            requestAddressData();
        }
    }

    // 在类中添加选中成员的存储变量
    private int pushSelectUserId = 0;
}
