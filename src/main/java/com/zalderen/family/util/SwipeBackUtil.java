/*
 * Asks the system not to treat swipes on an activity's window as system gestures, and can undo
 * that again. disableSwipeBack keeps outside taps from finishing the activity and stretches the
 * window to full size. On Android 10 (API 29) and up it also marks the whole decor view as a
 * gesture-exclusion area, and enableSwipeBack clears those rectangles with an empty list. Both
 * methods do nothing for a null, finishing or destroyed activity.
 */
package com.zalderen.family.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 统一管理侧滑返回关闭功能的工具类
 * 通过系统方式禁用侧滑，不拦截触摸事件
 */
public class SwipeBackUtil {

    /**
     * 禁用侧滑返回功能
     * 通过系统方式禁用，不拦截触摸事件
     */
    public static void disableSwipeBack(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        
        // 方式1：禁用 Activity 的 finish on touch outside（避免透明区域点击直接关闭 Activity）
        activity.setFinishOnTouchOutside(false);
        
        // 方式2：设置 Window 布局为全屏
        Window window = activity.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        
        // 方式3：Android 10+ 禁用系统手势（不拦截触摸事件）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            disableSystemBackGesture(activity);
        }
    }

    /**
     * 恢复系统侧滑返回手势
     *
     * @param activity 目标 Activity
     */
    public static void enableSwipeBack(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSystemGestureExclusionRects(Collections.emptyList());
            }
        }
    }

    /**
     * 禁用 Android 10+ 系统手势
     */
    private static void disableSystemBackGesture(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        
        View decorView = window.getDecorView();
        // Before the first layout the decor view measures 0 x 0, so the rect is applied after
        // layout through post, and the activity's state is checked again first.
        if (decorView.getWidth() != 0 && decorView.getHeight() != 0) {
            applyGestureExclusionRects(window, decorView);
        } else {
            decorView.post(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    applyGestureExclusionRects(window, decorView);
                }
            });
        }
    }

    private static void applyGestureExclusionRects(Window window, View decorView) {
        // The single rect uses the decor view's size at that moment, for example 1080 x 2340 gives
        // Rect(0, 0, 1080, 2340); if the size is still zero, nothing is set.
        if (decorView.getWidth() != 0 && decorView.getHeight() != 0) {
            List<Rect> exclusionRects = new ArrayList<>();
            exclusionRects.add(new Rect(0, 0, decorView.getWidth(), decorView.getHeight()));
            window.setSystemGestureExclusionRects(exclusionRects);
        }
    }
}
