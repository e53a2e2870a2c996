/*
 * Plays a one-shot animation in which a GIF leaves a given view, flies along a cubic Bézier arc to
 * a target point in the activity's content area while fading and shrinking, and is then removed.
 * floatEmojiToTarget does the work: it loads the image with Glide into a new ImageView, adds it to
 * android.R.id.content, converts screen positions to content-relative ones and runs four animators
 * together. The other public methods only fix target, arc height, size or duration and delegate to
 * it. calculateBezierPoint is evaluated once per axis on every animation frame.
 */
package com.zalderen.family.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.Random;

/**
 * 业务：基础工具类组件。
 */
public class FloatingEmojiHelper {
    private static Random random = new Random();
    /**
     * 在指定Activity中，从指定View位置飞向目标区域（三次贝塞尔曲线轨迹）
     * @param activity 当前Activity
     * @param fromView 起点View
     * @param assetEmojiName asset中的表情名称（不含".gif"），或以"file://"开头的完整路径
     * @param sizeInDp 表情大小（单位dp）
     * @param durationMs 动画持续时间（毫秒）
     * @param targetX 目标X坐标（Activity内相对坐标）
     * @param targetY 目标Y坐标（Activity内相对坐标）
     * @param arcHeight 弧形高度（值越大弧形越明显，单位像素）
     */
    public static void floatEmojiToTarget(Activity activity, View fromView,
                                          String assetEmojiName, int sizeInDp,
                                          int durationMs, float targetX, float targetY,
                                          float arcHeight) {
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        final ImageView emojiImageView = new ImageView(activity);
        String imagePath = assetEmojiName;
        if(!assetEmojiName.startsWith("file://")){
            imagePath = "file:///android_asset/" + assetEmojiName+".gif";
        }

        // 加载GIF动画资源
        Glide.with(activity).load(imagePath).into(emojiImageView);
        // The same pixel size is used for the layout params and for centring the start and end
        // positions.
        int sizeViewPx = dpToPx(activity, sizeInDp);
        // 设置GIF尺寸
        emojiImageView.setLayoutParams(new ViewGroup.LayoutParams(sizeViewPx, sizeViewPx));

        // 获取起点和目标坐标（相对Activity窗口）
        final int[] fromLocation = new int[2];
        // Both locations are on screen; subtracting the content view's location turns fromView's
        // position into coordinates relative to the parent that setX and setY use.
        fromView.getLocationOnScreen(fromLocation);
        final int[] contentLocation = new int[2];
        contentView.getLocationOnScreen(contentLocation);
        // 起点（控件中心）
        final float startX = fromLocation[0] - contentLocation[0]
                + fromView.getWidth() / 2 - sizeViewPx / 2;
        // Horizontally the image is centred on fromView, vertically its centre sits on fromView's
        // top edge; with content at x 0, fromView at x 100, width 200 and a 60 px image, startX is
        // 100 + 100 - 30 = 170.
        final float startY = fromLocation[1] - contentLocation[1] - sizeViewPx / 2;
        // 终点（目标区域中心）
        final float endX = targetX - sizeViewPx / 2;
        final float endY = targetY - sizeViewPx / 2;
        // 控制点1：X位于起点到终点的1/3处，Y在起点上方arcHeight
        float control1X = startX + (endX - startX) * 0.33f;
        // Screen Y grows downward, so subtracting arcHeight lifts the control points above the
        // start and end and bows the path upward.
        final float control1Y = startY - arcHeight;
        // 控制点2：X位于起点到终点的2/3处，Y在终点上方0.6倍arcHeight
        float control2X = startX + (endX - startX) * 0.66f;
        final float control2Y = endY - arcHeight * 0.6f;

        // 初始位置
        emojiImageView.setX(startX);
        emojiImageView.setY(startY);
        contentView.addView(emojiImageView);

        // 位置动画（沿贝塞尔曲线移动）
        ValueAnimator positionAnimator = ValueAnimator.ofFloat(0, 1);
        positionAnimator.setDuration(durationMs);
        // The interpolator reshapes t itself, so the image moves slowly near both ends of the
        // curve and fastest in the middle.
        positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame evaluates the curve separately for x and y with the same t, using positions
        // captured when the animation was built.
        positionAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // 计算贝塞尔曲线上的点（实现弧形移动）
            float x = calculateBezierPoint(value, startX, control1X, control2X, endX);
            float y = calculateBezierPoint(value, startY, control1Y, control2Y, endY);
            emojiImageView.setX(x);
            emojiImageView.setY(y);
        });

        // 透明度动画（逐渐消失）
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(emojiImageView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(durationMs);

        // 缩放动画（逐渐缩小）
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(emojiImageView, "scaleX", 1f, 0.5f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(emojiImageView, "scaleY", 1f, 0.5f);
        scaleXAnimator.setDuration(durationMs);
        scaleYAnimator.setDuration(durationMs);

        // 组合所有动画并启动
        AnimatorSet animatorSet = new AnimatorSet();
        // All four share durationMs, so the image reaches the target just as it becomes fully
        // transparent at half scale.
        animatorSet.playTogether(positionAnimator, alphaAnimator,
                scaleXAnimator, scaleYAnimator);

        // 动画结束后移除View
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checking the parent avoids casting null if the view was already detached.
                if (emojiImageView.getParent() != null) {
                    ((ViewGroup) emojiImageView.getParent()).removeView(emojiImageView);
                }
            }
        });

        animatorSet.start();
    }
    /**
     * 向Activity中央区域飞动的快捷方法
     */
    public static void floatEmojiToCenter(Activity activity, View fromView,
                                          String assetEmojiName, int sizeInDp,
                                          int durationMs) {
        // The target is the horizontal middle and one third down the display; on a 1080 by 2340
        // screen that is 540, 780.
        float targetX = (float) activity.getResources().getDisplayMetrics().widthPixels / 2;
        float targetY = (float) activity.getResources().getDisplayMetrics().heightPixels / 3;
        float arcHeight = dpToPx(activity, 150);
        floatEmojiToTarget(activity, fromView, assetEmojiName, sizeInDp, durationMs,
                targetX, targetY, arcHeight);
    }

    /**
     * 使用默认值向Activity中央区域飞动的快捷方法
     */
    public static void floatEmojiToCenter(Activity activity, View fromView, String assetEmojiName) {
        // Defaults are a 40 dp image and a 1000 ms flight.
        floatEmojiToCenter(activity, fromView, assetEmojiName, 40, 1000);
    }

    /**
     * 带自定义尺寸的向中央区域飞动
     */
    public static void floatEmojiToCenter(Activity activity, View fromView, String assetEmojiName, int sizeInDp) {
        floatEmojiToCenter(activity, fromView, assetEmojiName, sizeInDp, 1000);
    }

    /**
     * 快速飞动效果
     */
    public static void floatEmojiFast(Activity activity, View fromView, String assetEmojiName, int sizeInDp) {
        // 500 ms, half the default duration.
        floatEmojiToCenter(activity, fromView, assetEmojiName, sizeInDp, 500);
    }

    /**
     * 慢速飞动效果
     */
    public static void floatEmojiSlow(Activity activity, View fromView, String assetEmojiName, int sizeInDp) {
        // 1500 ms, one and a half times the default duration.
        floatEmojiToCenter(activity, fromView, assetEmojiName, sizeInDp, 1500);
    }

    /**
     * 向左上角飞动
     */
    public static void floatEmojiToTopLeft(Activity activity, View fromView,
                                           String assetEmojiName, int sizeInDp,
                                           int durationMs) {
        // The target sits 50 dp from the left and 100 dp from the top, with the same 150 dp arc as
        // the centre variant.
        float targetX = dpToPx(activity, 50);
        float targetY = dpToPx(activity, 100);
        float arcHeight = dpToPx(activity, 150);
        floatEmojiToTarget(activity, fromView, assetEmojiName, sizeInDp, durationMs,
                targetX, targetY, arcHeight);
    }

    /**
     * 向右上角飞动
     */
    public static void floatEmojiToTopRight(Activity activity, View fromView,
                                            String assetEmojiName, int sizeInDp,
                                            int durationMs) {
        // Mirrors the top-left target: 50 dp in from the right edge of the display.
        float targetX = activity.getResources().getDisplayMetrics().widthPixels - dpToPx(activity, 50);
        float targetY = dpToPx(activity, 100);
        float arcHeight = dpToPx(activity, 150);
        floatEmojiToTarget(activity, fromView, assetEmojiName, sizeInDp, durationMs,
                targetX, targetY, arcHeight);
    }

    /**
     * dp转像素
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: 40 dp at density 2.75 gives 110 px, and 15 dp at 1.5 gives 22 px
        // rather than 22.5.
        return (int) (dp * density);
    }
    /**
     * 计算三次贝塞尔曲线上的点（startX -> control1X -> control2X -> endX）
     * @param t 动画进度 (0-1)
     * @param p0 起点坐标
     * @param p1 第一个控制点坐标
     * @param p2 第二个控制点坐标
     * @param p3 目标点坐标
     * @return 当前位置
     */
    private static float calculateBezierPoint(float t, float p0, float p1, float p2, float p3) {
        // Bernstein form of the cubic: t = 0 returns p0, t = 1 returns p3, and t = 0.5 returns
        // 0.125 p0 + 0.375 p1 + 0.375 p2 + 0.125 p3, so the control points pull the path without
        // being reached.
        float u = 1 - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;

        // 三次贝塞尔曲线公式：
        return uuu * p0
                + 3 * uu * t * p1
                + 3 * u * tt * p2
                + ttt * p3;
    }
}
