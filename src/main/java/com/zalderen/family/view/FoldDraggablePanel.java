/*
 * Implements a bottom panel whose height the code sets directly: onMeasure forces the measured
 * height to currentHeight, and updateLayoutSize writes that height into the layout params. A drag
 * is taken over in onInterceptTouchEvent, followed finger by finger in onTouchEvent, and on
 * release settleAfterRelease picks expanded, collapsed or hidden from velocity and position and
 * animates there with animateHeight. In the expanded state, a child list's nested scrolling grows
 * or shrinks the panel first. Every height change goes through setHeight, which clamps it and then
 * updates margins and listeners. Starting a drag, snapping or a pager offset cancels the single
 * running animator, so only one source moves the height at a time.
 */
package com.zalderen.family.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

/**
* 从底部弹起、可拖拽展开/收起/关闭的面板容器。
*
* - 三种状态：展开、收起、隐藏
* - 收起时带水平边距，随展开进度插值到 0
* - 支持与内部可滚动列表的嵌套滚动联动
*/
public class FoldDraggablePanel extends FrameLayout implements NestedScrollingParent3 {

    /**
     * Values held in state; STATE_HIDDEN is the initial state and always targets a height of 0.
     */
    public static final int STATE_EXPANDED = 0;
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_HIDDEN = 2;

    /**
     * All sizes here are in dp and are converted to pixels in the constructor;
     * DEFAULT_COLLAPSED_HEIGHT is also dp, not px.
     */
    private static final int MAX_OVERSHOOT_DP = 32;
    private static final int DEFAULT_COLLAPSED_HEIGHT = 400;
    private static final int COLLAPSED_HORIZONTAL_MARGIN_DP = 16;
    private static final int FULLY_COLLAPSED_EXTRA_DP = 40;
    /**
     * Compared in settleAfterRelease with the tracker's velocity in pixels per second, so this
     * means 120 dp per second.
     */
    private static final int SIGNIFICANT_VEL_THRESHOLD_DP = 120;

    /**
     * Milliseconds; animateHeight uses HIDE_ANIM_DURATION only when the target height is 0.
     */
    private static final long STATE_SWITCH_ANIM_DURATION = 450;
    private static final long HIDE_ANIM_DURATION = 260;

    private int state = STATE_HIDDEN;
    // 内容自身高度（用于判断是否需要折叠，也是展开终点）
    private int contentHeight;
    // 展开终点高度
    private int expandedHeight;
    // 收起态高度：contentHeight > collapsedHeightPx 才允许折叠
    private int collapsedHeightPx;
    // 收起态与完全收起态之间的高度差
    private int fullyCollapsedExtraPx;
    // 当前高度
    private int currentHeight;
    // 收起态水平边距
    private int collapsedMarginPx;

    private int touchSlop;
    private int maximumVelocity;
    private int maxOvershootPx;
    private int significantVelThreshold;

    /**
     * True from the start of a taken-over drag until UP or CANCEL, and read by
     * onInterceptTouchEvent and onTouchEvent alike.
     */
    private boolean interceptingDrag;
    /**
     * Both are raw screen Y values, so they stay valid while the panel's own height, and with it
     * the local coordinates, change under the finger.
     */
    private float downY;
    private float lastTouchY;

    private boolean foldable = true;
    // 刚拖动松手，动画结束前吞掉遮罩点击避免误触
    private boolean justDragged;

    private OnStateChangeListener stateChangeListener;
    private OnHeightProgressListener heightProgressListener;
    private OnHeightChangeListener heightChangeListener;

    /**
     * Derived only by updateCollapsible, and recomputed whenever foldable, contentHeight or
     * collapsedHeightPx changes.
     */
    private boolean collapsible;

    /**
     * The only height animator; a new animation, a drag start, snapToState or setPagerOffset
     * cancels a running one first.
     */
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;

    // 是否启用收起态水平边距
    private boolean horizontalMarginEnabled = true;
    // 水平边距是否作用在首个子视图上，而不是面板自身
    private boolean insetContentHorizontally = false;
    // pager 驱动模式：高度变化时不回调 heightChangeListener
    private boolean pagerDriven = false;
    // 是否允许下滑拖拽关闭到 HIDDEN
    private boolean closableByDrag = true;

    public FoldDraggablePanel(Context context) {
        this(context, null);
    }

    public FoldDraggablePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldDraggablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets children draw outside the panel's bounds.
        setClipChildren(false);

