/*
 * Shows a full-screen overlay, made of a mask and a content container, that is inflated once in
 * the constructor and reused on every show. show() attaches it to a BaseActivity's binding root or
 * to the decor view, adds the navigation-bar inset to the bottom padding of paddingView, fades the
 * mask in and slides the content up. dismiss() clears the flag and the back callback at once, but
 * detaches the overlay and calls the dismiss listener only when the slide-out animation ends. The
 * mount mode, anchor id and padding view are read inside show(), so set them before calling it.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;

/**
 * 自定义底部滑出弹窗
 */
public class CustomBottomDialog {

    /**
     * Duration in milliseconds, shared by the mask fade-in in show() and the fade-out in
     * dismiss().
     */
    private static final long MASK_FADE_DURATION = 300;

    private final Activity activity;
    /**
     * When false, neither taps on the overlay nor back presses close the dialog; a direct call to
     * dismiss() still does.
     */
    private boolean cancelable = true;

    // 挂载模式：true = 挂载到 BaseActivity DataBinding root
    private boolean mountToActivityRoot = false;
    // 锚点 view id（找不到时降级为 addView 到末尾）
    private int keepAboveViewId = 0;
    // 对应 @+id/content_container
    private FrameLayout contentContainer;
    // rootView：整个 overlay（含 mask_view + content_container）
    private ViewGroup rootView;
    private View maskView; // 对应 @+id/mask_view
    private OnBackPressedCallback backPressedCallback;
    /**
     * Becomes true at the start of show() and false at the start of dismiss(), so the overlay can
     * still be attached during the slide-out while this reads false.
     */
    private boolean isShowing = false;
    private OnDismissListener onDismissListener;
    /**
     * Receives the navigation-bar bottom padding and the slide-in animation; it defaults to the
     * content container and can be replaced by setPaddingView before show().
     */
    private View paddingView;
    // Navigation-bar inset last added to a view's bottom padding, and that view
    private View insetPaddedView;
    /**
     * Subtracted again on the next show() when paddingView is still the same view, so repeated
     * shows replace the inset instead of adding it twice.
     */
    private int appliedBottomInset = 0;

    public CustomBottomDialog(Activity activity) {
        this.activity = activity;
        initOverlay();
    }

    /**
     * 初始化 overlay 布局，bind 子 view。
     */
    private void initOverlay() {
        // Inflated with a null parent, so the XML root's layout params are dropped; show()
        // supplies MATCH_PARENT params when it attaches the overlay.
        rootView = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.layout_custom_bottom_dialog, null, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        maskView = rootView.findViewById(R.id.mask_view);
        paddingView = contentContainer;
        FrameLayout outmostContainer = rootView.findViewById(R.id.outmost_container); // 预留，目前未使用

        // Only taps that no child consumes reach this listener, and they close the dialog when it
        // is cancelable.
        rootView.setOnClickListener(v -> {
            if (cancelable) dismiss();
        });
        // The empty listener makes the container clickable, so taps inside the content stop here
        // and never reach the rootView listener that dismisses.
        contentContainer.setOnClickListener(v -> {
            // 屏蔽点击透传
        });

    }

