/*
 * Extends Material's BottomSheetBehavior so that, only in the expanded state, a vertical drag
 * either moves the sheet or scrolls a nested scrollable view. The DOWN position is recorded; the
 * first MOVE whose vertical travel passes touchSlop and exceeds the horizontal travel fixes the
 * decision, which then holds until UP or CANCEL. The scrollable view is found by a depth-first
 * search for the first descendant that can scroll either way; without one, the superclass's answer
 * is used. Every other state delegates fully to the superclass.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 处理 BottomSheet 在 STATE_EXPANDED 下内部可滚动 view 的滚动与面板拖拽冲突。
 * <p>
 * 展开态下按首次越过 touchSlop 的纵向手势决定是否拦截：
 * 下拉且内容已滚到顶部 → 拦截（交给 Behavior 拖拽面板）；
 * 上拉且内容已滚到底部 → 拦截；
 * 其余情况 → 不拦截（让内部 view 滚动）。
 * 手势方向锁定后，rawX/rawY 的微小抖动无法翻转方向。
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private float initialTouchX = 0;
    private float initialTouchY = 0;
    private boolean gestureDecided = false;
    private boolean behaviorShouldIntercept = false;
    private final int touchSlop;

    // 零参构造，供代码中直接实例化
    public CustomBottomSheetBehavior() {
        // A fixed 8 px, not scaled by density, because no Context is available here.
        touchSlop = 8; // 默认 8px
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The device's scaled touch slop, in pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(
            @NonNull CoordinatorLayout parent,
            @NonNull V child,
            @NonNull MotionEvent event) {

        // 非展开态：完全委托给父类
        if (getState() != BottomSheetBehavior.STATE_EXPANDED) {
            return super.onInterceptTouchEvent(parent, child, event);
        }

        // 展开态：先让父类判断 Behavior 是否需要拦截
        boolean behaviorIntercept = super.onInterceptTouchEvent(parent, child, event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the reference point steady while the sheet itself
                // moves.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                gestureDecided = false;
                behaviorShouldIntercept = false;
                // DOWN is never intercepted, so child views still receive the start of the
                // gesture.
                return false; // DOWN 本身不拦截

            case MotionEvent.ACTION_MOVE:
                if (!gestureDecided) {
                    float dx = event.getRawX() - initialTouchX;
                    float dy = event.getRawY() - initialTouchY;
                    // Example: with a slop of 8, dx 3 and dy 12 decides; dx 15 and dy 12 does not,
                    // and later MOVEs are measured again from the same DOWN point.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        gestureDecided = true;
                        // 查找可垂直滚动的子 view
                        View scrollChild = findScrollingChild(child);
                        if (scrollChild != null) {
                            // canScrollVertically(-1) false means the content is already at its
                            // top.
                            if (dy > 0 && !scrollChild.canScrollVertically(-1)) {
                                // 下滑且内容已滚至顶部 → 交给 Behavior 拖拽面板
                                behaviorShouldIntercept = true;
                            } else if (dy < 0 && !scrollChild.canScrollVertically(1)) {
                                // 上滑且内容已滚至底部 → 交给 Behavior
                                behaviorShouldIntercept = true;
                            } else {
                                behaviorShouldIntercept = false;
                            }
                        } else {
                            // With no scrollable descendant, the superclass's result for this
                            // event is used.
                            behaviorShouldIntercept = behaviorIntercept;
                        }
                        return behaviorShouldIntercept;
                    }
                } else {
                    // Once decided, each later MOVE returns the same answer, so small jitter
                    // cannot flip it.
                    return behaviorShouldIntercept;
                }
                // Below the slop or mostly horizontal: not intercepting, and the decision stays
                // open.
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureDecided = false;
                behaviorShouldIntercept = false;
                return false;

            default:
                // Other actions, such as extra pointers, take the superclass's answer.
                return behaviorIntercept;
        }
    }


    /**
     * 递归查找 bottomSheet 内部可垂直滚动的子 view
     */
    private View findScrollingChild(View root) {
        // The search starts at root's children, so root itself is never returned even if it
        // scrolls.
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup vg = (ViewGroup) root;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View result = findScrollingChildInternal(vg.getChildAt(i));
            if (result != null) return result;
        }
        return null;
    }

    private View findScrollingChildInternal(View child) {
        // Pre-order: a view is checked before its children, and one whose content fits reports
        // false both ways and is passed over for its descendants.
        if (child.canScrollVertically(1) || child.canScrollVertically(-1)) {
            return child;
        }
        if (child instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) child;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View result = findScrollingChildInternal(vg.getChildAt(i));
                if (result != null) return result;
            }
        }
        return null;
    }
}
