package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * 包住 ViewPager2 页面里可同向滚动的子控件：子控件还能朝手势方向滚动时，阻止外层 ViewPager2 拦截。
 */
public class NestedScrollableHost extends FrameLayout {

    private final int touchSlop;
    private float initialX;
    private float initialY;

    public NestedScrollableHost(Context context) {
        this(context, null);
    }

    public NestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private ViewPager2 parentPager() {
        ViewParent p = getParent();
        while (p != null && !(p instanceof ViewPager2)) {
            p = p.getParent();
        }
        return (ViewPager2) p;
    }

    private boolean childCanScroll(int orientation, float delta) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return false;
        }
        int direction = (int) -Math.signum(delta);
        return orientation == ViewPager2.ORIENTATION_HORIZONTAL
                ? child.canScrollHorizontally(direction)
                : child.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        ViewPager2 pager = parentPager();
        if (pager != null) {
            int orientation = pager.getOrientation();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                initialX = e.getX();
                initialY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(
                        childCanScroll(orientation, -1) || childCanScroll(orientation, 1));
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = e.getX() - initialX;
                float dy = e.getY() - initialY;
                boolean horizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
                float along = horizontal ? Math.abs(dx) : Math.abs(dy);
                float across = horizontal ? Math.abs(dy) : Math.abs(dx);
                if (along > touchSlop || across > touchSlop) {
                    if (across > along) {
                        // 手势与 ViewPager2 方向垂直，交给子控件
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 子控件还能滚动就自己滚，否则交给 ViewPager2 翻页
                        getParent().requestDisallowInterceptTouchEvent(childCanScroll(orientation, horizontal ? dx : dy));
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
