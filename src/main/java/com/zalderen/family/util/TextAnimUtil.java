/*
 * Swaps the text of a TextView with a short two-step animation. The view first shrinks to 98%
 * scale and 90% alpha over 80 ms, the text is replaced at that midpoint, and then the view returns
 * to full size and alpha over 120 ms. roll and health run the same sequence, and defaultAnim
 * forwards to health. Each call cancels any animation still running on the view, and a cancelled
 * run never applies its text.
 */
package com.zalderen.family.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.widget.TextView;

// 文字切换动画：微缩放 + 透明度变化
public class TextAnimUtil {

    // 动画时长配置（毫秒）
    private static final long OUT_DURATION = 80;   // 旧文字淡出
    /**
     * A full change takes about 200 ms: 80 ms out plus 120 ms back.
     */
    private static final long IN_DURATION = 120;  // 新文字恢复原状
    private static final float CHANGE_ALPHA = 0.90f;
    private static final float CHANGE_SCALE = 0.98f;

    public static void defaultAnim(final TextView textView, final CharSequence newText) {
        health(textView, newText);
    }

    // 微缩放 + 透明度变化后切换文字
    public static void roll(final TextView textView, final CharSequence newText) {
        // A null view is ignored, and content that is unchanged by character comparison skips the
        // animation entirely.
        if (textView == null) return;
        // 相同内容不重复执行动画
        if (TextUtils.equals(textView.getText(), newText)) return;

        // 取消进行中的旧动画
        textView.animate().cancel();

        // 重置初始状态
        textView.setAlpha(1f);
        // Starting from exactly 1 means a call that interrupts a half-finished change still
        // shrinks from full size, not from wherever the view had stopped.
        textView.setScaleX(1f);
        textView.setScaleY(1f);

        // 第一步：执行微变化动画
        textView.animate()
                .alpha(CHANGE_ALPHA)
                .scaleX(CHANGE_SCALE).scaleY(CHANGE_SCALE)
                .setDuration(OUT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    // The animator reports end after a cancel as well, so this flag is what keeps
                    // a superseded run from writing its older newText over the newer one.
                    private boolean canceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled) return;

                        // 中间状态：设置新文字
                        textView.setText(newText);

                        // 第二步：恢复原状
                        textView.animate()
                                .alpha(1f)
                                .scaleX(1f).scaleY(1f)
                                .setDuration(IN_DURATION)
                                .setListener(null) // 清除监听
                                .start();
                    }
                })
                .start();
    }

    // 健康数值动画：微缩放 + 透明度变化
    public static void health(final TextView textView, final CharSequence newText) {
        // Same guards and the same sequence as roll.
        if (textView == null) return;
        if (TextUtils.equals(textView.getText(), newText)) return;

        // 取消进行中的动画，避免状态混乱
        textView.animate().cancel();

        // 重置初始状态
        textView.setAlpha(1f);
        textView.setScaleX(1f);
        textView.setScaleY(1f);

        // 执行微缩 -> 文字切换 -> 恢复
        textView.animate()
                .alpha(CHANGE_ALPHA)
                .scaleX(CHANGE_SCALE).scaleY(CHANGE_SCALE)
                .setDuration(OUT_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled) return;
                        // 切换文字
                        textView.setText(newText);

                        // 恢复原状
                        textView.animate()
                                .alpha(1f)
                                .scaleX(1f).scaleY(1f)
                                .setDuration(IN_DURATION)
                                .setListener(null)
                                .start();
                    }
                })
                .start();
    }
}
