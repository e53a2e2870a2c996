/*
 * For a horizontal LinearLayoutManager, changes the scroll distance so the target child's center
 * lands on the RecyclerView's padded center, and does not move when it is already within 2dp; in
 * any other case it defers to the default. Scroll speed is fixed per pixel and does not depend on
 * density.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 水平方向把子项平滑滚动到容器中心的 Scroller。
 *
 * <p>使用方法：
 * <pre>{@code
 *   CenterSmoothScroller scroller = new CenterSmoothScroller(ctx, rv);
 *   scroller.setTargetPosition(position);
 *   lm.startSmoothScroll(scroller);
 * }</pre>
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    /** 子项与容器中心差超过该 dp 才滚动，否则不滚动 */
    private static final int CENTER_SNAP_THRESHOLD_DP = 2;

    private final RecyclerView mRv;

    public CenterSmoothScroller(Context context, RecyclerView rv) {
        super(context);
        mRv = rv;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        if (llm == null || llm.getOrientation() != RecyclerView.HORIZONTAL) {
            return super.calculateDxToMakeVisible(view, snapPreference);
        }

        // Example: width 1080 with no padding and a child at left 700, width 200. The child center
        // is 800 and the container center is 540, so dx is -260 and the content moves left by 260
        // px.
        int rvWidth = mRv.getWidth() - mRv.getPaddingLeft() - mRv.getPaddingRight();
        int childWidth = view.getWidth();
        int childCenterInRv = view.getLeft() + childWidth / 2;
        int rvCenterX = mRv.getPaddingLeft() + rvWidth / 2;
        int dx = rvCenterX - childCenterInRv;

        // At density 3 the threshold is 6 px, so an offset of 5 px returns 0.
        int threshold = Math.round(CENTER_SNAP_THRESHOLD_DP * mRv.getResources().getDisplayMetrics().density);
        return Math.abs(dx) <= threshold ? 0 : dx;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, so 1000 px takes 600 ms; displayMetrics is ignored.
        return 0.6f;
    }
}
