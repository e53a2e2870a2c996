/*
 * Shows a bottom-anchored overlay of member cards that page horizontally in a RecyclerView, with a
 * quick-message bar floating above the cards. The constructor builds the view tree and registers
 * with EventBus. show() mounts it into a parent (the activity content view by default), measures
 * one spare card to find the folded height, then slides the pager and bar in. dismiss() slides
 * both out and detaches the root. The fold state in pageState (0 expanded, 1 initial) is shared by
 * every card: a change reported by one card snaps the rest and is forwarded with the folded height
 * to the panel-state listener. Fence lists are fetched per member, cached by user id with an
 * in-flight set against duplicate requests, and bound into the member's card when they arrive; the
 * pages beside the selected one are prefetched.
 */
package com.zalderen.family.view.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.activity.SetLocalAddressActivity;
import com.zalderen.family.adapter.MemberCardAdapter;
import com.zalderen.family.adapter.MemberCardAdapter.CardHolder;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.view.FenceTagSelectorView;
import com.zalderen.family.view.FoldDraggablePanel;
import com.zalderen.family.view.PassThroughFrameLayout;
import com.zalderen.family.view.QuickMessageBarView;
import com.zalderen.family.view.RubberBandRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页成员分页浮层
 *
 * <p>左右滑动切换成员，每个 Page 是一张独立的卡片，卡片底边对齐。
 * 显示/关闭时整体从底部滑入/滑出，卡片的折叠/展开由卡片内部拖拽处理。
 *
 * <p>顶部大头像随卡片拖拽进度缩放显隐。
 */
public class HomeMemberPagerDialog implements MemberCardAdapter.Callback {

    /**
     * The avatar size sets how far the top avatar rises at full progress (half of it). The
     * headroom is added to the pager height above the card. MAX_HEIGHT caps every measured card
     * height before the fold and content heights are derived from it.
     */
    private static final int TOP_AVATAR_SIZE_DP   = 48;
    private static final int TOP_AVATAR_HEADROOM_DP = 28;
    private static final int MAX_HEIGHT_DP        = 700;
    private static final int QUICK_BAR_GAP_DP     = 8;   // 快捷栏与主面板间距

    /** 收起态高度在 dash_line 下方额外保留的高度 */
    private static final int COLLAPSE_EXTRA_DP    = 12;

    /**
     * Durations in milliseconds: the entry uses an overshoot interpolator and the exit an
     * accelerating one.
     */
    private static final long SHOW_ANIM_DURATION    = 450;
    private static final long DISMISS_ANIM_DURATION = 260;
    private final MemberCardAdapter                      cardAdapter;
    private final LinearLayoutManager                    layoutManager;
    private final PagerSnapHelper                        snapHelper = new PagerSnapHelper();
    /**
     * The adapter is built on this same list instance, so clear/addAll/set here are what it sees
     * after notifyDataSetChanged.
     */
    private final List<MemberBean>                       members    = new ArrayList<>();
    private final PassThroughFrameLayout                 rootView;
    private final RubberBandRecyclerView                 pager;
    private final BaseActivity                           activity;
    private final QuickMessageBarView                    quickBar;
    private ViewGroup mountRoot;

    /**
     * Held in dp and converted with dp() at each use: pager bottom margin, quick-bar margin and
     * off-screen translations.
     */
    private int          contentBottomPadding;
    /**
     * Index into members of the snapped page; clamped in the constructor, then changed only by an
     * idle scroll or updateMembers.
     */
    private int          selectedPosition;
    /**
     * A key here means the list has loaded, possibly empty, and is not fetched again. Cleared on
     * dismiss; one user's entry is dropped on an "update_address" event.
     */
    private final Map<Integer, List<AddressBean>>        fenceCache = new HashMap<>();
    /**
     * User ids with a request in flight; add() returning false blocks a duplicate, and each
     * outcome removes the id.
     */
    private final Set<Integer>          fenceLoading = new HashSet<>();
    private boolean                     isShowing;
    private OnDismissListener           onDismissListener;
    private OnMemberPageChangeListener  pageChangeListener;
    private OnPanelStateChangeListener  panelStateListener;
    private HomeMemberCardBinder.OnItemActionListener itemActionListener;

    /** 当前页面状态：0=全屏展开, 1=初始态 */
    private int pageState = 1;

    /** 初始折叠态高度 */
    private int foldHeightPx;

