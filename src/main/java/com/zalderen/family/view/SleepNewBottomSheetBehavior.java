/*
 * A CoordinatorLayout bottom-sheet behavior that splits each touch sequence by direction and also
 * lets outside code move the sheet by hand. In onInterceptTouchEvent, once vertical travel passes
 * touchSlop and beats horizontal travel, it checks for a visible, vertically scrollable descendant
 * under the finger; if there is one, it stops intercepting for the rest of that sequence, and
 * otherwise the superclass keeps the events. Manual moves follow beginPanelDrag, then dragPanelBy
 * for each step, then endPanelDrag, which snaps to expanded or collapsed and reports state through
 * the superclass's private setStateInternal, reached by reflection. A hardware layer is enabled at
 * touch down or drag start, and one shared delayed runnable disables it when a gesture, nested
 * scroll or drag ends.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 新睡眠页专用 Behavior：
 * <ul>
 *   <li>{@link #isNestedScrollingCheckEnabled()} 返回 false；</li>
 *   <li>持有 {@code collapsedOffset} / {@code setStateInternal} 的反射缓存，供外部手动拖拽与收尾使用；</li>
 *   <li>{@link #onInterceptTouchEvent} 按手势方向分流：竖向手势起点落在可竖向滚动的子 View 上时不拦截，
 *       交给该子 View，其余交还 Behavior；</li>
 *   <li>触摸期间开启硬件层，手势结束或 {@link #onStopNestedScroll} 后延迟关闭。</li>
 * </ul>
 */