        collapsedHeightPx = dp(DEFAULT_COLLAPSED_HEIGHT);
        collapsedMarginPx = dp(COLLAPSED_HORIZONTAL_MARGIN_DP);
        maxOvershootPx = dp(MAX_OVERSHOOT_DP);
        fullyCollapsedExtraPx = dp(FULLY_COLLAPSED_EXTRA_DP);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        significantVelThreshold = dp(SIGNIFICANT_VEL_THRESHOLD_DP);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * 高度进度回调：0（收起）~ 1（完全展开）。
    */
    public void setOnHeightProgressListener(OnHeightProgressListener listener) {
        this.heightProgressListener = listener;
    }

    /**
     * 高度变化回调（绝对像素值）。
     */
    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    /**
     * Only updates the thresholds; currentHeight and the layout are not touched until the next
     * setHeight or animation. For example, contentHeight 300 with a collapsed height of 400 is not
     * collapsible, so expandedHeight becomes 400.
     */
    public void setCollapsedHeight(int collapsedHeightPx) {
        this.collapsedHeightPx = Math.max(0, collapsedHeightPx);
        expandedHeight = contentHeight;
        // 改阈值后重算是否可折叠
        updateCollapsible();
        if (!collapsible) {
            // 不可折叠：展开高度不低于收起态高度
            expandedHeight = Math.max(contentHeight, collapsedHeightPx);
        }
    }

    public void setClosableByDrag(boolean closable) {
        this.closableByDrag = closable;
    }

    public void setHorizontalMarginEnabled(boolean enabled) {
        this.horizontalMarginEnabled = enabled;
    }

    /**
     * 水平边距是否作用在首个子视图上（否则作用在面板自身）。
     */
    public void setInsetContentHorizontally(boolean enabled) {
        this.insetContentHorizontally = enabled;
    }

    /**
     * Does nothing when folding is impossible or the panel is hidden; the state listener fires
     * before the animation starts.
     */
    public void collapse() {
        if (!collapsible) return;
        if (state == STATE_COLLAPSED || state == STATE_HIDDEN) return;
        setStateInternal(STATE_COLLAPSED);
        animateHeight(currentHeight, collapsedHeightPx);
    }

    public void expand() {
        if (!collapsible) return;
        if (state == STATE_EXPANDED || state == STATE_HIDDEN) return;
        setStateInternal(STATE_EXPANDED);
        animateHeight(currentHeight, expandedHeight);
    }

    public int getState() {
        return state;
    }

    /**
     * 内容高度。
     */
    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Fires only on a real change and never for HIDDEN, which is reported by hide() or at the end
     * of the hide animation.
     */
    private void setStateInternal(int newState) {
        if (state != newState) {
            state = newState;
            // 隐藏状态在动画结束时才回调
            if (stateChangeListener != null && newState != STATE_HIDDEN) {
                stateChangeListener.onStateChanged(newState);
            }
        }
    }

    /**
     * DOWN only records its position and returns false, so children still receive the gesture.
     * MOVE compares the total travel since DOWN with touchSlop. For example, with a slop of 24 px,
     * a collapsed panel dragged up 30 px gives deltaY -30 and is taken over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                justDragged = false;
                downY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (state == STATE_HIDDEN) return false;

                float deltaY = ev.getRawY() - downY;
                // 收起态上滑：接管拖动以展开
                if (deltaY < -touchSlop && state == STATE_COLLAPSED) {
                    startDragIntercept(ev);
                    return true;
                }
                // 下滑：触点下的列表无法再向上滚动时接管拖动
                if (deltaY > touchSlop) {
                    // Uses local coordinates, which findScrollableChild translates child by child;
                    // with no scrollable view under the finger, the drag is taken over.
                    View scrollable = findScrollableChild(
                            this, ev.getX(), ev.getY());
                    boolean listCanScrollUp = scrollable != null
                            && scrollable.canScrollVertically(-1);
                    if (!listCanScrollUp) {
                        startDragIntercept(ev);
                        return true;
                    }
                }
                break;

            // UP, CANCEL and pointer events never start an intercept here.
            default:
                return false;
        }

        return false;
    }

    /**
     * Resetting lastTouchY to the current position makes the first move in onTouchEvent measure
     * only later motion, so the height does not jump by the slop distance.
     */
    private void startDragIntercept(MotionEvent ev) {
        interceptingDrag = true;
        lastTouchY = ev.getRawY();
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        if (animator != null && animator.isRunning()) animator.cancel();
        trackMovement(ev);
    }