    /**
     * The bar is added before the pager, so in this FrameLayout the pager is drawn above it. Clamp
     * example for the initial position: 5 with three members gives 2; -1 gives 0. Registering here
     * means address events arrive even before show().
     */
    public HomeMemberPagerDialog(BaseActivity activity, List<MemberBean> members, int initialPosition) {
        this.activity = activity;
        this.members.addAll(members);
        cardAdapter = new MemberCardAdapter(this, this.members);
        rootView = new PassThroughFrameLayout(activity);
        rootView.setPassThroughEnabled(true);
        // A click delivered to the root itself dismisses the overlay.
        rootView.setOnClickListener(v -> dismiss());
        // 快捷消息入口：底部悬浮栏（独立于卡片布局）
        quickBar = new QuickMessageBarView(activity);
        // Bottom gravity; its bottomMargin is set later in show() and in updateQuickBarFollow.
        rootView.addView(quickBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        pager = new RubberBandRecyclerView(activity);
        // 初始态下按在可见的快捷栏区域内时返回 true
        pager.setOnDownInterceptor((rawX, rawY) -> pageState == 1 && quickBar.getVisibility() == View.VISIBLE
                && rawX >= quickBar.getLeft() && rawX <= quickBar.getRight()
                && rawY >= quickBar.getTop() && rawY <= quickBar.getBottom());
        pager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Turned off so card content may draw outside the pager's item bounds.
        pager.setClipChildren(false);

        // 所有卡片底边对齐到 RecyclerView 内容区底部
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            @Override
            public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
                // Bottom-aligns every card, whatever its height. Example: pager 900px, no bottom
                // padding, card 600px → laid out from 300 to 900. The horizontal position from
                // scrolling is kept.
                int height = child.getMeasuredHeight();
                int sharedBottom = getHeight() - getPaddingBottom();
                super.layoutDecoratedWithMargins(child, left, sharedBottom - height, right, sharedBottom);
            }
        };
        pager.setLayoutManager(layoutManager);
        pager.setAdapter(cardAdapter);
        snapHelper.attachToRecyclerView(pager);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Each scroll step refreshes every card's horizontal offset fraction.
                updatePagerOffsets();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only a settled page counts as selected. Its position is checked against members
                // because adapter positions can outrun the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutManager);
                    if (snapView != null) {
                        int newPos = layoutManager.getPosition(snapView);
                        if (newPos < 0 || newPos >= HomeMemberPagerDialog.this.members.size()) return;
                        boolean positionChanged = newPos != selectedPosition;
                        int oldPos = selectedPosition;
                        selectedPosition = newPos;
                        if (positionChanged) {
                            // 更新快捷栏可见性
                            updateQuickBarVisibility();
                            // The page just left is snapped back to the shared pageState. The new
                            // member's fences are requested as a non-preload, so failures toast,
                            // and its neighbours are prefetched.
                            settlePanelOut(oldPos);
                            requestFenceList(HomeMemberPagerDialog.this.members.get(newPos), false);
                            preloadFenceNeighbors(newPos);
                        }
                        // 即使位置没变也要通知
                        if (pageChangeListener != null)
                            pageChangeListener.onPageChanged(HomeMemberPagerDialog.this.members.get(newPos), newPos);
                    }
                }
            }
        });
        // Height 0 until show() sets it from the measured card height.
        rootView.addView(pager, new FrameLayout.LayoutParams(MATCH_PARENT, 0, Gravity.BOTTOM));

        // 配置穿透控件 + 穿透检测（实时检测点击位置，不依赖固定值）
        rootView.setRetainView(pager);
        // Returns true when the point lies on a card or on the visible bar. Card x comes from
        // child bounds offset by the pager's left. Card y adds the pager's translationY and is
        // tested only against the top, since cards are bottom-aligned.
        rootView.setRetainChecker((x, y) -> {
            // 1. 卡片区域：点在任意卡片上 → 不穿透
            for (int i = 0; i < pager.getChildCount(); i++) {
                View cardItemView = pager.getChildAt(i);
                if (cardItemView instanceof FoldDraggablePanel) {
                    int pl = pager.getLeft(), pt = pager.getTop();
                    int childLeft  = cardItemView.getLeft()   + pl;
                    int childRight = cardItemView.getRight()  + pl;
                    int childTop   = cardItemView.getTop()    + pt + (int) pager.getTranslationY();
                    if (x >= childLeft && x <= childRight && y >= childTop) return true;
                }
            }
            // 2. 快捷栏区域：点在快捷栏上 → 不穿透
            if (quickBar.getVisibility() == View.VISIBLE
                    && x >= quickBar.getLeft() && x <= quickBar.getRight()
                    && y >= quickBar.getTop() && y <= quickBar.getBottom()) {
                return true;
            }
            return false;
        });
        // The clamped index is stored in selectedPosition inside the call, then scrolled to with
        // zero offset.
        layoutManager.scrollToPositionWithOffset(
                selectedPosition = Math.max(0, Math.min(initialPosition, members.size() - 1)), 0);

        // dismiss() unregisters; show() registers again if needed.
        EventBus.getDefault().register(this);
    }

    /**
     * When left null, show() falls back to the activity content view.
     */
    public void setMountRoot(ViewGroup root) {this.mountRoot = root;}

    public void setMountToActivityRoot(boolean attach) {
        this.mountRoot = attach ? findActivityRoot() : null;
    }

    /**
     * 指定需要保持在本浮层之上的视图 ID。
     * 显示时浮层会插入到该视图之前（同一父布局内）。
     */
    public void setKeepAboveViewId(int anchorViewId) {
        // Kept as the root view's tag; show() reads back an Integer tag and treats 0 and -1 as no
        // anchor.
        rootView.setTag(anchorViewId);
    }

    /**
     * The value is in dp, not pixels.
     */
    public void setContentBottomPadding(int bottomPaddingDp) {
        this.contentBottomPadding = bottomPaddingDp;
    }

    public void setOnMemberPageChangeListener(OnMemberPageChangeListener listener) {this.pageChangeListener = listener;}

    public void setOnPanelStateChangeListener(OnPanelStateChangeListener listener) {this.panelStateListener = listener;}

    public void setOnDismissListener(OnDismissListener listener) {this.onDismissListener = listener;}

    /**
     * Rebinds every card so each can read the new listener through getItemActionListener.
     */
    public void setOnItemActionListener(HomeMemberCardBinder.OnItemActionListener listener) {
        this.itemActionListener = listener;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /** 设置快捷消息点击监听 */
    public void setOnQuickMessageClickListener(QuickMessageBarView.OnItemClickListener listener) {
        quickBar.setOnItemClickListener(listener);
    }

    /**
     * 判断是否需要显示快捷栏
     * 条件：目标非自己 且 成员类型为 "1"
     */
    private boolean isQuickBarTarget(MemberBean m) {
        if (m == null) return false;
        // 目标为自己时不显示
        if (m.getUserId() == DataCache.getInstance().getUserId())
            return false;
        return "1".equals(m.getMemberType());
    }

    /** 根据当前选中成员更新快捷栏可见性 */
    private void updateQuickBarVisibility() {
        // Needs a non-empty list and a valid selectedPosition; callers reach it after members have
        // been checked or clamped.
        MemberBean cur = members.get(selectedPosition);
        quickBar.setVisibility(isQuickBarTarget(cur) ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts a smooth scroll only. selectedPosition and the page callback are updated later by the
     * idle-scroll handler. An unknown id does nothing.
     */
    public void selectMember(int userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == userId) {
                if (i != selectedPosition) pager.smoothScrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Skipped without a family id above 0, when already cached, or while in flight. targetType is
     * 1 for member type "1" and 2 otherwise. Callbacks hop to the UI thread because they touch the
     * cache, the loading set and views; preload only silences the toast.
     */
    private void requestFenceList(MemberBean member, boolean preload) {
        if (member == null) return;
        int familyId = DataCache.getInstance().getFamilyId();
        if (familyId <= 0) return;

        int userId = member.getUserId();
        if (fenceCache.containsKey(userId) || !fenceLoading.add(userId)) return;

        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("targetId", userId);  // 家庭成员ID
        params.put("targetType", member.getMemberType().equals("1") ? 1 : 2 );

        NetworkManager.getInstance().getList("abodeapi/appguardian/place/list",
                params, AddressBean.class, new NetworkManager.ApiCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> result) {
                activity.runOnUiThread(() -> {
                    fenceLoading.remove(userId);
                    // A null result is stored as an empty list so it counts as loaded. After
                    // sorting, a matched current place sits at index 0, which is what hasCurrent
                    // selects in bindFenceList.
                    List<AddressBean> items = result == null ? new ArrayList<>() : result;
                    items = sortFenceListByCurrentPlace(member, items);
                    boolean hasCurrent = findCurrentPlaceIndex(member, items) >= 0;
                    fenceCache.put(userId, items);
                    // No bound holder means nothing to update now; a later bind reads the cache
                    // through getFenceList.
                    CardHolder holder = findHolderOf(userId);
                    if (holder != null) bindFenceList(holder.card, member, items, hasCurrent);
                });
            }

            @Override
            public void onError(int code, String msg) {
                activity.runOnUiThread(() -> {
                    fenceLoading.remove(userId);
                    if (!preload) AppUtil.toastMessage(msg);
                });
            }

            @Override
            public void onFailure(Throwable t) {
                activity.runOnUiThread(() -> {
                    fenceLoading.remove(userId);
                    if (!preload) AppUtil.toastMessage(t.getMessage());
                });
            }
        });
    }

    /** 预加载相邻成员的安全围栏 */
    private void preloadFenceNeighbors(int position) {
        // Example: position 0 of three members visits 0 and 1 and requests only 1; a single member
        // requests nothing.
        for (int i = Math.max(0, position - 1); i <= Math.min(members.size() - 1, position + 1); i++) {
            if (i != position) requestFenceList(members.get(i), true);
        }
    }

    /** 将最近位置对应的安全围栏排到第一个；同名地点按返回顺序取匹配到的第一项。 */
    private List<AddressBean> sortFenceListByCurrentPlace(MemberBean member, List<AddressBean> fenceList) {
        // Example: places [A, B, C] with current place C (index 2) → [C, A, B]. Lists under two
        // items, or with the match absent or already first, come back as the same instance. A copy
        // is reordered so the input list is untouched.
        if (fenceList == null || fenceList.size() < 2) return fenceList;
        int current = findCurrentPlaceIndex(member, fenceList);
        if (current <= 0) return fenceList;
        List<AddressBean> sorted = new ArrayList<>(fenceList);
        sorted.add(0, sorted.remove(current));
        return sorted;
    }

    /**
     * Matches the latest location's place name exactly against each entry's name and returns the
     * first hit, or -1 when any input is missing or the name is empty.
     */
    private int findCurrentPlaceIndex(MemberBean member, List<AddressBean> fenceList) {
        if (member == null || fenceList == null || fenceList.isEmpty()) return -1;
        HistoryRecord latest = member.getLatestLocation();
        if (latest == null) return -1;
        String currentPlace = latest.getPlaceName();
        if (TextUtils.isEmpty(currentPlace)) return -1;
        for (int i = 0; i < fenceList.size(); i++) {
            AddressBean address = fenceList.get(i);
            if (address != null && currentPlace.equals(address.getPlaceName())) {
                return i;
            }
        }
        return -1;
    }

    /** 获取指定成员的安全围栏列表（供 Binder 绑定用） */
    @Override
    public List<AddressBean> getFenceList(MemberBean member) {
        // Re-sorted on each call because the member's place may have changed since caching. Before
        // a fetch finishes it returns a fresh empty list, so the card shows its no-fence state.
        List<AddressBean> items = fenceCache.get(member.getUserId());
        if (items == null) return new ArrayList<>();
        return sortFenceListByCurrentPlace(member, items);
    }

    @Override
    public int getPageState() {return pageState;}

    @Override
    public HomeMemberCardBinder.OnItemActionListener getItemActionListener() {return itemActionListener;}

    @Override
    public BaseActivity getActivity() {return activity;}

    /**
     * Maps the first member with this id to the adapter's holder at that position; null if the id
     * is absent or the adapter holds no holder there.
     */
    private CardHolder findHolderOf(int userId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == userId) {
                return cardAdapter.getHolderByPosition(i);
            }
        }
        return null;
    }

    /** 更新指定成员的扫码计数 */
    public void updateScanCount(int userId, int count) {
        CardHolder holder = findHolderOf(userId);
        if (holder != null) {
            HomeMemberCardBinder.updateScanCount(holder.card, count);
        }
    }

    /** 刷新所有卡片的地址状态显示 */
    public void refreshAddressState() {
        // Holders whose position falls outside the current list are skipped.
        cardAdapter.forEachHolder((holder, position) -> {
            if (position >= 0 && position < members.size()) {
                HomeMemberCardBinder.updateAddressState(holder.card, members.get(position));
            }
        });
    }

    /**
     * 更新指定成员数据并刷新其卡片；所在地点变化时同步刷新围栏选中状态。
     */
    public void updateMemberItem(MemberBean member) {
        // Replaces the member in place by user id; ids not in the list are ignored. Fence
        // highlighting is redone only when the latest place name changed.
        if (member == null) return;
        int idx = -1;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == member.getUserId()) {
                idx = i;
                break;
            }
        }
        if (idx < 0) return;

        MemberBean oldMember = members.get(idx);
        members.set(idx, member);

        // 按新数据重绑对应 Holder 的内容与头像
        CardHolder holder = findHolderOf(member.getUserId());
        if (holder != null) {
            HomeMemberCardBinder.updateItemData(holder.card, member);
            AppUtil.loadHeader(activity, member.getAvatar(), holder.topAvatarImage);
        }
        if (placeChanged(oldMember, member)) {
            refreshFenceSelection(member);
        }
    }

    public void refreshFenceSelection(MemberBean member) {
        // Works only from a cached list and a held card; it never starts a fetch.
        if (member == null) return;
        List<AddressBean> fenceList = fenceCache.get(member.getUserId());
        if (fenceList == null) return;
        CardHolder holder = findHolderOf(member.getUserId());
        if (holder == null) return;
        bindFenceList(holder.card, member, sortFenceListByCurrentPlace(member, fenceList),
                findCurrentPlaceIndex(member, fenceList) >= 0);
    }

    private boolean placeChanged(MemberBean oldMember, MemberBean newMember) {
        // Example: "Home" → null counts as changed; null → null does not. TextUtils.equals handles
        // the nulls.
        if (oldMember == null || newMember == null) return oldMember != newMember;
        HistoryRecord oldLatest = oldMember.getLatestLocation();
        HistoryRecord newLatest = newMember.getLatestLocation();
        String oldPlace = oldLatest == null ? null : oldLatest.getPlaceName();
        String newPlace = newLatest == null ? null : newLatest.getPlaceName();
        return !TextUtils.equals(oldPlace, newPlace);
    }

    /** 更新成员列表，尽量保持当前选中的成员 */
    public void updateMembers(List<MemberBean> newMembers) {
        // An empty or null list is ignored and the old cards stay.
        if (newMembers == null || newMembers.isEmpty()) return;
        // With no valid selection, 0 is used as the id to look for.
        int currentUserId = selectedPosition >= 0 && selectedPosition < members.size()
                ? members.get(selectedPosition).getUserId() : 0;
        members.clear();
        members.addAll(newMembers);
        int newPos = -1;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == currentUserId) {
                newPos = i;
                break;
            }
        }
        // Fallback when the selected member is gone: the old index is kept but clamped, e.g. index
        // 4 with three new members → 2.
        if (newPos < 0) newPos = Math.min(Math.max(selectedPosition, 0), members.size() - 1);
        int oldPos = selectedPosition;
        selectedPosition = newPos;
        cardAdapter.notifyDataSetChanged();
        updateQuickBarVisibility();
        // 只有位置真正变化时才滚动
        if (newPos != oldPos) {
            layoutManager.scrollToPositionWithOffset(newPos, 0);
        }
        // 选中成员不是同一人时才通知监听者；围栏总是拉取
        MemberBean newCur = members.get(newPos);
        // The listener hears only a change of person, yet fences are always requested as a
        // preload, and skipped if already cached.
        if (newCur.getUserId() != currentUserId && pageChangeListener != null)
            pageChangeListener.onPageChanged(newCur, newPos);
        requestFenceList(newCur, true);
        preloadFenceNeighbors(newPos);
    }

    /**
     * 将围栏地点列表绑定到卡片并以 FenceTagSelectorView 显示。
     */
    private void bindFenceList(View card, MemberBean member,
                               List<AddressBean> fenceList, boolean hasCurrentPlace) {
        // The fence container and the reminder area are exclusive: one is shown exactly when the
        // other is hidden.
        boolean hasFences = fenceList != null && !fenceList.isEmpty();

        // 围栏容器：有围栏时显示
        View fenceLayout = card.findViewById(R.id.llFence);
        if (fenceLayout != null) {
            fenceLayout.setVisibility(hasFences ? View.VISIBLE : View.GONE);
        }

        // 设置提醒按钮区：无围栏时显示
        View reminderLayout = card.findViewById(R.id.ll_set_reminder);
        if (reminderLayout != null) {
            reminderLayout.setVisibility(hasFences ? View.GONE : View.VISIBLE);
        }

        // 围栏列表
        FenceTagSelectorView tagFlow = card.findViewById(R.id.tsFence);
        if (tagFlow == null) return;

        // 不允许用户点选
        tagFlow.setSelectable(false);

        // Names keep the order of fenceList, so a clicked index points to the same AddressBean in
        // the click handler.
        List<String> fenceNames = new ArrayList<>();
        if (hasFences) {
            for (AddressBean addr : fenceList) {
                fenceNames.add(addr.getPlaceName());
            }
        }
        tagFlow.setItems(fenceNames);
        // Index 0 is highlighted because sorting has moved the current place to the front.
        if (hasCurrentPlace && !fenceNames.isEmpty()) {
            tagFlow.setSelectedIndex(0);
        } else {
            tagFlow.clearSelected();
        }

        // 点击围栏项 → 跳转地址设置页
        tagFlow.setOnItemClickListener((index, text) -> {
            // Opens the address screen for the clicked fence, with the member id, the same 1/2
            // target type rule as the request, and the fence id.
            if (fenceList != null) {
                Intent intent = new Intent(getActivity(), SetLocalAddressActivity.class);
                intent.putExtra("userId", member.getUserId());
                intent.putExtra("targetType", member.getMemberType().equals("1") ? 1 : 2 );
                intent.putExtra("addressId", fenceList.get(index).getId());
                getActivity().startActivity(intent);
            }
        });
    }

    private void gotoSetAddress(int targetId) {

    }

    public boolean isShowing() {return isShowing;}

    public void show() {
        // Ignored while showing or with no members.
        if (isShowing || members.isEmpty()) return;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // 显示前同步快捷栏可见性
        updateQuickBarVisibility();

        if (mountRoot == null) mountRoot = findActivityRoot();
        // Cancelling the running animations keeps the end action of an unfinished dismiss from
        // removing the root that is about to be added, and from firing onDismiss.
        pager.animate().cancel();
        quickBar.animate().cancel();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);

        // The anchor index found here is where the root is inserted, so the anchor keeps drawing
        // on top.
        int anchorId = (rootView.getTag() instanceof Integer) ? (Integer) rootView.getTag() : 0;
        int targetIndex = -1;
        if (anchorId != 0 && anchorId != -1) {
            View anchor = mountRoot.findViewById(anchorId);
            // The anchor is used only if it is a direct child of mountRoot. Inserting at its index draws
            // the overlay beneath it.
            if (anchor != null && anchor.getParent() == mountRoot) {
                targetIndex = mountRoot.indexOfChild(anchor);
            }
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        // 先移到屏幕外，测量后才知道卡片真实高度
        pager.setTranslationY(mountRoot.getHeight() + dp(contentBottomPadding));
        quickBar.setTranslationY(mountRoot.getHeight() + dp(contentBottomPadding));
        if (targetIndex >= 0) mountRoot.addView(rootView, targetIndex, lp);
        else mountRoot.addView(rootView, lp);
        // Set before the post so a dismiss() in between makes the posted block return early.
        isShowing = true;
        // 按成员数据应用浮动动画
        cardAdapter.forEachHolder((holder, position) -> {
            // Only holders with a bound position get the floating animations, fed with their
            // member.
            if (holder.boundPosition == RecyclerView.NO_POSITION) return;
            HomeMemberCardBinder.applyFloatingAnimations(holder.card, members.get(holder.boundPosition));
        });
        // 预拉取当前选中成员的围栏
        requestFenceList(members.get(selectedPosition), true);
        preloadFenceNeighbors(selectedPosition);

        // 测量卡片以确定折叠高度，再开始进入动画
        // post() 保证 pager 和 rootView 的布局已就绪
        rootView.post(() -> {
            if (!isShowing) return;
            // rootView may have no width before its first layout, so the width of mountRoot is used.
            int width = rootView.getWidth() > 0 ? rootView.getWidth() : mountRoot.getWidth();
            // 测量和布局卡片（不添加到视图树）
            View measuredCard = HomeMemberCardBinder.create(activity.getLayoutInflater());
            measuredCard.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            measuredCard.layout(0, 0, width, measuredCard.getMeasuredHeight());
            int cardHeightPx = Math.min(measuredCard.getMeasuredHeight(), dp(MAX_HEIGHT_DP));
            // 通过卡片内的 dash_line 获取其在卡片中的实际位置
            int cardTopPx = cardHeightPx / 2;
            View dashLine = measuredCard.findViewById(R.id.dash_line);
            if (dashLine != null) {
                int dashBottom = offsetTopOf(dashLine, measuredCard) + dashLine.getHeight();
                // Fold height = bottom of dash_line inside the card + 12dp, never above the card
                // height. Example at density 3: dash bottom 300px → 300 + 36 = 336px. Without
                // dash_line it is half the card.
                cardTopPx = Math.min(dashBottom + dp(COLLAPSE_EXTRA_DP), cardHeightPx);
            }
            // 定位快捷栏
            FrameLayout.LayoutParams qlp = (FrameLayout.LayoutParams) quickBar.getLayoutParams();
            // The bar rests a gap above the folded card: padding + fold height + 8dp.
            qlp.bottomMargin = dp(contentBottomPadding) + cardTopPx + dp(QUICK_BAR_GAP_DP);
            quickBar.setLayoutParams(qlp);
            foldHeightPx = cardTopPx;
            // 通知外部折叠态参数
            notifyPanelState(1); // 初始为折叠态
            // pager 高度 = 顶部头像预留 + 卡片高度
            ViewGroup.LayoutParams pagerLp = pager.getLayoutParams();
            int extraHeightPx = dp(TOP_AVATAR_HEADROOM_DP);
            // Example at density 3: card 800px + 28dp headroom (84px) → pager 884px.
            pagerLp.height = cardHeightPx + extraHeightPx;
            if (pagerLp instanceof ViewGroup.MarginLayoutParams)
                ((ViewGroup.MarginLayoutParams) pagerLp).bottomMargin = dp(contentBottomPadding);
            pager.setLayoutParams(pagerLp);
            // 高度变更后下沉到屏幕外，再做进入动画
            pager.setTranslationY(pagerLp.height + dp(contentBottomPadding));
            pager.animate()
                    .translationY(0f)
                    .setDuration(SHOW_ANIM_DURATION)
                    .setInterpolator(new OvershootInterpolator(0.8f))
                    .start();
            // 快捷栏同步滑入
            quickBar.setTranslationY(cardHeightPx + dp(contentBottomPadding));
            quickBar.animate()
                    .translationY(0f)
                    .setDuration(SHOW_ANIM_DURATION)
                    .setInterpolator(new OvershootInterpolator(0.8f))
                    .start();
        });
    }

    public void dismiss() {
        // Unregisters even when not showing. The fence cache is cleared so the next show() fetches
        // fresh data.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (!isShowing) return;
        isShowing = false;
        fenceCache.clear();
        // 关闭卡片浮动动画
        cardAdapter.forEachHolder((holder, position) -> HomeMemberCardBinder.applyFloatingAnimations(holder.card, false));
        // 未挂载时直接回调
        if (rootView.getParent() == null) {
            if (onDismissListener != null) onDismissListener.onDismiss();
            return;
        }
        // Both views move down by the pager height plus padding. Only the pager's end action
        // detaches the root, resets both translations and calls onDismiss.
        float exitTy = pager.getHeight() + dp(contentBottomPadding);
        pager.animate()
                .translationY(exitTy)
                .setDuration(DISMISS_ANIM_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    if (rootView.getParent() != null)
                        ((ViewGroup) rootView.getParent()).removeView(rootView);
                    // 移除后重置 translationY
                    pager.setTranslationY(0f);
                    quickBar.setTranslationY(0f);
                    if (onDismissListener != null) onDismissListener.onDismiss();
                })
                .start();
        quickBar.animate()
                .translationY(exitTy)
                .setDuration(DISMISS_ANIM_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    private int dp(int value) {
        // Truncates toward zero: 12dp at density 2.625 → 31.5 → 31px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private ViewGroup findActivityRoot() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    // ========================================================================
    // 面板配置与横向偏移
    // ========================================================================

    @Override
    public void configurePanel(CardHolder holder) {
        // Called per holder; 360dp is used while the pager has no width yet. The card is measured
        // as in show(), then the panel gets the same fold formula and content height and snaps to
        // the shared pageState, so a newly bound card matches the others.
        int w = pager.getWidth() > 0 ? pager.getWidth() : dp(360);
        View card = holder.card;
        // 用 card 布局来测量卡片真实高度
        card.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = card.getMeasuredHeight();
        card.layout(0, 0, w, h);
        int cardH = Math.min(h, dp(MAX_HEIGHT_DP));
        int defaultCollapseTop = cardH / 2;
        View dashLine = card.findViewById(R.id.dash_line);
        int collapseTop = defaultCollapseTop;
        if (dashLine != null) {
            int dashBottom = offsetTopOf(dashLine, card) + dashLine.getHeight();
            collapseTop = Math.min(dashBottom + dp(COLLAPSE_EXTRA_DP), cardH);
        }
        holder.panel.setCollapsedHeight(collapseTop);
        holder.panel.setContentHeight(cardH);
        holder.panel.snapToState(pageState);
    }

    private int offsetTopOf(View target, View root) {
        // Adds getTop of each view from target up to root, ignoring translations. Example: dash
        // line at 40 inside a container at 200 → 240. If root is not an ancestor, the sum runs to
        // the top of the hierarchy.
        int y = 0;
        View current = target;
        while (current != null && current != root) {
            y += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return y;
    }

    /**
     * 将进度直接映射到顶部头像与拉手属性。
     *
     * @param progress 0f~1f，0=头像隐藏，1=头像全尺寸
     */
    @Override
    public void applyTopAvatarProgress(CardHolder holder, float progress) {
        // Clamped to 0..1; scale and alpha equal p. The avatar rises by half its size times p, so
        // at p = 1 a 48dp avatar moves up 24dp.
        float p = Math.max(0f, Math.min(1f, progress));
        // 头像随 p 放大并显现：p=0 时完全隐藏，p=1 时全尺寸全不透明
        holder.topAvatar.setScaleX(p);
        holder.topAvatar.setScaleY(p);
        holder.topAvatar.setAlpha(p);
        holder.topAvatar.setTranslationY(-(dp(TOP_AVATAR_SIZE_DP) / 2f) * p);

        holder.handle.setAlpha(handleAlphaForProgress(p));
    }

    /**
     * 拉手淡出：p 从 0 到 0.5 时拉手透明度从 1 降到 0，之后保持隐藏。
     */
    private float handleAlphaForProgress(float p) {
        // Example: p = 0.25 → 0.5; any p of 0.5 or more → 0.
        return Math.max(0f, Math.min(1f, 1f - p * 2f));
    }

    private void updatePagerOffsets() {
        // Offset = |left| / page width, capped at 1. Example: left -540 with width 1080 → 0.5.
        // Nothing is done before the pager has a width.
        int pageWidth = pager.getWidth();
        if (pageWidth <= 0) return;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View itemView = pager.getChildAt(i);
            if (!(itemView instanceof FoldDraggablePanel)) continue;
            float offset = Math.min(1f, (float) Math.abs(itemView.getLeft()) / pageWidth);
            ((FoldDraggablePanel) itemView).setPagerOffset(offset);
        }
    }

    private void settlePanelOut(int position) {
        // No holder at that position means nothing to snap.
        CardHolder holder = cardAdapter.getHolderByPosition(position);
        if (holder != null) holder.panel.snapToState(pageState);
    }

    // ========================================================================
    // Callback 实现：状态与回调联动
    // ========================================================================

    /**
     * Page 内 FoldDraggablePanel 状态变化 → 同步到其他卡片
     */
    @Override
    public void onPanelStateChanged(CardHolder holder, int state) {
        // Values other than 0 and 1 are ignored. pageState is updated before the other cards snap,
        // so any repeat report of the same state stops at the equality check.
        if (state != 0 && state != 1) return;
        if (pageState == state) return;
        pageState = state;
        // 通知外部折叠态参数
        notifyPanelState(pageState);
        // 同步到其他 Page（触发变化的卡片自身跳过）
        cardAdapter.forEachHolder((h, position) -> {
            if (h != holder) h.panel.snapToState(pageState);
        });
    }

    private void notifyPanelState(int state) {
        // Sends the current foldHeightPx, which stays 0 until show() has measured a card.
        if (panelStateListener != null)
            panelStateListener.onPanelStateChanged(state, foldHeightPx);
    }

    @Override
    public void onPanelHeightChanged(CardHolder holder, int currentHeight) {
        // 仅当前 Page 的面板高度变化时联动快捷栏位置
        if (holder.boundPosition != selectedPosition) return;
        updateQuickBarFollow(currentHeight);
    }

    /** 快捷栏底部间距 = margin + 主面板当前高度，二者同步移动 */
    private void updateQuickBarFollow(int panelVisibleHeightPx) {
        // Skipped until show() has measured the fold height.
        if (foldHeightPx <= 0) return;
        // 折叠态位置
        int collapsedMargin = dp(contentBottomPadding) + foldHeightPx + dp(QUICK_BAR_GAP_DP);
        // 动态拖拽时：折叠态位置或面板跟随位置，取较小值（更贴近底部）
        int followMargin = dp(contentBottomPadding) + panelVisibleHeightPx + dp(QUICK_BAR_GAP_DP);
        // The bar never rises above its folded position but sinks with a lower panel. Example:
        // padding 0, fold 336, gap 24: panel 200 → min(360, 224) = 224; panel 900 → 360. Layout is
        // requested only when the margin changes.
        int targetMargin = Math.min(collapsedMargin, followMargin);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) quickBar.getLayoutParams();
        if (lp.bottomMargin != targetMargin) {
            lp.bottomMargin = targetMargin;
            quickBar.setLayoutParams(lp);
        }
    }

    // ========================================================================
    // EventBus
    // ========================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The event value is taken as a user id. An unknown id falls back to the selected member.
        // Cache and in-flight entries are dropped so a new fetch is not blocked. The fetch runs
        // only while showing; otherwise the next show() requests it.
        if (event.identifier.equals("update_address")) {
            int userId = event.getValue();
            MemberBean member = null;
            for (MemberBean m : members) {
                if (m.getUserId() == userId) {
                    member = m;
                    break;
                }
            }
            if (member == null) {
                if (members.isEmpty()) return;
                member = members.get(selectedPosition);
            }
            fenceCache.remove(member.getUserId());
            fenceLoading.remove(member.getUserId());
            if (!isShowing) return;
            requestFenceList(member, true);
        }
    }

    // ========================================================================
    // 监听器与回调
    // ========================================================================

    public interface OnPanelStateChangeListener {
        /**
         * newState uses pageState's values (0 expanded, 1 initial); foldHeightPx is in pixels.
         */
        void onPanelStateChanged(int newState, int foldHeightPx);
    }

    /**
     * Fires after a settle even when the page did not change, and from updateMembers only when the
     * selected person changes.
     */
    public interface OnMemberPageChangeListener {void onPageChanged(MemberBean member, int position);}

    /**
     * Called once the overlay is off screen, or at once when it was never attached.
     */
    public interface OnDismissListener {void onDismiss();}
}