public class SleepNewBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Settle animation length. Short enough that a release-and-snap feels
     * immediate.
     */
    private static final long SETTLE_DURATION_MS = 250L;
    /** 单轴判定阈值的兜底值 */
    private static final int TOUCH_SLOP_FALLBACK = 8;

    /**
     * Vertical travel in pixels needed before a direction is decided. It is the scaled system slop
     * when the behavior is inflated with a Context, and the fallback constant otherwise.
     */
    private final int touchSlop;

    /**
     * Reflection handles are looked up on first use and then reused. If a lookup throws, the
     * handle stays null and the next call tries again.
     */
    private Field collapsedOffsetField;
    private Method setStateInternalMethod;

    /** 手动拖拽起始时的 top，用于判断拖拽是否产生了位移 */
    private int panelDragStartTop = -1;
    /**
     * Sheet state captured by beginPanelDrag; endPanelDrag restores it when the drag produced no
     * movement.
     */
    private int stateBeforeDrag;
    /**
     * Sheet view set by beginPanelDrag. dragPanelBy and endPanelDrag return early while it is
     * null, and it stays set after a drag ends.
     */
    private V panelChild;
    /**
     * Collapsed top read once per drag. It is the largest top dragPanelBy allows and the collapsed
     * snap target in endPanelDrag.
     */
    private int dragCollapsedOffset;
    /**
     * Running snap animation, or null once it ends or beginPanelDrag cancels it.
     */
    private ValueAnimator settleAnimator;

    /** 当前触摸序列是否已完成单轴方向判定 */
    private boolean gestureDecided;
    /** true：交给内部滚动视图；false：Behavior 自行处理（点 handle / 空白区拖面板等） */
    private boolean gestureLockedToList;
    /**
     * Screen coordinates of the ACTION_DOWN point; each undecided move is measured against them.
     */
    private float downRawX;
    private float downRawY;

    /**
     * One runnable, created on first scheduling and reused, so removeCallbacks can cancel an
     * earlier pending reset before it is posted again.
     */
    private Runnable pendingLayerReset;
    /** 延迟关闭硬件层的时长 */
    private static final long LAYER_RESET_DELAY_MS = 200L;

    /**
     * Without a Context the scaled slop can't be read, so the fallback pixel value is used.
     */
    public SleepNewBottomSheetBehavior() {
        super();
        touchSlop = TOUCH_SLOP_FALLBACK;
    }

    public SleepNewBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turns off the superclass's own nested-scrolling-child check; the direction test in
     * onInterceptTouchEvent decides instead when a scrollable child gets the gesture.
     */
    @Override
    public boolean isNestedScrollingCheckEnabled() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        final int action = event.getActionMasked();

        // Each sequence starts undecided. Enabling the layer also cancels any reset still pending
        // from the previous gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            gestureDecided = false;
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // 按下时启用硬件层
            enableHardwareLayer(child);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!gestureDecided) {
                final float dx = Math.abs(event.getRawX() - downRawX);
                final float dy = Math.abs(event.getRawY() - downRawY);
                // Example with slop 8: a down at (100,500) and a move to (104,520) give dy 20 > 8
                // and 20 > 4, so the gesture is vertical; a move to (130,510) stays undecided
                // because dx beats dy. A mainly horizontal gesture never decides and keeps
                // reaching the superclass.
                if (dy > touchSlop && dy > dx) {
                    gestureDecided = true;
                    // getX/getY are in the parent's coordinates, so subtracting the sheet's left
                    // and top gives sheet-local coordinates for the hit test.
                    final float localX = event.getX() - child.getLeft();
                    final float localY = event.getY() - child.getTop();
                    gestureLockedToList = findScrollableChildAt(child, localX, localY) != null;
                }
            }
            // Once locked to a list, every later move in the sequence returns false without
            // reaching the superclass, and the child receives those events.
            if (gestureDecided && gestureLockedToList) {
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only gestureDecided is cleared here. gestureLockedToList keeps its old value but is
            // read only after a new decision sets it.
            gestureDecided = false;
            scheduleLayerReset(child);
        }
        // Down, undecided moves, moves decided for the panel, and up or cancel all reach the
        // superclass.
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
                                   V child,
                                   View target,
                                   int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // A nested scroll ending also schedules the layer reset, alongside the up/cancel path in
        // onInterceptTouchEvent.
        scheduleLayerReset(child);
    }

    private void enableHardwareLayer(View sheet) {
        // Cancels a pending reset, so the previous gesture's timer cannot turn off the layer just
        // enabled for a new one.
        if (pendingLayerReset != null) sheet.removeCallbacks(pendingLayerReset);
        sheet.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void scheduleLayerReset(View sheet) {
        if (pendingLayerReset == null) {
            // The lambda captures the sheet passed on this first call; later calls reuse it
            // whatever view they are given.
            pendingLayerReset = () -> sheet.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Removing before posting restarts the delay, so several ends in a row give a single reset
        // LAYER_RESET_DELAY_MS after the last one.
        sheet.removeCallbacks(pendingLayerReset);
        sheet.postDelayed(pendingLayerReset, LAYER_RESET_DELAY_MS);
    }

    /**
     * Depth-first search, in child-index order, for the first visible descendant under (x,y) that
     * can scroll vertically either way. x and y are in view's own coordinate space.
     */
    private View findScrollableChildAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) continue;
                // Shifts the point into the child's space. Example: (50,300) with a child whose
                // top is 200 becomes (50,100).
                final float cx = x - child.getLeft();
                final float cy = y - child.getTop();
                if (cx < 0 || cx >= child.getWidth() || cy < 0 || cy >= child.getHeight()) continue;

                // A scrollable child is returned before its own children are searched. A list that
                // cannot scroll either way, such as one whose content fits, doesn't count, so the
                // gesture stays with the sheet.
                if (child.canScrollVertically(1) || child.canScrollVertically(-1)) {
                    return child;
                }
                View nested = findScrollableChildAt(child, cx, cy);
                if (nested != null) return nested;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // 手动拖拽
    // ------------------------------------------------------------------

    public void beginPanelDrag(V child) {
        // Removing listeners before cancel stops the old animation's end callback from applying
        // its target state after the new drag has begun.
        if (settleAnimator != null) {
            settleAnimator.removeAllListeners();
            settleAnimator.cancel();
            settleAnimator = null;
        }
        panelChild = child;
        panelDragStartTop = child.getTop();
        // Saved so endPanelDrag can restore it if the sheet never moves.
        stateBeforeDrag = getState();
        dragCollapsedOffset = readCollapsedOffset(child);
        enableHardwareLayer(child);
        // Marks the superclass as dragging; if reflection fails, the state silently stays as it
        // was.
        invokeSetStateInternal(BottomSheetBehavior.STATE_DRAGGING);
    }

    /**
     * Example: top 400, expanded 100, collapsed 900 and deltaY -350 give newTop 50, which is
     * clamped to 100, so -300 is returned. The caller learns how much was actually applied, and 0
     * comes back before beginPanelDrag or for a zero delta.
     */
    public int dragPanelBy(int deltaY) {
        if (panelChild == null || deltaY == 0) return 0;
        int top = panelChild.getTop();
        int newTop = top + deltaY;
        final int expandedOffset = getExpandedOffset();
        if (newTop < expandedOffset) newTop = expandedOffset;
        else if (newTop > dragCollapsedOffset) newTop = dragCollapsedOffset;
        int consumed = newTop - top;
        if (consumed != 0) {
            // Moves the view directly, not through a layout pass.
            panelChild.offsetTopAndBottom(consumed);
        }
        return consumed;
    }

    public void endPanelDrag() {
        if (panelChild == null) return;
        // Counts as moved if the top changed or the sheet was already dragging when the manual
        // drag began. A start top of -1, meaning no begin since the last end, counts as not moved.
        boolean moved = panelDragStartTop >= 0 && (panelChild.getTop() != panelDragStartTop
                || stateBeforeDrag == BottomSheetBehavior.STATE_DRAGGING);
        panelDragStartTop = -1;
        if (!moved) {
            // With no movement, the earlier state is restored and the layer is released.
            invokeSetStateInternal(stateBeforeDrag);
            scheduleLayerReset(panelChild);
            return;
        }
        final int expandedOffset = getExpandedOffset();
        final int collapsedOffset = dragCollapsedOffset;
        int top = panelChild.getTop();
        // The nearer end wins, and a tie goes to expanded. Example: with expanded 100 and
        // collapsed 900, top 500 gives 400 <= 400, so expanded; top 501 gives 401 > 399, so
        // collapsed.
        int targetState = (top - expandedOffset <= collapsedOffset - top)
                ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED;
        int targetOffset = (targetState == BottomSheetBehavior.STATE_EXPANDED)
                ? expandedOffset : collapsedOffset;
        // Already at the target, so the state is set at once without animating.
        if (top == targetOffset) {
            invokeSetStateInternal(targetState);
        } else {
            animateSettle(panelChild, targetOffset, targetState);
        }
        scheduleLayerReset(panelChild);
    }

    private void animateSettle(final View sheet, final int targetOffset, final int targetState) {
        // Animates the top from its current value to the target, decelerating over
        // SETTLE_DURATION_MS, then sets the target state when the animation ends.
        final int start = sheet.getTop();
        if (start == targetOffset) {
            invokeSetStateInternal(targetState);
            return;
        }
        settleAnimator = ValueAnimator.ofInt(start, targetOffset);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(animation -> {
            final int value = (int) animation.getAnimatedValue();
            // offsetTopAndBottom is relative, so each frame applies only the difference between
            // the animated value and the current top.
            sheet.offsetTopAndBottom(value - sheet.getTop());
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel() while listeners are still attached,
                // which is why beginPanelDrag removes them first.
                settleAnimator = null;
                invokeSetStateInternal(targetState);
            }
        });
        settleAnimator.start();
    }

    // ------------------------------------------------------------------
    // 反射缓存
    // ------------------------------------------------------------------

    private int readCollapsedOffset(V sheet) {
        // 优先反射读取 BottomSheetBehavior 的 collapsedOffset 字段
        try {
            // Reads the superclass's private collapsedOffset. On any failure it falls back to
            // parent height minus peek height, floored at 0; for example, parent 1600 and peek 300
            // give 1300.
            if (collapsedOffsetField == null) {
                collapsedOffsetField = BottomSheetBehavior.class.getDeclaredField("collapsedOffset");
                collapsedOffsetField.setAccessible(true);
            }
            return collapsedOffsetField.getInt(this);
        } catch (Throwable ignored) {
            // 兜底：父容器高度 - peekHeight
            final ViewParent parent = sheet.getParent();
            // If the parent is not a View, the sheet's own height is used instead.
            int parentH = (parent instanceof View) ? ((View) parent).getHeight() : sheet.getHeight();
            return Math.max(0, parentH - getPeekHeight());
        }
    }

    /**
     * Calls the superclass's private setStateInternal. Any error is swallowed, so the state may
     * quietly stay unchanged.
     */
    private void invokeSetStateInternal(int targetState) {
        try {
            if (setStateInternalMethod == null) {
                setStateInternalMethod = BottomSheetBehavior.class.getDeclaredMethod("setStateInternal", int.class);
                setStateInternalMethod.setAccessible(true);
            }
            setStateInternalMethod.invoke(this, targetState);
        } catch (Throwable ignored) {
            // 反射失败时忽略，不抛出
        }
    }
}
