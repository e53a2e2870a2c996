/*
 * Shows an overlay inside an Activity's own window rather than a separate Dialog. A full-screen
 * root holding a mask and a content container is inflated once. show attaches it to the decor
 * view, and dismiss detaches it only after the slide-out animation ends. Construction sets up
 * status-bar top padding through an insets listener and clips the content to bottom-only rounded
 * corners; callers then fill the container with setContentView. The isShowing flag gates show and
 * dismiss so repeated calls are ignored, and the dismiss listener fires after the root has been
 * removed.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalderen.family.R;
import com.zalderen.family.util.AppUtil;

/**
 * 顶部全屏遮罩弹窗
 * <p>
 * 内容区域紧贴屏幕顶部（自动适配状态栏），底部边角为圆角，
 * 支持点击遮罩关闭弹窗。
 */
public class CustomTopDialog {

    /**
     * Milliseconds used both for the mask fade-in in show and for the fade-out in dismiss.
     */
    private static final long MASK_FADE_DURATION = 300;

    /**
     * Converted to pixels with AppUtil.dip2px in applyBottomRoundCorners.
     */
    private static final int CONTENT_CORNER_RADIUS_DP = 24;
    private final Activity activity;
    private ViewGroup rootView;
    private FrameLayout contentContainer;
    private View maskView;
    private boolean cancelable = true;
    private boolean isShowing = false;

    private OnDismissListener onDismissListener;

    public CustomTopDialog(Activity activity) {
        this.activity = activity;
        initOverlay();
    }

    private void initOverlay() {
        // Inflated with no parent, so the root's XML layout params are dropped. show supplies
        // MATCH_PARENT params when it adds the root to the decor view.
        rootView = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.layout_custom_top_dialog, null, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        maskView = rootView.findViewById(R.id.mask_view);

        applyStatusBarPadding();
        applyBottomRoundCorners();

        // 点击遮罩关闭弹窗
        rootView.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });

        // 阻止内容区域点击事件穿透到遮罩
        contentContainer.setOnClickListener(v -> {
        });
    }

    /**
     * 通过 WindowInsetsListener 动态获取状态栏高度并设置为顶部 padding，
     * 确保内容区域紧贴状态栏下方。
     */
    private void applyStatusBarPadding() {
        // Runs whenever insets are dispatched to rootView, which happens while it is attached. The
        // padding is replaced rather than added to, so repeated dispatches don't stack.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            int statusBarHeight = statusBarInsets.top;
            // 若 WindowInsets 未返回有效值，使用资源 fallback
            if (statusBarHeight <= 0) {
                statusBarHeight = getStatusBarHeight();
            }
            // Only the top padding carries a value. Any left, right or bottom padding from the
            // layout is overwritten with 0.
            contentContainer.setPadding(0, statusBarHeight, 0, 0);
            return insets;
        });
    }

    /**
     * 通过系统资源获取状态栏高度（WindowInsets 为 0 时作为兜底）
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Yields 0 when the platform dimen is not found, and the content then starts at the very
        // top.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 为内容区域仅设置底部圆角（左上、右上为 0，左下、右下为设定半径）。
     */
    private void applyBottomRoundCorners() {
        float radius = AppUtil.dip2px(activity, CONTENT_CORNER_RADIUS_DP);
        contentContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // 裁剪区域向上扩展，使顶部圆角被裁剪掉，实现仅底部边角圆角效果
                outline.setRoundRect(0, (int) -radius, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipToOutline the outline would shape only the shadow, not the drawn content.
        contentContainer.setClipToOutline(true);
    }

    /**
     * 设置内容视图
     */
    public void setContentView(View view) {
        // Replaces any earlier content, so successive calls don't accumulate children.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    /**
     * 设置内容布局资源
     */
    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        // attachToRoot is true, so the inflated layout gets params generated by the container and
        // is added to it directly.
        LayoutInflater.from(activity).inflate(layoutResId, contentContainer, true);
    }

    /**
     * 获取内容容器，可向其中添加自定义视图
     */
    protected FrameLayout getContentContainer() {
        return contentContainer;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // A second show while visible does nothing. Skipping a finishing or destroyed activity
        // keeps views from being added to a window that is going away.
        if (isShowing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        isShowing = true;

        // 先取消可能残留的动画，再重置状态
        if (maskView != null) {
            // Cancelling first stops a fade-out left from a recent dismiss from later overriding
            // the alpha of 0 set here.
            maskView.animate().cancel();
            maskView.setAlpha(0f);
        }

        // 结束可能仍在进行的滑出动画，并从旧的父布局中移除
        contentContainer.clearAnimation();
        // After a quick dismiss and show, the root may still be attached. Removing it first
        // prevents addView from throwing because the view already has a parent.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 确保每次 show 时都重新触发 insets 分发，以适配状态栏
        ViewCompat.requestApplyInsets(rootView);

        // 遮罩渐显动画
        if (maskView != null) {
            // The mask starts at alpha 0 from the reset above, so it fades in over
            // MASK_FADE_DURATION.
            maskView.animate().alpha(1f).setDuration(MASK_FADE_DURATION).start();
        }

        // 显示自带的从顶部滑入动画
        Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        contentContainer.startAnimation(showAnim);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // isShowing is cleared at once, before the slide-out ends. isShowing() therefore reports
        // false during the animation, and a new show may begin while the root is still attached.
        if (!isShowing) {
            return;
        }
        isShowing = false;

        // 遮罩渐隐动画
        if (maskView != null) {
            // Cancel stops a fade-in still running from show before the fade-out starts.
            maskView.animate().cancel();
            maskView.animate().alpha(0f).setDuration(MASK_FADE_DURATION).start();
        }

        // 显示自带的从顶部滑出动画
        Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and the dismiss callback happen only here, at the end of the slide-out,
                // so the listener sees the overlay already detached.
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(hideAnim);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
