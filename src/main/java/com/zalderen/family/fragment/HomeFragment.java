/*
 * Shows the family map tab: it loads the family's members through HomeModel, draws them on a
 * FamilyMapView and opens a swipeable member panel (HomeMemberPagerDialog) for whichever member is
 * chosen. Every selection path (marker tap, family list, panel swipe, push message, reload) goes
 * through changeMember, which moves the map, fetches member detail, device stats and weather, and
 * creates or syncs the panel. currentMember and memberBeanList are the shared state that async
 * callbacks check before applying a response, so late replies for a member no longer selected are
 * dropped. While resumed, a TimerRefreshManager polls members and the family name, and EventBus
 * messages trigger extra reloads, alerts and selections. The fragment also watches the GPS
 * provider to drive location permissions and the location service, and plays a one-time cloud
 * intro and a two-step newcomer guide.
 */
package com.zalderen.family.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import com.zalderen.family.R;
import com.zalderen.family.activity.AddressListActivity;
import com.zalderen.family.activity.EditUserInfoActivity;
import com.zalderen.family.activity.FrozenLocationActivity;
import com.zalderen.family.activity.MainActivity;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.activity.deviceMember.PetMemberDetailActivity;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.base.BaseFragment;
import com.zalderen.family.base.MyApplication;
import com.zalderen.family.bean.AlertMessage;
import com.zalderen.family.bean.FamilyInfo;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.InterMessage;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.bean.WeatherBean;
import com.zalderen.family.databinding.FragmentHomeBinding;
import com.zalderen.family.model.HomeModel;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.service.LocationService;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.FloatingEmojiHelper;
import com.zalderen.family.util.LocationServiceManager;
import com.zalderen.family.util.MapNavUtil;
import com.zalderen.family.util.TimerRefreshManager;
import com.zalderen.family.util.WeatherManager;
import com.zalderen.family.util.WeatherType;
import com.zalderen.family.view.BuyGpsDialog;
import com.zalderen.family.view.DWCustomDialog;
import com.zalderen.family.view.EmojiDialog;
import com.zalderen.family.view.FamilyMapView;
import com.zalderen.family.view.NewcomerDialog;
import com.zalderen.family.view.dialog.FamilyGroupDialog;
import com.zalderen.family.view.dialog.HomeMemberPagerDialog;
import com.zalderen.family.view.dialog.MapNavDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.tencent.map.geolocation.TencentLocation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment<FragmentHomeBinding> {
    /**
     * Debounce window in milliseconds for GPS provider-change broadcasts: each broadcast cancels
     * the pending check and reposts it, so a burst of changes within 300 ms runs the check only
     * once, after the last one.
     */
    private static final long GPS_DEBOUNCE_DELAY = 300;

    /**
     * Created in initView with a predicate that is true only while the fragment is added, has an
     * activity and still holds a binding.
     */
    private HomeModel model;
    /**
     * Members from the latest members response. The list is final and is cleared and refilled in
     * place, never replaced; replaceMemberWithDetail swaps single entries for their detail objects
     * between reloads.
     */
    private final List<MemberBean> memberBeanList = new ArrayList<>();

    /**
     * Non-null exactly while a panel exists. showMemberDetailDialog uses this to choose between
     * building a new panel and only selecting a page, and clearSelection sets it back to null when
     * the panel is dismissed.
     */
    private HomeMemberPagerDialog memberPagerDialog;
    /**
     * Selected member, or null when nothing is selected. Async callbacks compare against it to
     * drop stale replies, and requestMemberDetail replaces it with the fetched detail object.
     */
    private MemberBean currentMember;
    /**
     * Latest fix from LocationService, null until the first fix arrives. It overrides the user's
     * own coordinates in member lists and supplies coordinates for self weather, alerts and
     * freezing.
     */
    private TencentLocation realLocation;

    private FamilyGroupDialog familyGroupDialog;
    private NewcomerDialog newcomerDialog;

    private TimerRefreshManager refreshManager;
    private ActivityResultLauncher<Intent> editFamilyNameLauncher;
    /**
     * User id from a PUSH_MESSAGE event, to be selected after the next member load; 0 means none
     * is pending. It is cleared only when that user is found, so an absent user stays pending for
     * later loads.
     */
    private int pushSelectUserId = 0;
    /**
     * Looked up lazily inside the map view by updateMapBtnForPanel and cached here.
     */
    private View llMapBtn;

    // 系统导航栏高度（px），监听到后同步给 vSystemBottomBar 的实际 height。
    private int systemBarBottomPx = 0;

    // 云雾退场动画在进程内只播一次
    private static boolean cloudAnimShown = false;

    @Override
    protected FragmentHomeBinding getViewBinding(LayoutInflater inflater) {
        return FragmentHomeBinding.inflate(inflater);
    }

    /**
     * Created at most once by registerGpsReceiver and unregistered and nulled in onDestroyView.
     */
    private BroadcastReceiver gpsReceiver;
    /**
     * Holds the pending debounced GPS check so the next broadcast or onDestroyView can cancel it.
     */
    private Runnable locationCheckRunnable;
    /**
     * Runs both the debounced GPS check and the delayed permission prompt; onDestroyView removes
     * both.
     */
    private final Handler locationCheckHandler = new Handler();
    /**
     * Kept as one instance so removeCallbacks can cancel a prompt already queued before a new one
     * is posted.
     */
    private final Runnable permissionRequestRunnable = this::requestLocationPermission;
    /**
     * Set by onPause just before it dismisses the guide for a tab switch. The guide's dismiss
     * listener reads it to skip saving the seen flag, then resets it.
     */
    private boolean guideDismissedByTabSwitch;

    /**
     * Wires insets, map callbacks, location observers, polling and the rename launcher first, and
     * only then sets click listeners, schedules the guide and checks GPS, so model and map are
     * ready before any of those can fire.
     */
    @Override
    protected void initView() {
        // 监听系统导航栏高度，同步给地图和底部占位 view
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The bottom inset sizes both the map's bottom margin and the placeholder bar, and is
            // kept for later panel padding.
            systemBarBottomPx = systemBars.bottom;
            // 把真实导航栏高度同步给地图
            binding.familyMapView.setSystemBarBottom(systemBars.bottom);
            // 同步撑开空占位 view 到真实导航栏高度
            ViewGroup.LayoutParams lp = binding.vSystemBottomBar.getLayoutParams();
            lp.height = systemBars.bottom;
            binding.vSystemBottomBar.setLayoutParams(lp);
            // Insets are returned unconsumed, so child views still receive them.
            return windowInsets;
        });

        // 云雾动画已播过时直接隐藏遮罩
        if (cloudAnimShown) {
            binding.flCloudCover.setVisibility(View.GONE);
        }

        FamilyMapView map = binding.familyMapView;
        // 地点标签图标（assets/config.json），地图上的地点 Badge 用
        AppUtil.loadLocationLocalData();

        // Responses that arrive after the view is gone can be checked against this predicate
        // instead of touching a null binding.
        model = new HomeModel(() -> isAdded() && getActivity() != null && binding != null);

        // 地图 marker 点击与镜头变化回调
        map.setOnFamilyMapListener(new FamilyMapView.OnFamilyMapListener() {
            @Override
            public void onMemberMarkerClick(MemberBean member) {
                // A marker tap selects the member in the panel as well and moves the camera to it.
                changeMember(member, true, true);
            }

            @Override
            public void onCameraChange() {
                // The weather effect is hidden while the camera moves and shown again when the
                // camera settles.
                WeatherManager.getInstance(MyApplication.getInstance()).hide();
            }

            @Override
            public void onCameraChangeFinished() {
                WeatherManager.getInstance(MyApplication.getInstance()).show();
            }
        });

        // 自身位置与朝向来自 LocationService
        LocationService.getLocationLiveData().observe(getViewLifecycleOwner(), location -> {
            // Null emissions are ignored, so the last real fix is kept.
            if (location == null) {
                return;
            }
            realLocation = location;
            binding.familyMapView.updateSelfLocation(location);
        });
        LocationService.getCompassLiveData().observe(getViewLifecycleOwner(), heading ->
                binding.familyMapView.updateSelfHeading(heading));

        // 定时刷新
        refreshManager = new TimerRefreshManager(this::pollingTask, 60L);

        editFamilyNameLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only an OK result with a non-empty "inputText" extra is used. The launcher
                    // is handed only to familyGroupDialog, so that dialog exists when a result
                    // comes back.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String inputText = result.getData().getStringExtra("inputText");
                        if (!TextUtils.isEmpty(inputText)) {
                            familyGroupDialog.reqUpdateFamilyName(inputText);
                        }
                    }
                });

        initListener();

        showNewGuide();

        // Runs last because it can start the permission flow and registers the GPS receiver.
        checkSystemLocation();
    }

    private void initListener() {
        binding.llMyFamily.setOnClickListener(v -> {
            // The family list does nothing until the first member load has filled memberBeanList.
            if (!memberBeanList.isEmpty()) {
                // The dialog is built once and reused; its member list, name and listeners are set
                // again on every open, so they always reflect the current state.
                if (familyGroupDialog == null) {
                    familyGroupDialog = new FamilyGroupDialog(getActivity());
                    familyGroupDialog.setEditFamilyNameLauncher(editFamilyNameLauncher);
                }
                familyGroupDialog.setMemberList(memberBeanList);
                familyGroupDialog.setFamilyName(binding.tvFamilyName.getText().toString());
                // The cached family info is stale after a rename: reload the family, which refreshes
                // the cache and then this tab.
                familyGroupDialog.setOnFamilyNameChangedListener(name -> EventBus.getDefault().post(new MessageEvent("update_data")));
                familyGroupDialog.setDialogMemberItemClickListener((baseQuickAdapter, view, position) -> {
                    familyGroupDialog.dismiss();
                    // The bounds check covers a position beyond the current list, since the list
                    // can shrink on reload while the dialog is open.
                    if (position >= 0 && position < memberBeanList.size()) {
                        changeMember(memberBeanList.get(position), true, true);
                    }
                });
                familyGroupDialog.show();
            }
        });

        // The back arrow is only visible while a panel exists, because showMemberDetailDialog
        // shows it and clearSelection hides it.
        binding.ivDialogBack.setOnClickListener(v -> memberPagerDialog.dismiss());

        // The freeze button opens the frozen-location screen rather than freezing at once.
        binding.slFreeze.setOnClickListener(v -> gotoFrozenOtherLocation());

        // Any value other than 1 takes the unfreeze branch in showFrozenLocationDialog, which ends
        // in frozenLocation(0).
        binding.slUnFreeze.setOnClickListener(v -> showFrozenLocationDialog(2));

        binding.slCall.setOnClickListener(v -> {
            // Needs a selected member with a non-empty mobile number. ACTION_DIAL only opens the
            // dialer with the number filled in, so no call permission is involved.
            if (currentMember != null && !TextUtils.isEmpty(currentMember.getMobile())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + currentMember.getMobile()));
                startActivity(intent);//显示拨号界面
            }
        });

        binding.slNavigation.setOnClickListener(v -> {
            if (currentMember.getLatestLocation() != null) {
                // Coordinates are stored as strings and parsed once here; every map option
                // receives the same coordinates and address name.
                double lat = Double.parseDouble(currentMember.getLatestLocation().getLatitude());
                double lng = Double.parseDouble(currentMember.getLatestLocation().getLongitude());
                MapNavDialog mapNavDialog = new MapNavDialog((BaseActivity) getActivity());
                mapNavDialog.setOnItemClickListener(new MapNavDialog.OnItemClickListener() {
                    @Override
                    public void onTencentClick(int position) {
                        MapNavUtil.goToTencentMap(getActivity(), lat, lng, currentMember.getLatestLocation().getAddressName());
                    }

                    @Override
                    public void onGaodeClick(int position) {
                        MapNavUtil.goToAmap(getActivity(), lat, lng, currentMember.getLatestLocation().getAddressName());
                    }

                    @Override
                    public void onBaiduClick(int position) {
                        MapNavUtil.goToBaiduMap(getActivity(), lat, lng, currentMember.getLatestLocation().getAddressName());
                    }
                });
                mapNavDialog.show();
            }
        });

        // gotoEditUserInfo returns early when no member is selected.
        binding.slUserInfo.setOnClickListener(v -> gotoEditUserInfo(currentMember));

        // Confirming the leave reminder marks that alert as read on the server, then clears its
        // unread badge.
        binding.leaveReminderView.setOnConfirmClickListener(this::updateReadStatus);

        binding.ivHotSale.setOnClickListener(v -> new BuyGpsDialog((BaseActivity) getActivity()).show());
    }

    /**
     * 显示成员详情面板，面板已显示时选中该成员
     */
    private void showMemberDetailDialog(MemberBean memberBean) {
        showMemberDetailDialog(memberBean, true);
    }

    /**
     * @param isSelect 面板已显示时，是否在面板中选中该成员
     */
    private void showMemberDetailDialog(MemberBean memberBean, boolean isSelect) {
        // When a panel already exists it is never rebuilt: the call at most moves the panel to
        // this member's page.
        if (memberPagerDialog != null) {
            if (isSelect) {
                memberPagerDialog.selectMember(memberBean.getUserId());
            }
            return;
        }

        // 地图页可见时才允许创建/弹出详情面板
        if (!isHomeVisible()) {
            return;
        }

        ((MainActivity) getActivity()).hideBottomNav();
        binding.llMyFamily.setVisibility(View.GONE);
        binding.ivDialogBack.setVisibility(View.VISIBLE);

        // If the member is not found in the list, the panel opens on the first page instead of
        // failing.
        int initialIndex = memberBeanList.indexOf(memberBean);
        if (initialIndex < 0) {
            initialIndex = 0;
        }
        memberPagerDialog = new HomeMemberPagerDialog((BaseActivity) getActivity(), memberBeanList, initialIndex);
        // 挂载到页面根布局，保持在 ll_bottom 之上
        memberPagerDialog.setMountRoot(binding.getRoot());
        memberPagerDialog.setKeepAboveViewId(R.id.ll_bottom);
        // 导航栏高度换算为 dp 后再加 40 作为内容底部间距
        int bottomDp = Math.round(systemBarBottomPx / getResources().getDisplayMetrics().density);
        memberPagerDialog.setContentBottomPadding(bottomDp + 40);

        memberPagerDialog.setOnItemActionListener((member, actionId) -> {
            // The two actions are checked independently: setting a reminder opens the address
            // list, and the health action leaves the map for the health tab.
            if (R.id.ll_set_reminder == actionId) {
                gotoSetAddress(member);
            }

            if (R.id.ll_health_archive == actionId) {
                // Dismissing first runs clearSelection through the dismiss listener before the tab
                // changes.
                memberPagerDialog.dismiss();
                // 选中要查看健康档案的成员，value = userId
                EventBus.getDefault().post(new MessageEvent("SELECT_HEALTH_MEMBER").setValue(member.getUserId()));
                // 切换到健康档案 Tab
                EventBus.getDefault().post(new MessageEvent("changeTab").setValue(1));
            }
        });
        memberPagerDialog.setOnMemberPageChangeListener((member, index) -> {
            // Page changes to the already selected user are ignored. This covers the panel moving
            // because changeMember selected a page itself, which would otherwise request the
            // detail again.
            if (currentMember != null && currentMember.getUserId() == member.getUserId()) {
                return;
            }
            // 用户左右滑动，切换成员但不在面板中重新选中
            changeMember(member, false, true);
        });
        memberPagerDialog.setOnDismissListener(new HomeMemberPagerDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The back callback is added each time a panel is created and removed here, so
                // back presses are intercepted only while a panel is open.
                clearSelection();
                onBackCall.remove();
            }
        });

        memberPagerDialog.setOnQuickMessageClickListener((index, message, tag, v) -> {
            if (currentMember == null) {
                return;
            }
            if (getActivity() != null) {
                // The emoji animation starts from the tapped view, and the message is sent even if
                // the activity is gone.
                FloatingEmojiHelper.floatEmojiToCenter(getActivity(), v, tag, 60);
            }
            sendQuickMessage(currentMember, message);
        });

        memberPagerDialog.setOnPanelStateChangeListener((state, offset) -> {
            updateMapBtnForPanel(state, offset);
            // Panel state 0 force-hides the leave reminder; any other state lets it show again.
            binding.leaveReminderView.setForceHidden(state == 0);
        });
        // Registered with the activity as lifecycle owner, so it also stops handling back presses
        // when the activity is destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(getActivity(), onBackCall);
        memberPagerDialog.show();
    }

    private void sendQuickMessage(MemberBean memberBean, String message) {
        if (memberBean == null) {
            return;
        }
        model.sendQuickMessage(memberBean.getUserId(), message);
    }

    /**
     * Always enabled, but only registered with the dispatcher while a panel is open; it dismisses
     * the panel, which then removes it.
     */
    private OnBackPressedCallback onBackCall = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                memberPagerDialog.dismiss();
            }
        }
    };

    /**
     * 随面板状态移动地图按钮：状态 1 时上移避开面板，其它状态回到初始位置
     */
    private void updateMapBtnForPanel(int state, int offset) {
        // Looked up once and cached. If the map layout has no such view, the method does nothing.
        if (llMapBtn == null) {
            llMapBtn = binding.familyMapView.findViewById(R.id.llMapBtn);
        }
        if (llMapBtn == null) return;
        
        float translationY;
        if (state == 1) {

            // Sizes are given in dp and turned into pixels so the shift uses the same units as
            // offset.
            int buttonGroupHeight = AppUtil.dip2px((requireActivity()),60); // 按钮组大约高度
            int target = AppUtil.dip2px((requireActivity()),140); // 目标高度 140dp
            // The shift lifts the buttons enough to keep 58 dp above the panel and is never
            // negative. For example, at density 2.0 with offset 300: max(0, 120 + 300 - 280 + 116)
            // = 256, so the buttons move up by 256.
            int shift = Math.max(0, buttonGroupHeight +  offset - target + AppUtil.dip2px(requireActivity(), 58)); // 距离面板 58dp
            translationY = -shift;
        } else {
            // Any state other than 1 returns the buttons to their resting place.
            translationY = 0f;
        }
        llMapBtn.animate()
                .translationY(translationY)
                .setDuration(260)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Runs from the panel's dismiss listener and undoes everything showMemberDetailDialog changed:
     * map zoom, family button, back arrow, bottom navigation and button offset.
     */
    private void clearSelection() {
        binding.familyMapView.zoomToAllMembers();
        binding.llMyFamily.setVisibility(View.VISIBLE);
        binding.ivDialogBack.setVisibility(View.GONE);
        ((MainActivity) getActivity()).showBottomNav();
        // Must be nulled so the next selection builds a fresh panel instead of selecting a page in
        // a dismissed one.
        memberPagerDialog = null;
        // Cleared before requestWeatherData so weather falls back to the user's own position.
        currentMember = null;
        binding.familyMapView.clearSelection();
        // dialog 关闭后地图按钮平滑归位
        if (llMapBtn != null) {
            llMapBtn.animate().translationY(0f).setDuration(260).start();
        }

        // 恢复显示当前位置天气
        requestWeatherData();

        // 隐藏留言提醒
        binding.leaveReminderView.hide();
    }

    /**
     * 获取成员信息
     *
     * @param isAnimate 无选中成员时是否缩放到全部成员
     * @param isSelect  切换成员时是否移动镜头到成员标点
     */
    public void requestMember(boolean isAnimate, boolean isSelect) {
        requestMember(isAnimate, isSelect, null);
    }

    public void requestMember(boolean isAnimate, boolean isSelect, Runnable afterLoad) {
        // Every member load, including polling, first posts SOS_ALERT for other listeners.
        EventBus.getDefault().post(new MessageEvent("SOS_ALERT"));

        // Both callbacks end the cloud cover: the success path through configWithMemberData, and
        // the second callback directly. playCloudExitAnimation runs only once, so the second call
        // has no effect.
        model.requestMembers(list -> {
            configWithMemberData(list, isAnimate, isSelect);
            if (afterLoad != null) {
                afterLoad.run();
            }
        }, this::playCloudExitAnimation);
    }

    /**
     * Callers pass isAnimate as zoomToAllMembers and isSelect as zoomAnimate, so isSelect only
     * decides whether the camera moves when a member is reselected.
     */
    private void configWithMemberData(List<MemberBean> list, boolean zoomToAllMembers, boolean zoomAnimate) {
        // 更新自身位置
        for (MemberBean member : list) {
            // The user's own entry takes the live fix unless it is frozen (frozen == 1) or no fix
            // exists yet, so the own marker follows the device rather than the last server record.
            if (member.getUserId() == DataCache.getInstance().getUserId() && member.getFrozen() != 1 && realLocation != null) {
                HistoryRecord record = member.getLatestLocation();
                // 未返回自身 latestLocation 时创建并回填
                if (record == null) {
                    record = new HistoryRecord();
                    member.setLatestLocation(record);
                }
                record.setLatitude(String.valueOf(realLocation.getLatitude()));
                record.setLongitude(String.valueOf(realLocation.getLongitude()));
            }
        }

        // The list is updated before the map and panel, so later lookups through getUserWithId see
        // the new data.
        memberBeanList.clear();
        memberBeanList.addAll(list);
        binding.familyMapView.setMembers(list);
        // 播放云雾退场动画（只播一次）
        playCloudExitAnimation();

        if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
            memberPagerDialog.updateMembers(list);
        }

        // Selection order: a pushed user first, then the current member, and only with neither the
        // zoom to all members.
        if (pushSelectUserId != 0) {
            MemberBean memberBean = getUserWithId(pushSelectUserId);
            if (memberBean != null) {
                changeMember(memberBean, true, zoomAnimate);
                pushSelectUserId = 0;
                return;
            }
        }

        if (currentMember != null) {
            MemberBean memberBean = getUserWithId(currentMember.getUserId());
            if (memberBean != null) {
                // The refreshed object is selected again without reselecting a panel page, so a
                // swipe in progress is not interrupted.
                changeMember(memberBean, false, zoomAnimate);
                return;
            } else {
                // The selected member is no longer in the family, so the selection is dropped.
                currentMember = null;
                binding.familyMapView.clearSelection();
            }
        }

        if (currentMember == null && zoomToAllMembers) {
            binding.familyMapView.zoomToAllMembers();
        }

        // Without a selection, weather shows the user's own position; with one, changeMember has
        // already asked for it.
        if (currentMember == null) {
            requestWeatherData();
        }
    }

    /**
     * 获取用户详细信息
     */
    private void requestMemberDetail(MemberBean memberBean) {
        requestMemberDetail(memberBean, false);
    }

    /**
     * @param moveCamera 是否移动镜头到该成员
     */
    private void requestMemberDetail(MemberBean memberBean, boolean moveCamera) {
        if (memberBean == null) {
            return;
        }

        // The detail reply can arrive after the user has moved on, so it is checked against the
        // current selection first.
        model.requestMemberDetail(memberBean, member -> {
            // 页面已经跳转到其他成员，丢弃本次返回
            if (currentMember == null || currentMember.getUserId() != memberBean.getUserId()) {
                return;
            }

            // 列表中的成员替换为详情实体
            replaceMemberWithDetail(member);

            // 全局记录当前成员详情
            currentMember = member;

            // 检查提醒消息
            checkAlert(member.getLatestAlert());

            InterMessage interMessage = member.getLatestInteraction();
            // Only interaction type 2 opens the emoji popup.
            if (interMessage != null && interMessage.getInteractionType() == 2) {
                showEmojiDialog(interMessage);
            }

            // Map, panel and family dialog all receive the detail object, so each shows the same
            // data.
            binding.familyMapView.updateMemberLocation(member);

            if (moveCamera) {
                binding.familyMapView.moveCameraTo(member);
            }

            if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                memberPagerDialog.updateMemberItem(member);
            }
            if (familyGroupDialog != null && familyGroupDialog.isShowing()) {
                familyGroupDialog.updateMemberItem(member);
            }

            updateBottomButtons(member);

            // Members whose type is not "1" also get device stats; the id comes from the list
            // entry and falls back to the detail's id when that entry holds 0.
            if (!memberBean.getMemberType().equals("1")) {
                int deviceId = memberBean.getDeviceId();
                requestDeviceDetail(deviceId == 0 ? member.getDeviceId() : deviceId);
            }
        });
    }

    private void requestDeviceDetail(int deviceId) {
        // Needs a positive device id and a selection; otherwise no request is made.
        if (deviceId <= 0 || currentMember == null) {
            return;
        }
        // The reply is compared by identity, not userId, so it is dropped once currentMember is
        // any other object, even a newer detail object for the same user.
        MemberBean memberBean = currentMember;
        model.requestDeviceDetail(deviceId, (batteryLevel, appSignal) -> {
            if (currentMember == null || currentMember != memberBean) {
                return;
            }
            if (batteryLevel != null) {
                memberBean.setBatteryLevel(batteryLevel);
            }
            if (appSignal != null) {
                memberBean.setAppSignal(appSignal);
            }
            if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                memberPagerDialog.updateMemberItem(memberBean);
            }
        });
    }

    /**
     * Replaces only the first entry with the same userId; a member not in the list is not
     * appended.
     */
    private void replaceMemberWithDetail(MemberBean member) {
        if (member == null) {
            return;
        }
        for (int i = 0; i < memberBeanList.size(); i++) {
            if (memberBeanList.get(i).getUserId() == member.getUserId()) {
                memberBeanList.set(i, member);
                return;
            }
        }
    }

    /**
     * 获取天气数据（有选中成员时取其位置，否则取自身位置）
     */
    private void requestWeatherData() {
        // With no selection the weather shows the user's own location; with a selected member that
        // has no last location, weather is left unchanged.
        if (currentMember == null) {
            requestSelfLocationWeather();
            return;
        }

        HistoryRecord record = currentMember.getLatestLocation();
        if (record == null) {
            return;
        }

        requestWeather(record.getLatitude(), record.getLongitude(), currentMember.getUserId());
    }

    /**
     * Prefers the live fix and falls back to the user's own last server location; with neither, no
     * request is made.
     */
    private void requestSelfLocationWeather() {
        int selfUserId = DataCache.getInstance().getUserId();

        if (realLocation != null) {
            requestWeather(
                    String.valueOf(realLocation.getLatitude()),
                    String.valueOf(realLocation.getLongitude()),
                    selfUserId
            );
            return;
        }

        MemberBean self = getUserWithId(selfUserId);
        if (self == null) {
            return;
        }

        HistoryRecord record = self.getLatestLocation();
        if (record == null) {
            return;
        }

        requestWeather(record.getLatitude(), record.getLongitude(), selfUserId);
    }

    private void requestWeather(String latitude, String longitude, int memberId) {
        model.requestWeather(latitude, longitude, memberId, weather -> {
            setWeather(weather);
            // The yellow overlay is hidden once weather has loaded.
            binding.ivYellowMask.setVisibility(View.GONE);
        });
    }

    /**
     * 带当前位置上报告警
     */
    private void sendAlert(int alertType) {
        // No alert is sent before the first location fix.
        if (realLocation == null) {
            return;
        }
        model.sendAlert(alertType, String.valueOf(realLocation.getLatitude()), String.valueOf(realLocation.getLongitude()),
                realLocation.getAddress(), realLocation.getName());
    }

    private void setWeather(WeatherBean weather) {
        // Also returns when the view is gone, because replies can arrive after onDestroyView.
        if (weather == null || binding == null) {
            return;
        }

        binding.tvArea.setText(weather.getName());
        // Shows condition and temperature separated by two spaces, for example "Cloudy  18°".
        binding.tvTemperature.setText(weather.getCondition() + "  " + weather.getTemperature() + "°");

        String condIcon = weather.getCondIcon();
        // Without icon data the method returns before starting the weather effect.
        if (condIcon == null) {
            return;
        }

        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> iconList = new Gson().fromJson(condIcon, type);
        String iconUrl = null;
        if (iconList != null && !iconList.isEmpty()) {
            iconUrl = iconList.get(0);

            WeatherType weatherType = WeatherType.valueOf(weather.getCondType());
            if (weatherType == WeatherType.CLEAR) {
                long sunriseTimestamp = DateUtils.toTimestamp(weather.getSunRise(), "yyyy-MM-dd HH:mm:ss");
                long sunsetTimestamp = DateUtils.toTimestamp(weather.getSunSet(), "yyyy-MM-dd HH:mm:ss");
                long currentTimestamp = System.currentTimeMillis();

                if (currentTimestamp < sunriseTimestamp || currentTimestamp > sunsetTimestamp) {
                    if (iconList.size() > 1) {
                        iconUrl = iconList.get(1);
                    }
                }
            }
        }

        // The weather effect is keyed to the selected member, or to the user when nothing is
        // selected.
        int memberId = currentMember != null ? currentMember.getUserId() : DataCache.getInstance().getUserId();
        WeatherManager.getInstance(MyApplication.getInstance()).startWeather(weather, binding.ivWeatherEffect, memberId);
    }

    /**
     * 切换成员
     *
     * @param memberBean    切换的成员
     * @param selectInPanel 面板已显示时是否在面板中选中该成员
     * @param changeCamera  切换marker时是否移动镜头到标点位置
     */
    private void changeMember(MemberBean memberBean, boolean selectInPanel, boolean changeCamera) {
        // The panel is created or synced last, after the map selection and the detail and weather
        // requests have started.
        if (memberBean == null) {
            return;
        }

        // 切换到其他成员时隐藏留言提醒
        if (currentMember != null && currentMember.getUserId() != memberBean.getUserId()) {
            binding.leaveReminderView.hide();
        }
        currentMember = memberBean;
        // 选中 marker，并按需移动镜头
        binding.familyMapView.selectMember(memberBean, changeCamera);

        // The scan count is fetched only when the user selects their own entry.
        if (currentMember.getUserId() == DataCache.getInstance().getUserId()) {
            getScanCount();
        }

        // No camera move here, because selectMember has already moved it when asked.
        requestMemberDetail(memberBean);
        requestWeatherData();

        // Called last. If no panel exists it is created for this member and selectInPanel has no
        // effect.
        showMemberDetailDialog(memberBean, selectInPanel);
    }


    private void showEmojiDialog(InterMessage interMessage) {
        EmojiDialog emojiDialog = new EmojiDialog(requireActivity(), interMessage);
        emojiDialog.show();
        // The emoji popup closes on its own after 2000 ms.
        new Handler().postDelayed(emojiDialog::dismiss, 2000);
    }

    private void getScanCount() {
        model.requestScanCount(count -> {
            // The scan count is shown only if a panel is open when the reply arrives.
            if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                memberPagerDialog.updateScanCount(DataCache.getInstance().getUserId(), count);
            }
        });
    }

    /**
     * A null alert hides the reminder. Otherwise it shows only when another member is selected,
     * the alert level is 1 and the alert's ward user is in the list.
     */
    private void checkAlert(AlertMessage alert) {
        // 无提醒时隐藏
        if (alert == null) {
            binding.leaveReminderView.hide();
            return;
        }

        // 不处理本人消息 
        if (currentMember == null || currentMember.getUserId() == DataCache.getInstance().getUserId()) {
            return;
        }
        // 不处理低等级消息
        if (alert.getAlertLevel() != 1) {
            return;
        }

        // The reminder shows the alert's ward user, who is not necessarily the selected member.
        MemberBean memberBean = getUserWithId(alert.getWardUserId());
        if (memberBean == null) {
            return;
        }

        binding.leaveReminderView.showReminder(memberBean, alert);
    }

    /**
     * 标记已读
     */
    private void updateReadStatus(AlertMessage alert) {
        // After the server confirms, the reminder is hidden and the ward's unread count is set to
        // 0 on the first matching entry, and its marker and family-list row are redrawn.
        model.markAlertRead(alert.getId(), () -> {
            binding.leaveReminderView.hide();
            for (MemberBean member : memberBeanList) {
                if (member.getUserId() == alert.getWardUserId()) {
                    member.setUnreadAlertCount(0);
                    binding.familyMapView.refreshMemberMarker(member);
                    if (familyGroupDialog != null && familyGroupDialog.isShowing()) {
                        familyGroupDialog.notifyMemberChanged(member);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Linear search returning the first entry with that userId, or null if none.
     */
    private MemberBean getUserWithId(int memberId) {
        for (MemberBean memberBean : memberBeanList) {
            if (memberBean.getUserId() == memberId) {
                return memberBean;
            }
        }
        return null;
    }

    /**
     * Button rules: the info button always shows. Types other than "1" get navigation only. Type
     * "1" for the user shows freeze or unfreeze by the frozen flag. Type "1" for anyone else shows
     * call and navigation.
     */
    private void updateBottomButtons(MemberBean memberBean) {
        if (memberBean == null) {
            return;
        }

        binding.slUserInfo.setVisibility(View.VISIBLE);
        if (!memberBean.getMemberType().equals("1")) {
            binding.slFreeze.setVisibility(View.GONE);
            binding.slUnFreeze.setVisibility(View.GONE);
            binding.slCall.setVisibility(View.GONE);
            binding.slNavigation.setVisibility(View.VISIBLE);
            return;
        }

        if (memberBean.getUserId() == DataCache.getInstance().getUserId()) {
            if (memberBean.getFrozen() == 1) {
                binding.slFreeze.setVisibility(View.GONE);
                binding.slUnFreeze.setVisibility(View.VISIBLE);
            } else {
                binding.slFreeze.setVisibility(View.VISIBLE);
                binding.slUnFreeze.setVisibility(View.GONE);
            }
            binding.slCall.setVisibility(View.GONE);
            binding.slNavigation.setVisibility(View.GONE);
        } else {
            binding.slFreeze.setVisibility(View.GONE);
            binding.slUnFreeze.setVisibility(View.GONE);
            binding.slCall.setVisibility(View.VISIBLE);
            binding.slNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1 selects the freeze wording and action; any other value selects unfreeze, which sends 0.
     */
    private void showFrozenLocationDialog(int frozen) {
        DWCustomDialog dialog = new DWCustomDialog(requireActivity());
        dialog.setTitleText("温馨提示");
        if (frozen == 1) {
            dialog.setContent("确定要冻结该位置吗？");
        } else {
            dialog.setContent("确定要解冻该位置吗？");
        }
        dialog.setTvCancelTitle("取消");
        dialog.setTvConfirmTitle("确定");
        dialog.setOnConfirmClickListener(() -> {
            if (frozen == 1) {
                frozenLocation(1);
            } else {
                frozenLocation(0);
            }
        });
        dialog.show();
    }

    private void frozenLocation(int frozen) {
        // Freezing uses the live fix, so nothing happens before the first one.
        if (realLocation == null) {
            return;
        }
        // Longitude is passed before latitude here.
        model.freezeLocation(frozen, String.valueOf(realLocation.getLongitude()),
                String.valueOf(realLocation.getLatitude()), realLocation.getAddress(),
                () -> EventBus.getDefault().post(new MessageEvent("LOCATION_FREEZE")));
    }

    private void gotoEditUserInfo(MemberBean currentMember) {
        if (currentMember == null) {
            return;
        }

        // Each of the types "1", "2" and "3" opens its own screen; any other type does nothing.
        if (currentMember.getMemberType().equals("1")) {
            Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
            intent.putExtra("userId", currentMember.getUserId());
            startActivity(intent);
        } else if (currentMember.getMemberType().equals("2")) {
            Intent intent = new Intent(getActivity(), DeviceMemberDetailActivity.class);
            intent.putExtra("dmId", currentMember.getDmId());
            intent.putExtra("memberType", "2");
            intent.putExtra("bindUserId", currentMember.getBindUserId());
            startActivity(intent);
        } else if (currentMember.getMemberType().equals("3")) {
            Intent intent = new Intent(getActivity(), PetMemberDetailActivity.class);
            intent.putExtra("dmId", currentMember.getDmId());
            intent.putExtra("memberType", "3");
            intent.putExtra("bindUserId", currentMember.getBindUserId());
            startActivity(intent);
        }
    }

    private void gotoFrozenOtherLocation() {
        int familyId = DataCache.getInstance().getFamilyId();
        // Needs a positive cached family id.
        if (familyId <= 0) {
            return;
        }
        Intent frozenIntent = new Intent(requireActivity(), FrozenLocationActivity.class);
        frozenIntent.putExtra("familyId", familyId);
        startActivity(frozenIntent);
    }

    private void gotoSetAddress(MemberBean currentMember) {
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), AddressListActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("userId", currentMember.getUserId());
        // targetType is 1 for member type "1" and 2 for every other type.
        intent.putExtra("targetType", currentMember.getMemberType().equals("1") ? 1 : 2);
        startActivity(intent);
    }

    private void requestFamilyInfo() {
        // Reads the cached family info only; no request is made here.
        FamilyInfo familyInfo = DataCache.getInstance().getFamilyInfo();
        // 家庭名称
        binding.tvFamilyName.setText(familyInfo.getFamilyName());
    }

    private void showNewGuide() {
        // 已看过引导或引导正在显示则跳过
        if (DataCache.getInstance().getBoolean("new_guide_home", false)) return;
        NewcomerDialog dialog = newcomerDialog;
        if (dialog != null && dialog.isShowing()) return;
        // 先移除可能残留的旧回调，再延迟弹出引导
        binding.familyMapView.removeCallbacks(showNewGuideTask);
        binding.familyMapView.postDelayed(showNewGuideTask, 1600);
    }

    private final Runnable showNewGuideTask = new Runnable() {
        @Override
        public void run() {
            // 只在首页可见时弹出
            if (!isAdded() || binding == null || !isHomeVisible()) return;
            if (DataCache.getInstance().getBoolean("new_guide_home", false)) return;
            NewcomerDialog dialog = newcomerDialog;
            if (dialog != null && dialog.isShowing()) return;

            List<NewcomerDialog.Step> steps = new ArrayList<>();
            // Step 0
            NewcomerDialog.Step step0 = new NewcomerDialog.Step(
                    R.drawable.new_guide_1, null, -8, 34, 324);
            step0.verticalPosition = 2;
            steps.add(step0);

            // Step 1：挂载到页面根布局，插在 ll_bottom 之前；进入时打开第一个成员的详情面板
            NewcomerDialog.Step step1 = new NewcomerDialog.Step(
                    R.drawable.new_guide_2, null, 0, -330, 382);
            step1.mountParent = binding.getRoot();
            step1.insertBeforeViewId = R.id.ll_bottom;
            // Step 1 opens the panel for the first member and resumes the guide 550 ms later if it
            // is still showing; with no members it resumes at once.
            step1.onStepEnter = d -> {
                if (!isAdded() || binding == null || !isHomeVisible()) {
                    return;
                }
                if (memberBeanList.isEmpty()) {
                    d.resume();
                    return;
                }
                showMemberDetailDialog(memberBeanList.get(0));
                binding.familyMapView.postDelayed(() -> {
                    if (isAdded() && binding != null && isHomeVisible()
                            && newcomerDialog != null && newcomerDialog.isShowing()) {
                        newcomerDialog.resume();
                    }
                }, 550L);
            };
            steps.add(step1);

            newcomerDialog = new NewcomerDialog(getActivity());
            NewcomerDialog d = newcomerDialog;
            d.setSteps(steps);
            d.setOnDismissListener(() -> {
                // 引导结束，恢复显示自身朝向
                if (binding != null) {
                    binding.familyMapView.setSelfDirectionVisible(true);
                }
                // 因切出 tab 被迫 dismiss 的不写缓存，留给下次 onResume 重新弹出
                if (!guideDismissedByTabSwitch) {
                    DataCache.getInstance().setBoolean("new_guide_home", true);
                }
                guideDismissedByTabSwitch = false;
            });
            // Not cancelable, so the guide ends only through its own steps or onPause.
            d.setCancelable(false);
            // 引导期间隐藏自身朝向
            binding.familyMapView.setSelfDirectionVisible(false);
            d.show();
        }
    };

    private boolean isHomeVisible() {
        // True only while the view lifecycle is at least RESUMED, which for this tab means it is
        // the visible one.
        return isAdded() && binding != null && getViewLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * 首页云雾：四块云向四角滑出并渐隐，结束后隐藏 flCloudCover。只播一次。
     */
    private void playCloudExitAnimation() {
        // The static flag is set before animating, so the second call made by each member load
        // does nothing.
        if (cloudAnimShown) return;                       // 已播过，跳过
        cloudAnimShown = true;
        View flCloudCover = binding.flCloudCover;
        // The cover stops taking touches as soon as the fade begins.
        flCloudCover.setClickable(false);
        flCloudCover.setFocusable(false);
        // Posted so the cloud views are laid out and report real widths and heights.
        flCloudCover.post(() -> {
            if (isAdded() && binding != null) {
                float offset = AppUtil.dip2px(requireActivity(), 20);
                animateCloudOut(binding.ivCloudTl, -1f, -1f, offset, null);
                animateCloudOut(binding.ivCloudTr, 1f, -1f, offset, null);
                animateCloudOut(binding.ivCloudBl, -1f, 1f, offset, null);
                // 最后一块动画结束后隐藏整个云雾遮罩
                animateCloudOut(binding.ivCloudBr, 1f, 1f, offset, flCloudCover);
            }
        });
    }

    private void animateCloudOut(View v, float positionX, float positionY, float offset, View coverToHide) {
        // Each cloud moves one full size plus the offset toward its corner. For example, a 200 px
        // wide top-left cloud with a 60 px offset ends at translationX -260.
        float tx = positionX * (v.getWidth() + offset);
        float ty = positionY * (v.getHeight() + offset);
        // 2s 减速动画：向外平移并淡出
        ViewPropertyAnimator anim = v.animate()
                .translationX(tx)
                .translationY(ty)
                .alpha(0f)
                .setDuration(2000)
                .setInterpolator(new DecelerateInterpolator());
        if (coverToHide != null) {
            // All four clouds run 2000 ms, and only the bottom-right one carries the cover, so the
            // cover is hidden once.
            anim.withEndAction(() -> coverToHide.setVisibility(View.GONE));
        }
        anim.start();
    }

    private void requestPermission() {

        // With all permissions already granted, the service starts at once and no prompt is
        // scheduled.
        if (checkAllPermissions()) {
            startLocationService();
            return;
        }

        String todayDate = DateUtils.getCurrentDate();
        DataCache.getInstance().getString("isPermission");

        // 每次进入Home页面，10s后如果没有所需要的权限，弹框申请
        locationCheckHandler.removeCallbacks(permissionRequestRunnable);
        // The prompt comes 10 s after entry if permissions are still missing; removing first keeps
        // one pending prompt.
        locationCheckHandler.postDelayed(permissionRequestRunnable, 1000 * 10);

        // Today's date is saved under "isPermission" on every call that reaches this point.
        DataCache.getInstance().setString("isPermission", todayDate);
    }

    /**
     * 是否已授予所有权限
     */
    private boolean checkAllPermissions() {

        List<IPermission> permissionList = new ArrayList<>();
        permissionList.add(PermissionLists.getAccessFineLocationPermission());
        permissionList.add(PermissionLists.getAccessBackgroundLocationPermission());
        permissionList.add(PermissionLists.getActivityRecognitionPermission());
        permissionList.add(PermissionLists.getPostNotificationsPermission());

        // True only if all four permissions are granted.
        return XXPermissions.isGrantedPermissions(requireActivity(), permissionList);
    }

    /**
     * 申请权限
     */
    private void requestLocationPermission() {
        XXPermissions.with(this)
                // 精确定位
                .permission(PermissionLists.getAccessFineLocationPermission())
                // 后台定位
                .permission(PermissionLists.getAccessBackgroundLocationPermission())
                // 运动识别
                .permission(PermissionLists.getActivityRecognitionPermission())
                // 收发通知
                .permission(PermissionLists.getPostNotificationsPermission())
                // 设置权限请求拦截器
                .interceptor(new PermissionInterceptor())
                // 设置权限描述拦截器
                .description(new PermissionDescription())
                .request((granted, denied) -> {
                    // 任一定位权限授权即可启动定位
                    if (granted.contains(PermissionLists.getAccessFineLocationPermission()) || granted.contains(PermissionLists.getAccessBackgroundLocationPermission())) {
                        startLocationService();
                    }
                });
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, not network location.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // 检查系统定位
    private void checkSystemLocation() {
        // With GPS off the user is asked to turn it on; the receiver is registered either way, so
        // turning GPS on later starts the permission flow.
        if (isLocationEnabled()) {
            requestPermission();
        } else {
            AppUtil.toastMessage("请开启位置服务");
        }
        registerGpsReceiver();
    }

    /**
     * 开启定位服务
     */
    private void startLocationService() {
        LocationServiceManager.startWithChecks(getActivity());
    }

    private void stopLocationService() {
        if (getActivity() != null) {
            LocationServiceManager.stopServiceOnly(getActivity());
        }
    }

    private void registerGpsReceiver() {
        // Guards against a second registration.
        if (gpsReceiver != null) return;
        gpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                    // 防抖：短时间内多次变化只处理最后一次
                    locationCheckHandler.removeCallbacks(locationCheckRunnable);
                    locationCheckRunnable = () -> {
                        if (isLocationEnabled()) {
                            requestPermission();
                        } else {
                            // When GPS is turned off, the location service is stopped.
                            stopLocationService();
                        }
                        if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                            memberPagerDialog.refreshAddressState();
                        }
                    };
                    locationCheckHandler.postDelayed(locationCheckRunnable, GPS_DEBOUNCE_DELAY);
                }
            }
        };
        // Registered on the activity and removed in onDestroyView.
        requireActivity().registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Map lifecycle calls are forwarded so the map view starts, resumes, pauses and is
        // destroyed with the fragment.
        binding.familyMapView.onStart();
    }

    @Override
    public void onResume() {
        //noinspection all
        super.onResume();
        binding.familyMapView.onResume();
        // Polling starts at once on every resume, which also does the first member load after
        // initView.
        refreshManager.startImmediately();
        if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
            memberPagerDialog.refreshAddressState();
        }
        // The weather effect is resumed here and hidden again in onPause.
        WeatherManager.getInstance(getActivity()).resume();
        // 每次回到首页检查是否需要显示引导
        showNewGuide();
    }

    @Override
    public void onPause() {
        //noinspection all
        super.onPause();
        if (binding != null) {
            binding.familyMapView.onPause();
            // 离开首页时撤销排队中的引导任务
            binding.familyMapView.removeCallbacks(showNewGuideTask);
        }
        // 仅在 Activity 仍处于 RESUMED（即切出 Tab）时主动关闭引导和面板
        if (getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (newcomerDialog != null && newcomerDialog.isShowing()) {
                guideDismissedByTabSwitch = true;
                newcomerDialog.dismiss();
            }
            // 离开 Tab 时一并关闭成员面板
            if (memberPagerDialog != null && memberPagerDialog.isShowing()) {
                memberPagerDialog.dismiss();
            }
        }
        // Polling stops whenever the tab is paused.
        refreshManager.stop();
        WeatherManager.getInstance(MyApplication.getInstance()).hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both handler tasks are cancelled so neither runs against a destroyed view.
        locationCheckHandler.removeCallbacks(locationCheckRunnable);
        locationCheckHandler.removeCallbacks(permissionRequestRunnable);
        if (gpsReceiver != null) {
            requireActivity().unregisterReceiver(gpsReceiver);
            gpsReceiver = null;
        }
        if (binding != null) {
            // The map view is destroyed along with this fragment's view.
            binding.familyMapView.onDestroy();
        }
    }

    /**
     * Called by refreshManager: reloads members without zoom or camera moves, then the cached
     * family name.
     */
    private void pollingTask() {
        requestMember(false, false);
        requestFamilyInfo();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        if (event.identifier.equals("FALL_HAPPEN")) {
            // A fall event sends alert type 4 with the current location.
            sendAlert(4);
            return;
        }

        if (event.identifier.equals("UPDATE_MEMBER")) {
            // The map zooms to all members only when nothing has loaded yet; later reloads keep
            // the camera.
            if (memberBeanList.isEmpty()) {
                requestMember(true, false);
            } else {
                requestMember(false, false);
            }
            requestFamilyInfo();
            return;
        }

        if (event.identifier.equals("LOCATION_FREEZE")) {
            // Reloads the selected member after a freeze and moves the camera; requestMemberDetail
            // ignores a null selection.
            requestMemberDetail(currentMember, true);
            return;
        }

        if (event.identifier.equals("PUSH_MESSAGE")) {
            // The pushed target is stored first, so configWithMemberData selects it after the
            // reload.
            pushSelectUserId = event.getMessage().getTargetUserId();
            requestMember(false, true);
        }
    }

    @Override
    protected boolean applyBottomNavInset() {
        // Returns false because this fragment sizes vSystemBottomBar from the insets itself.
        return false;
    }
}
