/*
 * Shows a list of strings as a horizontally scrolling row of shadowed tag chips, with single
 * selection, click callbacks and centering of the chosen chip. Calling setItems rebuilds the chips
 * and clears the selection. The touch handling splits gestures three ways: taps reach the chips,
 * horizontal swipes scroll the row or go to the parent once the row hits an end, and a mostly
 * vertical drag past touch slop goes to an ancestor's SleepNewBottomSheetBehavior as one
 * beginPanelDrag, many dragPanelBy and one endPanelDrag call. The interactive flag is read when
 * chips are built, so set it before setItems.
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
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lihang.ShadowLayout;

import java.util.List;

public class FenceTagSelectorView extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_TEXT_COLOR = 0xFFB2BC12;
    private static final int UNSELECTED_BG_COLOR = 0xFFFFFFFF;
    private static final int SHADOW_COLOR = 0x1A8C8C8C;
    private static final int TEXT_SIZE_SP = 12;
    private static final int ITEM_HEIGHT_DP = 32;
    private static final int ITEM_PADDING_H_DP = 12;
    private static final int ITEM_CORNER_RADIUS_DP = 12;
    private static final float SHADOW_OFFSET_DP = 2f;
    private static final float SHADOW_LIMIT_DP = 4f;
    private static final int ITEM_MARGIN_DP = 0;

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String text);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    private List<String> items;
    private OnItemSelectedListener listener;
    private OnItemClickListener itemClickListener;
    /**
     * A value of -1 means nothing is selected, and setItems resets the selection to it.
     */
    private int selectedIndex = -1;
    /**
     * The interactive flag gates both touch handlers, but chip click listeners are attached only
     * during rebuildItems, so changing it later leaves the existing chips as they were.
     */
    private boolean interactive = true;
    private boolean selectable = true;
    private LinearLayout container;

    // 垂直拖动时以首次越过 touchSlop 时的 rawY 作锚点，把增量转发给面板的 behavior。
    private float downX;
    private float downY;
    private float dragAnchorRawY;
    /**
     * The total vertical offset already sent to the panel, so that each move forwards only the new
     * part.
     */
    private int appliedDeltaY;
    private boolean verticalDrag;
    /**
     * Distance in pixels that the finger must move before a gesture counts as horizontal or
     * vertical.
     */
    private final int touchSlop;
    /**
     * Filled on first use by resolvePanelBehavior and kept cached for the life of this view.
     */
    private SleepNewBottomSheetBehavior<View> panelBehavior;
    private View panelView;

    public FenceTagSelectorView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    public FenceTagSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setClipChildren(false);
        setClipToPadding(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(android.view.Gravity.CENTER_VERTICAL);
        container.setClipChildren(false);
        // A HorizontalScrollView holds a single child, and its WRAP_CONTENT width lets the row
        // grow wider than the view so it can scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setItems(List<String> items) {
        this.items = items;
        // The old indices do not apply to the new list, so the selection is cleared before the
        // chips are rebuilt.
        this.selectedIndex = -1;
        rebuildItems();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // A null list or an out-of-range index is ignored and the old selection stays. No listener
        // is told of a programmatic change.
        if (index < 0 || index >= (items == null ? 0 : items.size())) return;
        selectedIndex = index;
        refreshItemStates();
        scrollToCenter(selectedIndex);
    }

    public void clearSelected() {
        if (selectedIndex < 0) return;
        selectedIndex = -1;
        refreshItemStates();
    }

    private void rebuildItems() {
        container.removeAllViews();
        if (items == null) return;
        // A chip after the first gets its left margin plus the previous chip's right margin, so
        // with a margin of 4 dp the gap is 8 dp. With ITEM_MARGIN_DP at 0 every gap is 0.
        int margin = dp(ITEM_MARGIN_DP);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            FenceTagItemView itemLayout = new FenceTagItemView(getContext());
            itemLayout.setText(items.get(i));
            itemLayout.setTag(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : margin;
            lp.rightMargin = margin;
            itemLayout.setLayoutParams(lp);
            if (interactive) {
                itemLayout.setOnItemClickListener(v -> {
                    // The selected listener fires only when selectable is true and the tapped chip
                    // differs from the current one. The click listener below fires on every tap,
                    // after the selected listener.
                    if (selectable && position != selectedIndex) {
                        selectedIndex = position;
                        refreshItemStates();
                        scrollToCenter(position);
                        if (listener != null) {
                            listener.onItemSelected(position, items.get(position));
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, items.get(position));
                    }
                });
            }
            container.addView(itemLayout);
        }
    }

    private void refreshItemStates() {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast holds because rebuildItems adds only FenceTagItemView children to the
            // container.
            FenceTagItemView itemLayout = (FenceTagItemView) container.getChildAt(i);
            itemLayout.setSelected(i == selectedIndex);
        }
    }

    private void scrollToCenter(int position) {
        View child = container.getChildAt(position);
        if (child == null) return;
        // The calculation is posted so it runs after layout, when child positions and widths are
        // known, for example right after setItems.
        post(() -> {
            // This centers the child. For a child with left 300 and width 80 in a view 200 wide,
            // the result is 300 + 40 - 100 = 240.
            int scrollX = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
            // The result is clamped to between 0 and the row width minus the visible width. For a
            // 500-wide row in a 200-wide view without padding the maximum is 300, so 240 stays. A
            // row narrower than the view gives 0.
            scrollX = Math.max(0, Math.min(scrollX, container.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())));
            smoothScrollTo(scrollX, 0);
        });
    }

    /**
     * DOWN/UP 先交给子级，保证标签点击可用；首次越过 touchSlop 且垂直位移大于水平位移时，
     * 找到面板的 behavior 后才拦截并开始拖动面板。
     * 横向滑到本 View 尽头仍继续横滑时，不再拦截并允许父层拦截。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not interactive, the row never intercepts, so touches fall through to the children.
        if (!interactive) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                verticalDrag = false;
                // While the row can scroll, the parent is kept from stealing a horizontal swipe
                // before this view judges it.
                if (getParent() != null && (canScrollHorizontally(-1) || canScrollHorizontally(1))) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a vertical drag has begun, every later move is intercepted so it reaches
                // onTouchEvent.
                if (verticalDrag) {
                    return true;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && dy > dx) {
                    SleepNewBottomSheetBehavior<View> behavior = resolvePanelBehavior();
                    // With no panel behavior above, the parent is released and the vertical
                    // gesture is left to it.
                    if (behavior == null) {
                        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    verticalDrag = true;
                    // The anchor is set where the slop was crossed, so the slop distance itself is
                    // not applied to the panel.
                    dragAnchorRawY = ev.getRawY();
                    appliedDeltaY = 0;
                    behavior.beginPanelDrag(panelView);
                    return true;
                }
                if (dx > touchSlop && dx > dy) {
                    // A finger moving right gives direction 1, and the check then asks whether the
                    // content can still scroll left, toward -1.
                    int direction = (int) Math.signum(ev.getX() - downX);
                    if (canScrollHorizontally(-direction)) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // Moves still within the slop go to the default scroll handling.
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                verticalDrag = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 用屏幕坐标 rawY 计算相对锚点的位移，只转发新增的部分。
        if (!interactive) return false;
        if (verticalDrag) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // Screen coordinates are used because dragging the panel moves this view,
                    // which would shift its local y. For an anchor at 500 and a rawY of 512,
                    // deltaY is 12. If 8 was already applied, 4 is sent and appliedDeltaY becomes
                    // 12.
                    int deltaY = Math.round(ev.getRawY() - dragAnchorRawY);
                    int incDeltaY = deltaY - appliedDeltaY;
                    if (incDeltaY != 0) {
                        appliedDeltaY = deltaY;
                        SleepNewBottomSheetBehavior<View> b = panelBehavior;
                        if (b != null) {
                            b.dragPanelBy(incDeltaY);
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Ending the drag resets the flag, tells the panel the drag is over and
                    // releases the parent. The event is consumed so it does not also scroll the
                    // row.
                    verticalDrag = false;
                    SleepNewBottomSheetBehavior<View> b = panelBehavior;
                    if (b != null) {
                        b.endPanelDrag();
                    }
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
            }
        }
        // Touches outside a vertical drag get normal horizontal scrolling.
        return super.onTouchEvent(ev);
    }

    private int sp(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int dp(float dp) {
        // Converts dp to pixels for the current display; the int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 向上查找 LayoutParams 上挂有 SleepNewBottomSheetBehavior 的父 View，
     * 缓存该 behavior 与 View 供拖动使用。找不到时返回 null，调用方不做拖动。
     */
    @SuppressWarnings("unchecked")
    private SleepNewBottomSheetBehavior<View> resolvePanelBehavior() {
        if (panelBehavior != null) return panelBehavior;
        ViewParent p = getParent();
        // The walk climbs ancestors until the parent is no longer a View and stops at the first
        // one whose CoordinatorLayout params carry the behavior.
        while (p instanceof View) {
            View v = (View) p;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior<?> beh = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
                if (beh instanceof SleepNewBottomSheetBehavior) {
                    panelBehavior = (SleepNewBottomSheetBehavior<View>) beh;
                    // The matched ancestor is the view later passed to beginPanelDrag.
                    panelView = v;
                    return panelBehavior;
                }
            }
            p = v.getParent();
        }
        return null;
    }

    /**
     * Each chip is a ShadowLayout holding one fixed-height TextView with a rounded white
     * background. Because this is an inner class, it can use the outer dp helper.
     */
    private class FenceTagItemView extends ShadowLayout {
        private final TextView tv;
        private final GradientDrawable itemBg;
        private boolean selected;

        FenceTagItemView(Context context) {
            super(context);
            setShadowHidden(false);
            setShadowColor(SHADOW_COLOR);
            setShadowLimit(dp(SHADOW_LIMIT_DP));
            setShadowOffsetX(dp(SHADOW_OFFSET_DP));
            setShadowOffsetY(dp(SHADOW_OFFSET_DP));
            setCornerRadius(dp(ITEM_CORNER_RADIUS_DP));
            // Clicks are handled by the inner TextView, which gets the listener, not by this
            // wrapper.
            setClickable(false);

            itemBg = new GradientDrawable();
            itemBg.setCornerRadius(dp(ITEM_CORNER_RADIUS_DP));
            itemBg.setColor(UNSELECTED_BG_COLOR);

            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            tv.setTextColor(TEXT_COLOR);
            tv.setPadding(dp(ITEM_PADDING_H_DP), 0, dp(ITEM_PADDING_H_DP), 0);
            tv.setBackground(itemBg);
            // Height is fixed at ITEM_HEIGHT_DP, and the width wraps the text plus the horizontal
            // padding.
            addView(tv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(ITEM_HEIGHT_DP)));
        }

        void setText(String text) {
            tv.setText(text);
        }

        void setOnItemClickListener(View.OnClickListener listener) {
            tv.setOnClickListener(listener);
        }

        @Override
        public void setSelected(boolean selected) {
            // Repeat calls with the same state return early. Selection changes only the text
            // color, and super.setSelected carries the selected state on to the child TextView.
            if (this.selected == selected) return;
            this.selected = selected;
            super.setSelected(selected);
            tv.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }
}