    /**
     * 把用户布局加入 content_container（已有 view 时会清空先加新的）
     */
    public void setContentView(View contentView) {
        // Anything added earlier, whether a view or an inflated layout, is discarded, so content
        // is replaced rather than stacked.
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);
    }

    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        // Passing attachToRoot true adds the inflated views under contentContainer and keeps the
        // layout's own FrameLayout params.
        LayoutInflater.from(activity).inflate(layoutResId, contentContainer, true);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * 设置为 true：挂载到 BaseActivity 的 DataBinding root；
     * 非 BaseActivity 时仍挂载到 decor view。
     */
    public void setMountToActivityRoot(boolean mount) {
        // Read only in show(), so a change made while showing applies to the next show().
        this.mountToActivityRoot = mount;
    }

    /**
     * 配合 {@link #setMountToActivityRoot(boolean)} 使用。
     * 指定锚点 view 的 id，遮罩层会被 addView 到该 view 之前，
     * 因此该 view 不被遮罩覆盖。
     * 默认 0（不保底，遮罩层直接 addView 到 root 末尾）。
     */
    public void setKeepAboveViewId(int viewId) {
        // Consulted only when the overlay is mounted to a BaseActivity root.
        this.keepAboveViewId = viewId;
    }

    /**
     * 挂载 overlay，并播放遮罩淡入与内容滑入动画
     */
    public void show() {
        // Repeated calls while showing are ignored, so neither the back callback nor the
        // animations are duplicated.
        if (isShowing) return;
        // No views are attached to a finishing or destroyed activity, and isShowing stays false.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A slide-out from an earlier dismiss() may still be running with the overlay attached.
        if (rootView.getParent() != null) {
            // The listener is detached first, so if the earlier dismiss's end callback still
            // fires, it cannot remove the reused overlay or call the dismiss listener.
            Animation pending = contentContainer.getAnimation();
            if (pending != null) pending.setAnimationListener(null);
            contentContainer.clearAnimation();
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        isShowing = true;
        // Only a ComponentActivity host gets a back callback; from here until dismiss() that
        // callback takes back presses.
        addBackPressedCallback();
        // 提前把 mask 设成透明，show() 之后 alpha(1f) 淡入
        if (maskView != null) {
            maskView.animate().cancel();
            // A cancelled fade-out can leave any alpha between 0 and 1, and the fade-in below
            // animates from the current value, so alpha is reset to 0 first.
            maskView.setAlpha(0f);
        }
        // 0. 总挂载入口
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A host that is not a BaseActivity falls back to the decor view even when
        // mountToActivityRoot is true.
        if (mountToActivityRoot && activity instanceof BaseActivity) {
            // 挂到 DataBinding root，有锚点时插在锚点之前
            ViewGroup root = (ViewGroup) ((BaseActivity) activity).binding.getRoot();
            View anchor = keepAboveViewId != 0 ? root.findViewById(keepAboveViewId) : null;
            if (anchor != null) {
                // If the anchor is a deeper descendant rather than a direct child, indexOfChild
                // returns -1, and addView with index -1 appends at the end as if there were no
                // anchor.
                int index = root.indexOfChild(anchor);
                root.addView(rootView, index, lp);
            } else {
                root.addView(rootView, lp);
            }
        } else {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView, lp);
        }

        // 1. 获取底部导航栏高度：view attach 后读取 WindowInsets
        if (paddingView != null) {
            // Insets are read after attaching because a detached view has no root window insets.
            WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(paddingView);
            // 兜底：如果 paddingView 自身拿不到（窗口 insets 还没 dispatch），退回 Activity 的 decor view
            if (windowInsets == null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                windowInsets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            }
            if (windowInsets != null) {
                // Added to the view's own bottom padding. For example, 16 px of padding plus a 48 px
                // navigation bar gives 64 px.
                int bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // Example: the first show turns 16 px into 64 px with a 48 px bar; a second show
                // reads 64, subtracts the recorded 48 and adds the bar again, so the padding stays
                // 64 rather than 112.
                int basePadding = paddingView.getPaddingBottom()
                        - (paddingView == insetPaddedView ? appliedBottomInset : 0);
                paddingView.setPadding(
                        paddingView.getPaddingLeft(),
                        paddingView.getPaddingTop(),
                        paddingView.getPaddingRight(),
                        basePadding + bottomInset
                );
                // Recorded only when insets were available; with null insets the padding keeps
                // whatever was applied before.
                insetPaddedView = paddingView;
                appliedBottomInset = bottomInset;
            }
        }

            // 2. mask 淡入动画
        if (maskView != null) {
            // Animates from the 0 set above to fully opaque.
            maskView.animate()
                    .alpha(1f)
                    .setDuration(MASK_FADE_DURATION)
                    .start();
        }

        // 3. paddingView 滑入动画
        Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        // Runs on paddingView, which is the content container unless setPaddingView replaced it.
        paddingView.startAnimation(slideIn);
    }

    public void setPaddingView(View paddingView) {
        // Takes effect on the next show(); the inset subtraction applies only while this is the
        // view recorded in insetPaddedView.
        this.paddingView = paddingView;
    }

    /**
     * 关闭弹窗：播放滑出动画 + mask 淡出，动画结束后从 layout 移除
     */
    public void dismiss() {
        // A second call during the slide-out does nothing.
        if (!isShowing) return;
        isShowing = false;
        // Removed at once rather than after the animation, so a back press during the slide-out
        // goes to the activity's other handlers.
        removeBackPressedCallback();

        // 1. mask 淡出
        if (maskView != null) {
            // Stops a fade-in still running from show(), so the fade-out starts from the current
            // alpha.
            maskView.animate().cancel();
            maskView.animate().alpha(0f).setDuration(MASK_FADE_DURATION).start();
        }

        // 2. content_container 滑出
        Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation a) {}
            @Override public void onAnimationRepeat(Animation a) {}
            @Override
            public void onAnimationEnd(Animation a) {
                // The overlay is removed from whichever parent show() chose; the null check covers
                // an overlay that is already detached.
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
                // Called only after the slide-out ends, not when dismiss() is called.
                if (onDismissListener != null) onDismissListener.onDismiss();
            }
        });
        // The slide-out always runs on contentContainer, whatever setPaddingView set, and the
        // overlay stays attached until it ends.
        contentContainer.startAnimation(slideOut);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** 暴露 overlay 内部的内容容器给子类 */
    protected FrameLayout getContentContainer() {
        return contentContainer;
    }

    private void addBackPressedCallback() {
        // Registered at most once per showing and tied to the activity as lifecycle owner, so the
        // dispatcher drops it when the activity is destroyed.
        if (activity instanceof ComponentActivity && backPressedCallback == null) {
            // Created enabled; as the most recently added enabled callback it is handled ahead of
            // callbacks added earlier.
            backPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (cancelable) dismiss();
                }
            };
            ComponentActivity ca = (ComponentActivity) activity;
            ca.getOnBackPressedDispatcher().addCallback(ca, backPressedCallback);
        }
    }

    private void removeBackPressedCallback() {
        if (backPressedCallback != null) {
            backPressedCallback.remove();
            // Clearing the field lets the next show() register a fresh callback.
            backPressedCallback = null;
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