    /**
     * Reached after an intercept, or when no child consumed DOWN; in the second case a non-hidden
     * panel starts dragging at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 非隐藏态下 DOWN 直接接管拖动；已拦截时不重新锁定
                if (!interceptingDrag && state != STATE_HIDDEN) {
                    interceptingDrag = true;
                    lastTouchY = event.getRawY();
                    if (animator != null && animator.isRunning()) animator.cancel();
                }
                if (interceptingDrag) trackMovement(event);
                return interceptingDrag;

            case MotionEvent.ACTION_MOVE:
                if (interceptingDrag) {
                    trackMovement(event);
                    // A positive delta means the finger moved down and the height shrinks. For
                    // example, at 800 px a 20 px downward move gives 780. Upward growth stops at
                    // expandedHeight, so the overshoot room in setHeight is used only by
                    // animations.
                    float moveDelta = event.getRawY() - lastTouchY;
                    lastTouchY = event.getRawY();
                    // 高度跟随手指，向上不超过展开高度
                    int height = currentHeight - (int) moveDelta;
                    if (height > expandedHeight) height = expandedHeight;
                    setHeight(height);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (interceptingDrag) {
                    interceptingDrag = false;
                    releaseParentIntercept();
                    // obtainYVelocity also recycles the tracker; a positive value means a downward
                    // fling.
                    settleAfterRelease(obtainYVelocity());
                    return true;
                }
                return false;

            case MotionEvent.ACTION_CANCEL:
                // 取消时忽略速度，按当前位置归位
                if (interceptingDrag) {
                    interceptingDrag = false;
                    releaseParentIntercept();
                    // The tracker is recycled here because obtainYVelocity is not called on this
                    // path.
                    recycleVelocityTracker();
                    settleAfterRelease(0f);
                    return true;
                }
                return false;

            default:
                return super.onTouchEvent(event);
        }
    }

    private void releaseParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Fling-type (non-touch) nested scrolls are refused, so only the finger-driven part of a list
     * gesture can move the panel.
     */
    @Override
    public boolean onStartNestedScroll(@androidx.annotation.NonNull View child,
                                       @androidx.annotation.NonNull View target,
                                       int axes, int type) {
        // 仅在展开态接管触摸产生的纵向嵌套滚动
        return state == STATE_EXPANDED && type == ViewCompat.TYPE_TOUCH
                && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@androidx.annotation.NonNull View child,
                                       @androidx.annotation.NonNull View target,
                                       int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@androidx.annotation.NonNull View target,
                                   int type) {
        // 嵌套滚动结束时停在中间高度则归位
        if (currentHeight != expandedHeight && currentHeight > 0) {
            // Velocity 0 makes the decision depend only on the current height, as described in
            // settleAfterRelease.
            settleAfterRelease(0f);
        }
    }

    /**
     * A positive dy means the list content is being scrolled upward. For example, at 700 px with
     * expandedHeight 800 and dy 150, the panel takes 100 and the list gets the remaining 50. This
     * can only apply after onNestedScroll has already lowered the panel in the same gesture.
     */
    @Override
    public void onNestedPreScroll(@androidx.annotation.NonNull View target,
                                  int dx, int dy,
                                  int[] consumed, int type) {
        // 列表上滑时先把面板展开到展开高度
        if (dy > 0 && currentHeight < expandedHeight) {
            int delta = expandedHeight - currentHeight;
            int consume = Math.min(delta, dy);
            if (consume > 0) {
                setHeight(currentHeight + consume);
                consumed[1] = consume;
            }
        }
    }

    @Override
    public void onNestedScroll(@androidx.annotation.NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type,
                               @androidx.annotation.NonNull int[] consumed) {
        // 列表已到顶仍下拉：用未消费的距离降低面板高度
        if (dyUnconsumed < 0 && currentHeight > 0) {
            // Shrinks by at most the current height, and reports the amount back as negative
            // consumption in the same sign as dyUnconsumed.
            int collapseAmt = Math.min(currentHeight, -dyUnconsumed);
            setHeight(currentHeight - collapseAmt);
            consumed[1] = -collapseAmt;
        }
    }

    /**
     * Empty because the NestedScrollingParent3 overload above handles this.
     */
    @Override
    public void onNestedScroll(@androidx.annotation.NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
    }

