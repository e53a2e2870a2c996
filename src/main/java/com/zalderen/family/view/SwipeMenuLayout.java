/*
 * Lays out two children in one row: the content at the left and a menu pinned to the right inner
 * edge, drawn underneath it. currentOffset, from 0 when closed to the menu's measured width when
 * open, is the only position state. applyOffset shifts the content left by that amount, and
 * drawChild clips the menu to that many pixels. A horizontal drag or the OverScroller animation
 * run from computeScroll changes the offset. Touch interception decides when a gesture belongs to
 * this layout rather than to its children, and a static field points at the one open instance so
 * that opening or touching another closes it.
 */
package com.zalderen.family.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * 左滑露出右侧菜单的布局：第一个子 View 为内容，第二个子 View 为菜单。
 * 同一时间只保留一个打开的菜单。
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Length in ms of every open or close animation.
     */
    private static final int ANIM_DURATION = 250;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final OverScroller scroller;

    private View contentView;
    private View menuView;

    private int menuWidth;
    /**
     * Pixels of menu revealed; clamp keeps it between 0 and menuWidth during drags.
     */
    private int currentOffset;

    private float downX, downY, lastX;
    private boolean isDragging;
    /**
     * Target state, set when an open or close animation starts rather than when it ends.
     */
    private boolean isMenuOpen;

    private VelocityTracker velocityTracker;

    /**
     * Shared by all instances in the process; smoothOpen sets it, and smoothClose or detaching the
     * holder clears it.
     */
    private static SwipeMenuLayout sOpenMenu;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        // Required for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("SwipeMenuLayout 必须包含恰好 2 个子 View：内容 + 菜单");
        }
        // Both children are taken only here, at the end of inflation; the menu starts hidden until
        // an offset reveals it.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        menuView.setVisibility(INVISIBLE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == menuView) {
            // At offset 0 nothing of the menu is revealed, so drawing it is skipped.
            if (currentOffset <= 0) return false;
            int right = getWidth() - getPaddingRight();
            // Clips the menu to the strip the content has moved away from; with width 1080, no
            // padding and offset 120, only x from 960 to 1080 is drawn.
            int left = right - currentOffset;
            canvas.save();
            canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // measureChildWithMargins reads the child's MarginLayoutParams, which is why the
        // layout-params methods below always produce that type.
        measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int height = contentView.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The menu gets an unlimited width, so its own content decides menuWidth, and exactly the
        // content's height.
        measureChildWithMargins(menuView,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                0, menuHeightSpec, 0);
        menuWidth = menuView.getMeasuredWidth();
        // The width is taken straight from the spec size, so wrap_content takes the full width
        // offered by the parent.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());

        // The menu stays right-aligned inside the padding under the content's right part and never
        // moves; only the content is translated.
        int menuRight = r - l - getPaddingRight();
        int menuLeft = menuRight - menuWidth;
        menuView.layout(menuLeft, top, menuRight, top + menuView.getMeasuredHeight());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                lastX = event.getRawX();
                // Touching during an animation stops it where it is, and the offset stays partly
                // open until this gesture ends.
                if (!scroller.isFinished()) scroller.abortAnimation();
                // 其他已打开的菜单先关闭
                if (sOpenMenu != null && sOpenMenu != this) {
                    // Consuming the DOWN sends the rest of this gesture to this view's
                    // onTouchEvent, so children here get no click while the other menu closes.
                    sOpenMenu.smoothClose();
                    return true; // 拦截本次 DOWN
                }
                // 本身处于打开态且手指落在内容区（不是菜单区）时关闭菜单
                if (isMenuOpen && event.getX() < getWidth() - getPaddingRight() - menuWidth) {
                    // The boundary is the menu's left edge; with width 1080 and menuWidth 200, a
                    // touch below x 880 closes the menu, while touches on the menu pass to its
                    // children.
                    smoothClose();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Only a mainly horizontal move past the touch slop takes over the gesture;
                // vertical moves are left to the children and the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    // Resetting lastX makes the first drag step start here instead of jumping by
                    // the slop distance.
                    lastX = event.getRawX();
                    // Stops ancestors from taking the gesture once the swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily for each gesture and released on UP or CANCEL.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 记录 lastX 避免首个 MOVE 位移跳变
                lastX = event.getRawX();
                // Returning true keeps this gesture coming here when no child took the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which reveals more menu; for example,
                // offset 50 and a 30 px leftward move give 80, and clamp keeps the result within 0
                // and menuWidth.
                float rawDelta = lastX - event.getRawX();
                lastX = event.getRawX();
                if (!isDragging) {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        isDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Before the slop is crossed the movement is discarded, so a tap does not
                        // nudge the content.
                        rawDelta = 0;
                    }
                }
                if (isDragging) {
                    applyOffset(clamp((int) (currentOffset + rawDelta)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = isDragging;
                isDragging = false;
                // Velocity in pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vx = velocityTracker.getXVelocity();
                // A fling decides by direction: leftward (vx < 0) opens. Otherwise more than half
                // revealed opens. For example, with menuWidth 200, an offset of 120 opens and 90
                // closes.
                // A gesture without a drag keeps the current open or closed state.
                if (!wasDragging) {
                    // Restarting the animation toward the current flag also finishes a movement
                    // that the DOWN interrupted.
                    if (isMenuOpen) smoothOpen();
                    else smoothClose();
                } else if (Math.abs(vx) > minFlingVelocity) {
                    if (vx < 0) smoothOpen();
                    else smoothClose();
                } else if (currentOffset > menuWidth / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                recycleVelocityTracker();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void computeScroll() {
        // The scroller's x value is used as the offset, not as a scroll position; each frame
        // applies it and requests another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            applyOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    private void applyOffset(int offset) {
        currentOffset = offset;
        // A negative translation moves the content left, uncovering the menu laid out behind it.
        contentView.setTranslationX(-offset);
        // An invisible menu is neither drawn nor given touches, so its buttons react only while
        // some of it shows.
        menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(value, menuWidth));
    }

    public void smoothOpen() {
        // Closing the previous holder first keeps at most one instance registered.
        if (sOpenMenu != null && sOpenMenu != this) sOpenMenu.smoothClose();
        sOpenMenu = this;
        isMenuOpen = true;
        // Animates from wherever the offset is; from 120 with menuWidth 200, it runs 80 px over
        // 250 ms.
        scroller.startScroll(currentOffset, 0, menuWidth - currentOffset, 0, ANIM_DURATION);
        postInvalidateOnAnimation();
    }

    public void smoothClose() {
        isMenuOpen = false;
        // Clears the static field only when this instance holds it, so closing another layout
        // leaves the open one registered.
        if (sOpenMenu == this) sOpenMenu = null;
        // At offset 0 there is nothing to animate.
        if (currentOffset != 0) {
            scroller.startScroll(currentOffset, 0, -currentOffset, 0, ANIM_DURATION);
            postInvalidateOnAnimation();
        }
    }

    public boolean isMenuOpen() {
        return isMenuOpen;
    }

    public static void closeOpenMenu() {
        // Closes whichever instance is registered as open; it does nothing when none is.
        if (sOpenMenu != null) sOpenMenu.smoothClose();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view drops its registration and snaps closed, so if it is attached again it
        // starts closed.
        if (sOpenMenu == this) sOpenMenu = null;
        recycleVelocityTracker();
        scroller.abortAnimation();
        applyOffset(0);
        isMenuOpen = false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // 先画菜单，再画内容，使内容覆盖在菜单之上
        return drawingPosition == 0 ? 1 : 0;
    }
}
