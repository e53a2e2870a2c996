/*
 * Shows a list of strings as a horizontally scrolling row of rounded chip TextViews and highlights
 * at most one of them, and also lets a vertical drag that starts on the row move an enclosing
 * bottom-sheet panel. setItems rebuilds the chips and selects the first one. Taps and
 * setSelectedIndex repaint the backgrounds through refreshItemStates and scroll the chosen chip
 * toward the middle, but only taps call the listener. Touch interception splits gestures:
 * horizontal motion stays with the scroll view, while vertical motion past the touch slop goes as
 * pixel increments to a SleepNewBottomSheetBehavior found on an ancestor's CoordinatorLayout
 * params, between beginPanelDrag and endPanelDrag.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

public class TagSelectorView extends HorizontalScrollView {

    // ==== 布局常量（dp/sp 单位，使用时转换为 px）====
    private static final int ITEM_HEIGHT_DP = 36;
    /**
     * Every chip gets this as its right margin and, except the first, as its left margin, so
     * neighbouring chips sit 20dp apart and the row ends with 10dp of trailing space.
     */
    private static final int ITEM_MARGIN_DP = 10;
    private static final int ITEM_PADDING_H_DP = 8;
    private static final int ITEM_PADDING_V_DP = 0;
    private static final int ITEM_CORNER_RADIUS_DP = 8;
    private static final float ITEM_ELEVATION_DP = 1f;
    private static final int TEXT_SIZE_SP = 12;

    // ==== 颜色常量 ====
    private static final int SELECTED_BG_COLOR = 0xFFD6DC67;
    private static final int UNSELECTED_BG_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xFF000000;

    /**
     * Single child of this scroll view that holds every chip; refreshItemStates casts each child
     * to TextView, so only chips may be added here.
     */
    private LinearLayout container;
    /**
     * Kept by reference, not copied, and chips are built from it only in rebuildItems, so edits to
     * the list show up only after another setItems.
     */
    private List<String> items;
    /**
     * -1 means no chip is selected, which stays the case for a null or empty list.
     */
    private int selectedIndex = -1;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    public TagSelectorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TagSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 禁用滚动到边缘时的发光效果
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 隐藏水平滚动条
        setHorizontalScrollBarEnabled(false);
        // 不裁剪子视图，保证阴影完整显示
        setClipChildren(false);
        setClipToPadding(false);
        // 4dp on every side; scrollToCenter subtracts the horizontal part when it works out how
        // far the row can scroll.
        int paddingPx = dp(4f);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        // 内部容器
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setClipChildren(false);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Width wraps the chips so the row can be wider than this view and scroll, and height
        // fills the view so the vertically centred chips sit in its middle.
        addView(container, params);
    }

    /**
     * 设置标签列表，自动更新第一项为默认选中
     */
    public void setItems(List<String> items) {
        this.items = items;
        // The default selection of index 0 made in rebuildItems goes through setSelectedIndex, so
        // it never reaches the listener.
        this.selectedIndex = -1;
        rebuildItems();
    }

    /**
     * 设置选中监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 获取当前选中项索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 通过索引设置选中
     */
    public void setSelectedIndex(int index) {
        // Out-of-range indexes, including -1, and any call while items is null are ignored, and
        // the previous selection stays in place.
        if (index >= 0 && index < (items == null ? 0 : items.size())) {
            this.selectedIndex = index;
            refreshItemStates();
            scrollToCenter(index);
        }
    }

    private void rebuildItems() {
        // Old chips are removed before the null check, so setItems(null) leaves an empty row.
        container.removeAllViews();
        if (items == null) return;

        int heightPx = dp(ITEM_HEIGHT_DP);
        int paddingHPx = dp(ITEM_PADDING_H_DP);
        int marginPx = dp(ITEM_MARGIN_DP);
        int paddingVPx = dp(ITEM_PADDING_V_DP);

        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            tv.setTextColor(TEXT_COLOR);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(paddingHPx, paddingVPx, paddingHPx, paddingVPx);

            // 添加阴影（Elevation）
            tv.setElevation(dp(ITEM_ELEVATION_DP));

            // 记录索引，点击时读取
            tv.setTag(i);

            // 布局参数
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightPx
            );
            lp.leftMargin = (i == 0) ? 0 : marginPx;
            lp.rightMargin = marginPx;
            tv.setLayoutParams(lp);

            // interactive is read once per rebuild, so setInteractive changes tap handling only
            // for chips built afterwards, while the touch overrides read it on every event.
            if (interactive) {
                tv.setOnClickListener(v -> {
                    // The index comes from the tag because i changes in the loop and cannot be
                    // captured by the lambda.
                    int clickedIndex = (int) v.getTag();
                    // Tapping the chip that is already selected does nothing, so the listener
                    // fires only on a real change.
                    if (clickedIndex != selectedIndex) {
                        selectedIndex = clickedIndex;
                        refreshItemStates();
                        scrollToCenter(clickedIndex);
                        if (listener != null) {
                            listener.onItemSelected(clickedIndex, items.get(clickedIndex));
                        }
                    }
                });
            }
            container.addView(tv);
        }

        // 默认选中第一项
        if (!items.isEmpty()) {
            // Runs after every chip is added, because setSelectedIndex paints and scrolls through
            // the container's children.
            setSelectedIndex(0);
        }
    }

    private void refreshItemStates() {
        int radiusPx = dp(ITEM_CORNER_RADIUS_DP);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // With selectedIndex at -1, every chip gets the unselected colour; a new drawable is
            // made for each chip on every call.
            int bgColor = (i == selectedIndex) ? SELECTED_BG_COLOR : UNSELECTED_BG_COLOR;
            tv.setBackground(createRoundBg(bgColor, radiusPx));
        }
    }

    private void scrollToCenter(int index) {
        View child = container.getChildAt(index);
        if (child == null) return;
        // Posted so that left and width are read after layout. For example, a chip at left 300px
        // that is 100px wide, in a 400px-wide view, gives 300 + 50 − 200 = 150.
        post(() -> {
            int scrollX = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
            // Clamped so the scroll is never negative or beyond the row's scroll range.
            int maxScrollX = Math.max(0,
                    container.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
            scrollX = Math.max(0, Math.min(scrollX, maxScrollX));
            smoothScrollTo(scrollX, 0);
        });
    }

    private GradientDrawable createRoundBg(int color, int cornerRadiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadiusPx);
        return drawable;
    }

    // ---- dp → px 转换 ----
    private int dp(float dp) {
        // The cast truncates, so at a density of 2.75 the 1dp elevation becomes 2px rather than 3.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()
        );
    }

    // ========== 二次拖拽：水平滑动选项条 + 垂直拖拽底部面板 ==========

    private boolean interactive = true;
    private int touchSlop;
    private boolean verticalDrag;
    private float downX, downY;
    private float dragAnchorRawY;
    /**
     * Pixels already sent to the panel since the anchor, so each move sends only the new part.
     */
    private int appliedDeltaY;
    private SleepNewBottomSheetBehavior<View> panelBehavior;
    private View panelView;

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    {
        // Runs after the superclass constructor and before either constructor calls init, so
        // getContext is already usable here.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interactive) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX(); downY = ev.getY();
                verticalDrag = false;
                // Keeps ancestors from taking the gesture while this view decides whether it is
                // horizontal or vertical.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the drag is vertical, every later move is intercepted and sent to
                // onTouchEvent.
                if (verticalDrag) { return true; }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // With a slop of 24px, dx 10 and dy 30 starts a panel drag, while dx 30 and dy 30
                // does not, because vertical travel must strictly exceed horizontal travel.
                if (dy > touchSlop && dy > dx) {
                    verticalDrag = true;
                    dragAnchorRawY = ev.getRawY();
                    appliedDeltaY = 0;
                    SleepNewBottomSheetBehavior<View> behavior = resolvePanelBehavior();
                    if (behavior != null) {
                        behavior.beginPanelDrag(panelView);
                    }
                    // Intercepting sends a cancel to the chip under the finger, so the drag does
                    // not end as a tap.
                    return true;
                }
                if (dx > touchSlop && dx > dy) {
                    // 水平滑动交给 HorizontalScrollView 处理
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                verticalDrag = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Horizontal and undecided moves go to HorizontalScrollView, which begins scrolling once
        // its own slop is passed.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!interactive) return false;
        if (verticalDrag) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // With the anchor at 500, a raw Y of 512 gives an increment of 12, and a next
                    // Y of 515 gives 3; rounding the total rather than each step keeps fractions
                    // from adding up.
                    int totalDelta = Math.round(ev.getRawY() - dragAnchorRawY);
                    int increment = totalDelta - appliedDeltaY;
                    if (increment != 0) {
                        appliedDeltaY = totalDelta;
                        // When no behavior was found, the move is still consumed, so the row
                        // neither scrolls nor moves a panel.
                        if (panelBehavior != null) {
                            panelBehavior.dragPanelBy(increment);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    verticalDrag = false;
                    if (panelBehavior != null) { panelBehavior.endPanelDrag(); }
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
            }
        }
        // Handles everything outside a vertical drag, including the ACTION_DOWN that starts each
        // gesture.
        return super.onTouchEvent(ev);
    }

    private SleepNewBottomSheetBehavior<View> resolvePanelBehavior() {
        // A successful lookup is cached, but a failed one is not, so the tree is walked again on
        // the next vertical drag.
        if (panelBehavior != null) return panelBehavior;
        View root = this;
        // Starts at the parent, so this view's own layout params are never checked, and the
        // nearest matching ancestor wins.
        while (root.getParent() instanceof View) {
            root = (View) root.getParent();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior b =
                        ((CoordinatorLayout.LayoutParams) lp).getBehavior();
                if (b instanceof SleepNewBottomSheetBehavior) {
                    panelView = root;
                    return panelBehavior = (SleepNewBottomSheetBehavior<View>) b;
                }
            }
        }
        return null;
    }
}