    /**
     * Only an expanded, visible panel animates to the new height; a collapsed panel keeps its
     * height and uses the new expandedHeight on its next expand.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
        expandedHeight = contentHeight;
        updateCollapsible();
        if (!collapsible) {
            expandedHeight = Math.max(contentHeight, collapsedHeightPx);
        }
        if (state == STATE_EXPANDED && currentHeight > 0) {
            animateHeight(currentHeight, expandedHeight);
        }
    }

    /**
     * Repeating the same value returns early, so nothing is recomputed or animated.
     */
    public void setFoldable(boolean foldable) {
        if (this.foldable == foldable) return;
        this.foldable = foldable;
        updateCollapsible();
        if (!collapsible) {
            expandedHeight = Math.max(contentHeight, collapsedHeightPx);
        }
        // 禁止折叠时从收起态切回展开态
        if (!foldable && state == STATE_COLLAPSED) {
            setStateInternal(STATE_EXPANDED);
            animateHeight(currentHeight, expandedHeight);
        }
    }

    private void updateCollapsible() {
        // Strictly greater, so content exactly as tall as the collapsed height is never foldable.
        collapsible = foldable && contentHeight > collapsedHeightPx;
    }

    /**
     * 不带动画直接切到指定状态的高度；不可折叠时收起态按展开态处理。
     */
    public void snapToState(int newState) {
        if (newState == STATE_COLLAPSED && !collapsible) {
            newState = STATE_EXPANDED;
        }
        int targetHeight = (newState == STATE_EXPANDED) ? expandedHeight
                : (newState == STATE_HIDDEN) ? 0 : collapsedHeightPx;
        if (animator != null && animator.isRunning()) animator.cancel();
        if (state == newState && currentHeight == targetHeight) return;
        state = newState;
        currentHeight = targetHeight;
        updateLayoutSize();
    }

    public void setFullyCollapsedExtra(int extraPx) {
        fullyCollapsedExtraPx = Math.max(0, extraPx);
    }

    /**
     * For example, a collapsed height of 400 px with 120 px extra gives 360; the result never
     * drops below 0.
     */
    public int getFullyCollapsedHeight() {
        return Math.max(0, collapsedHeightPx - fullyCollapsedExtraPx);
    }

    // 跟随 pager 偏移（0~1）在当前状态高度基础上最多降低 fullyCollapsedExtraPx
    public void setPagerOffset(float pagerOffset) {
        if (!collapsible) return;
        float raw = Math.max(0f, Math.min(1f, pagerOffset));
        if (animator != null && animator.isRunning()) animator.cancel();
        int baseHeight = (state == STATE_EXPANDED) ? expandedHeight : collapsedHeightPx;
        int displayedHeight = baseHeight - Math.round(fullyCollapsedExtraPx * raw);
        pagerDriven = true;
        setHeight(displayedHeight);
        pagerDriven = false;
    }

    /**
     * Only changes the field, without a height change or listener call, so a later setPagerOffset
     * lowers from collapsedHeightPx.
     */
    public void settlePagerOut() {
        // EXPANDED → COLLAPSED（不动画、不回调）
        if (state == STATE_EXPANDED) {
            state = STATE_COLLAPSED;
        }
    }

    /**
     * Always animates up from 0, whatever currentHeight is; the state listener fires before the
     * animation.
     */
    public void showFromHidden() {
        // 可折叠时弹到收起态，否则直接到展开态
        boolean toCollapsed = collapsible;
        int targetHeight = toCollapsed ? collapsedHeightPx : expandedHeight;
        setStateInternal(toCollapsed ? STATE_COLLAPSED : STATE_EXPANDED);
        animateHeight(0, targetHeight);
    }

