package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 穿透点击布局
 * 当 passThroughEnabled=true 时，按下事件：
 * 1. 坐标在 retainView 范围内且通过 retainChecker 判定（retainChecker 为 null 视为通过）→ 正常分发
 * 2. 否则返回 false，事件穿透到下层（retainView 为 null 时全部穿透）
 * passThroughEnabled=false 时退化为普通 FrameLayout，表现正常
 */
public class PassThroughFrameLayout extends FrameLayout {

    /**
     * 保留区域检测器
     */
    public interface RetainChecker {
        /**
         * 判断给定坐标是否应该保留交互
         *
         * @param x 触摸点 X（FrameLayout 坐标系）
         * @param y 触摸点 Y（FrameLayout 坐标系）
         * @return true 表示保留交互，false 表示穿透
         */
        boolean isInRetainRegion(float x, float y);
    }

    private boolean passThroughEnabled;
    private View retainView;
    private RetainChecker retainChecker;

    public PassThroughFrameLayout(Context context) {
        this(context, null);
    }

    public PassThroughFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否开启穿透
     *
     * @param enabled true 开启穿透，false 关闭穿透（退化为普通 FrameLayout）
     */
    public void setPassThroughEnabled(boolean enabled) {
        this.passThroughEnabled = enabled;
    }

    /**
     * 设置需要保留交互的 View（用于快速判断点击是否在其 bounds 内）
     *
     * @param view 保留交互的目标 View
     */
    public void setRetainView(View view) {
        this.retainView = view;
    }

    /**
     * 设置自定义保留区域检测器
     *
     * @param checker 检测器实例，为 null 时不做额外判定
     */
    public void setRetainChecker(RetainChecker checker) {
        this.retainChecker = checker;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is filtered. Returning false for it means this layout gets none of the
        // rest of that gesture, so the parent offers it to views beneath.
        if (passThroughEnabled && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 步骤 1: 坐标是否落在 retainView 的保留区域内
            if (!isInsideRetainView(event.getX(), event.getY())) {
                return false;
            }
            // 步骤 2: retainChecker 二次判定
            if (retainChecker != null && !retainChecker.isInRetainRegion(event.getX(), event.getY())) {
                return false;
            }
            // 步骤 3: 通过 → 继续正常分发
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断坐标是否在 retainView 的显示区域内，且通过 retainChecker 判定
     *
     * @param x 触摸点 X（FrameLayout 坐标系）
     * @param y 触摸点 Y（FrameLayout 坐标系）
     * @return true 表示坐标在 retainView bounds 内且被 retainChecker 保留（retainChecker 为 null 视为保留）
     */
    private boolean isInsideRetainView(float x, float y) {
        // With no retainView, every ACTION_DOWN passes through, whatever the checker says.
        if (retainView == null) {
            return false;
        }
        Rect boundsRect = new Rect(0, 0, retainView.getWidth(), retainView.getHeight());
        // retainView must be a descendant of this layout, or offsetDescendantRectToMyCoords throws
        // IllegalArgumentException.
        offsetDescendantRectToMyCoords(retainView, boundsRect);
        // Coordinates are truncated to int. Rect.contains excludes the right and bottom edges.
        if (boundsRect.contains((int) x, (int) y)) {
            if (retainChecker == null || retainChecker.isInRetainRegion(x, y)) {
                return true;
            }
        }
        return false;
    }
}