    public void hide() {
        // The panel is already at zero height, so no animation will end to report HIDDEN, and
        // setStateInternal would suppress it; the listener is called directly instead.
        if (currentHeight <= 0) {
            if (animator != null && animator.isRunning()) animator.cancel();
            state = STATE_HIDDEN;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(STATE_HIDDEN);
            }
            return;
        }
        // The state changes silently here; the animator's end callback reports HIDDEN once the
        // height reaches 0.
        setStateInternal(STATE_HIDDEN);
        animateHeight(currentHeight, 0);
    }

    /**
     * Example with a foldable panel, collapsed at 400 px and expanded at 1000 px: a slow release
     * at 650 is above the hide distance of 200 and below the midpoint of 700, so it collapses. A
     * fast downward release at 900 also collapses. A fast downward release at 350 hides when
     * closableByDrag is set. A fast upward release always expands.
     */
    private void settleAfterRelease(float velocityY) {
        // 默认隐藏
        int targetState = STATE_HIDDEN;
        int targetHeight = 0;

        boolean skipFold = !collapsible;

        if (Math.abs(velocityY) > significantVelThreshold) {
            if (velocityY > 0) {
                if (!skipFold && currentHeight > collapsedHeightPx) {
                    // 高于收起态的快速下滑：折到收起态
                    targetState = STATE_COLLAPSED;
                    targetHeight = collapsedHeightPx;
                } else if (!closableByDrag) {
                    // 不允许拖拽关闭：回到收起态或展开态
                    targetState = skipFold ? STATE_EXPANDED : STATE_COLLAPSED;
                    targetHeight = skipFold ? expandedHeight : collapsedHeightPx;
                }
            } else {
                targetState = STATE_EXPANDED;
                targetHeight = expandedHeight;
            }
        } else {
            if (currentHeight <= getHideSafeDistance()) {
                // 拖得足够低：可关闭则隐藏，否则回到收起态或展开态
                if (!closableByDrag) {
                    targetState = skipFold ? STATE_EXPANDED : STATE_COLLAPSED;
                    targetHeight = skipFold ? expandedHeight : collapsedHeightPx;
                }
            } else if (!skipFold) {
                int midPoint = (expandedHeight + collapsedHeightPx) / 2;
                if (currentHeight < midPoint) {
                    targetState = STATE_COLLAPSED;
                    targetHeight = collapsedHeightPx;
                } else {
                    targetState = STATE_EXPANDED;
                    targetHeight = expandedHeight;
                }
            } else {
                targetState = STATE_EXPANDED;
                targetHeight = expandedHeight;
            }
        }

        // 标记刚经历过主动滑动，用于吞下后续的点击事件
        justDragged = true;
        setStateInternal(targetState);
        animateHeight(currentHeight, targetHeight);
    }

    private int getHideSafeDistance() {
        // Half of the collapsed height when folding is possible, otherwise half of the expanded
        // height.
        int safeDistance = collapsible ? collapsedHeightPx : expandedHeight;
        return safeDistance / 2;
    }

    private void setHeight(int height) {
        // Clamped to the range [0, expandedHeight + maxOvershootPx] so the overshoot interpolator
        // can briefly pass the expanded height. Unchanged heights return early, so the listeners
        // fire only on a real change.
        int newHeight = Math.max(0, Math.min(height, expandedHeight + maxOvershootPx));
        if (newHeight == currentHeight) return;
        currentHeight = newHeight;
        updateLayoutSize();
    }

    private void updateLayoutSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, currentHeight still changes and onMeasure uses it, but no margins
        // are set and no listener is notified.
        if (lp != null) {
            lp.height = currentHeight;
            int horizontalMargin = currentHorizontalMargin();
            // In this mode the panel's own margins are left untouched.
            if (insetContentHorizontally) {
                // 边距作用在首个子视图上，仅在变化时重设
                View inner = getChildCount() > 0 ? getChildAt(0) : null;
                if (inner != null) {
                    ViewGroup.LayoutParams innerLp = inner.getLayoutParams();
                    if (innerLp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams innerMlp =
                                (ViewGroup.MarginLayoutParams) innerLp;
                        int currentInnerMargin = innerMlp.leftMargin;
                        if (currentInnerMargin != horizontalMargin
                                || innerMlp.rightMargin != horizontalMargin) {
                            innerMlp.leftMargin = horizontalMargin;
                            innerMlp.rightMargin = horizontalMargin;
                            inner.setLayoutParams(innerMlp);
                        }
                    }
                }
            } else if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = horizontalMargin;
                mlp.rightMargin = horizontalMargin;
            }
            // Reapplies the params so the parent lays the panel out again at the new height.
            setLayoutParams(lp);
            notifyHeightProgress();
            if (!pagerDriven) notifyHeightChange();
        }
    }

    private void notifyHeightProgress() {
        if (heightProgressListener == null) return;
        float progress = currentHeightProgress();
        heightProgressListener.onHeightProgress(progress);
    }

    private void notifyHeightChange() {
        if (heightChangeListener == null) return;
        heightChangeListener.onHeightChanged(currentHeight);
    }

    private float currentHeightProgress() {
        // For example, with collapsed 400 and expanded 1000, a height of 700 gives 0.5. A
        // non-foldable layout, where expanded is at most collapsed, always reports 1, and heights
        // below the collapsed height clamp to 0.
        if (expandedHeight <= collapsedHeightPx) return 1f;
        return Math.max(0f, Math.min(1f, (currentHeight - collapsedHeightPx) * 1f
                / (expandedHeight - collapsedHeightPx)));
    }

    /**
     * Uses the same progress as currentHeightProgress. For example, a 48 px collapsed margin at
     * progress 0.5 gives 24 px, and it shrinks to 0 at full expansion.
     */
    private int currentHorizontalMargin() {
        if (!horizontalMarginEnabled) return 0;
        if (expandedHeight <= collapsedHeightPx) return 0;
        float progress = Math.max(0f, Math.min(1f, (currentHeight - collapsedHeightPx) * 1f
                / (expandedHeight - collapsedHeightPx)));
        return Math.round(collapsedMarginPx * (1f - progress));
    }

    /**
     * 收起态水平边距配置值（与 currentHorizontalMargin 不同，不随当前进度插值）。
     */
    public int getCollapsedHorizontalMargin() {
        return collapsedMarginPx;
    }

    /**
     * Hiding speeds up toward 0 over 260 ms. Other targets use an overshoot with tension 0.8 over
     * 450 ms, so the height briefly passes the target. Each frame goes through setHeight, which
     * applies the usual clamp and notifications.
     */
    private void animateHeight(int from, int to) {
        if (animator != null && animator.isRunning()) animator.cancel();

        animator = ValueAnimator.ofInt(from, to);
        if (to == 0) {
            animator.setDuration(HIDE_ANIM_DURATION);
            animator.setInterpolator(new AccelerateInterpolator());
        } else {
            animator.setDuration(STATE_SWITCH_ANIM_DURATION);
            animator.setInterpolator(new OvershootInterpolator(0.8f));
        }
        animator.addUpdateListener(anim -> setHeight((int) anim.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                justDragged = false;
                if (state == STATE_HIDDEN && currentHeight <= 0
                        && stateChangeListener != null) {
                    stateChangeListener.onStateChanged(STATE_HIDDEN);
                }
            }
        });
        animator.start();
    }

    /**
     * Returns true at most once per release, and only before the settle animation ends, so the
     * caller can ignore an overlay click that came from the end of a drag.
     */
    public boolean consumeOverlayClick() {
        if (justDragged) {
            justDragged = false;
            return true;
        }
        return false;
    }

    private void trackMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // 用屏幕坐标计算速度，避免自身高度变化影响
        MotionEvent ev = MotionEvent.obtain(event);
        ev.setLocation(event.getRawX(), event.getRawY());
        velocityTracker.addMovement(ev);
        ev.recycle();
    }

    private float obtainYVelocity() {
        if (velocityTracker == null) return 0;
        // Pixels per second, capped at the system's maximum fling velocity; the tracker is
        // released, so the next drag obtains a new one.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        float velocity = velocityTracker.getYVelocity();
        velocityTracker.recycle();
        velocityTracker = null;
        return velocity;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent, but the height is always exactly currentHeight, so children
        // are measured within the panel's current size.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Depth-first search that returns the first visible descendant under the point that can scroll
     * in either vertical direction; the coordinates are shifted into each child's space before
     * recursing. It returns null when none is found.
     */
    private View findScrollableChild(ViewGroup parent, float x, float y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (x < child.getLeft() || x > child.getRight()) continue;
            if (y < child.getTop() || y > child.getBottom()) continue;
            boolean scrollable = child.canScrollVertically(-1) || child.canScrollVertically(1);
            if (scrollable) return child;
            if (child instanceof ViewGroup) {
                View nested = findScrollableChild(
                        (ViewGroup) child, x - child.getLeft(), y - child.getTop());
                if (nested != null) return nested;
            }
        }
        return null;
    }

    private int dp(float d) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 16 dp at density 2.75 gives 44.5, which
        // truncates to 44.
        return (int) (d * density + 0.5f);
    }

    /**
     * newState is STATE_EXPANDED, STATE_COLLAPSED or STATE_HIDDEN.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int newState);
    }

    public interface OnHeightProgressListener {
        void onHeightProgress(float progress);
    }

    /** 面板高度变化回调：height 为面板当前高度，单位 px。 */
    public interface OnHeightChangeListener {
        void onHeightChanged(int heightPx);
    }
}
