/*
 * Shows a draggable bottom drawer as an overlay: a PassThroughFrameLayout root holding a
 * FoldDraggablePanel, a ShadowLayout and a LinearLayout content wrapper, all inflated once in the
 * constructor. show() attaches the root to a chosen parent, then in a posted runnable measures the
 * content, caps the height at 700 dp, can derive a collapsed height from an anchor view and asks
 * the panel to show from hidden. dismiss() only asks the panel to hide; the panel's STATE_HIDDEN
 * callback is what detaches the root, clears isShowing and calls the dismiss listener. Content,
 * collapse anchor and mount options are read in show(), so set them before it.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.lihang.ShadowLayout;

/**
 * 底部抽屉弹窗：展开 / 拖拽折叠 / 隐藏。
 * <p>
 * 生命周期：构造 → setContentView → show → dismiss。
 * 抽屉面板由 {@link FoldDraggablePanel} 承载。
 */
public class CustomBottomFoldDialog {

    /** 抽屉最大高度（dp） */
    private static final int MAX_HEIGHT_DP = 700;
    /** 拖拽 handle：宽（dp） */
    private static final int HANDLE_WIDTH_DP = 48;
    /** 拖拽 handle：高（dp） */
    private static final int HANDLE_HEIGHT_DP = 4;
    /** 拖拽 handle：距抽屉顶部（dp） */
    private static final int HANDLE_TOP_MARGIN_DP = 8;
    /** 拖拽 handle：颜色 */
    private static final int HANDLE_COLOR = 0xFFCCCCCC;

    private final Activity activity;

    /**
     * Inflated once; show() attaches it and removeAndNotify() detaches it.
     */
    private PassThroughFrameLayout rootView;             // 挂载到 Activity
    private FoldDraggablePanel panel;                    // 抽屉本体（retainView）
    private ShadowLayout shadowLayout;                   // 圆角 + 阴影
    private LinearLayout contentWrapper;                 // 业务内容挂载点
    /**
     * Captured at inflation so setDimEnabled(true) can restore it after setDimEnabled(false)
     * cleared it.
     */
    private Drawable dimBackground;                      // dim 启用时的背景（布局中 rootView 的原背景）
    /**
     * Kept while detached, so setFoldable(true) can add the same view back.
     */
    private View dragHandle;                             // 拖拽条 view

    private boolean cancelable = true;
    private boolean dimEnabled = true;
    /**
     * Starts true to match the handle added in initOverlay; the panel is told only when
     * setFoldable changes the value.
     */
    private boolean foldable = true;
    /**
     * True from show() until the panel reports hidden, including while the hide is in progress.
     */
    private boolean isShowing = false;

    // 挂载模式：true = 挂到 BaseActivity DataBinding root
    private boolean mountToActivityRoot = false;
    // 找到该 view id 对应的 view，且其直接父为挂载目标时，把 overlay 插到它之前
    private int keepAboveViewId = 0;
    // 可选自定义挂载目标（比 mountToActivityRoot 更强，先判断）
    private ViewGroup mountRoot;

    // 0 表示不按锚点设置折叠高度；由 setCollapseAnchorId 配置
    private int collapseAnchorId = 0;

    private OnDismissListener onDismissListener;

    public CustomBottomFoldDialog(Activity activity) {
        this.activity = activity;
        initOverlay();
    }

    // ----------------------------------------------------------
    // 初始化
    // ----------------------------------------------------------

    private void initOverlay() {
        // The cast requires the layout's root element to be a PassThroughFrameLayout; with no
        // parent given, show() supplies MATCH_PARENT params instead.
        rootView = (PassThroughFrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.layout_custom_bottom_fold_dialog, null, false);
        dimBackground = rootView.getBackground();
        panel = rootView.findViewById(R.id.content_container);
        shadowLayout = rootView.findViewById(R.id.shadow_container);
        contentWrapper = rootView.findViewById(R.id.content_wrapper);

        // 告诉 PassThroughFrameLayout：panel 是 retainView
        rootView.setRetainView(panel);

        // The negative margins set here are read back by show()'s width calculation, so this must
        // run before any show().
        overflowShadowToOutside();
        addDragHandle();

        // A hide started by dragging or by dismiss() ends here; the isShowing check means a
        // STATE_HIDDEN report while not showing neither detaches nor notifies.
        panel.setOnStateChangeListener(state -> {
            if (state == FoldDraggablePanel.STATE_HIDDEN && isShowing) {
                removeAndNotify();
            }
        });

        // 点击遮罩：未被面板消费且可取消时关闭
        rootView.setOnClickListener(v -> {
            // The panel decides first about overlay taps; when it returns true the tap is
            // swallowed and the drawer stays open.
            if (panel.consumeOverlayClick()) return;
            if (cancelable) dismiss();
        });
        // Consumes taps on the panel so they never reach rootView's dismiss listener.
        panel.setOnClickListener(v -> { /* 屏蔽点击透传 */ });
    }

    /**
     * 抽屉背景由 ShadowLayout 自身提供阴影 + 圆角；
     * 想让阴影显示在抽屉可视区域之外，需把 ShadowLayout 按其左 padding 以负 margin 四周外扩。
     */
    private void overflowShadowToOutside() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
        // Only the left padding is used, for all four sides; for example 24 px of padding gives
        // -24 px margins all round.
        int overflow = -shadowLayout.getPaddingLeft();
        mlp.setMargins(overflow, overflow, overflow, overflow);
        shadowLayout.setLayoutParams(mlp);
    }

    private void addDragHandle() {
        dragHandle = createDragHandle();
        panel.addView(dragHandle, buildHandleLayoutParams());
    }

    private View createDragHandle() {
        View v = new View(activity);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(HANDLE_COLOR);
        // Half the height makes the ends fully round: a 4 dp handle gets a 2 dp radius.
        bg.setCornerRadius(dp(HANDLE_HEIGHT_DP) / 2f);
        v.setBackground(bg);
        return v;
    }

    private FrameLayout.LayoutParams buildHandleLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(HANDLE_WIDTH_DP), dp(HANDLE_HEIGHT_DP));
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = dp(HANDLE_TOP_MARGIN_DP);
        return lp;
    }

    // ----------------------------------------------------------
    // 内容
    // ----------------------------------------------------------

    public void setContentView(View view) {
        removeContentView();
        // The MATCH_PARENT width suits the EXACTLY width spec that show() measures with, and
        // WRAP_CONTENT lets that measurement report the content's natural height.
        contentWrapper.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(int layoutResId) {
        removeContentView();
        // attachToRoot true places the inflated views in contentWrapper with the layout's own
        // LinearLayout params.
        LayoutInflater.from(activity).inflate(layoutResId, contentWrapper, true);
    }

    private void removeContentView() {
        contentWrapper.removeAllViews();
    }

    // ----------------------------------------------------------
    // 配置
    // ----------------------------------------------------------

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 是否显示遮罩。
     * <p>
     * 开启时使用原背景；关闭时去掉背景，并让 rootView 启用事件透传。
     */
    public void setDimEnabled(boolean enabled) {
        this.dimEnabled = enabled;
        // Applied straight to the root, so it takes effect even while the drawer is showing.
        rootView.setBackground(enabled ? dimBackground : null);
        rootView.setPassThroughEnabled(!enabled);
    }

    /**
     * 是否启用"折叠"态。
     * <p>
     * 同步给 panel，并按需添加 / 移除拖拽条。
     */
    public void setFoldable(boolean enabled) {
        // Unchanged values return here, so the panel is not told again.
        if (this.foldable == enabled) return;
        this.foldable = enabled;
        panel.setFoldable(enabled);
        if (dragHandle == null) return;
        if (enabled) {
            // A view can have only one parent and adding it twice throws, so the handle is added
            // only while detached.
            if (dragHandle.getParent() == null) {
                panel.addView(dragHandle, buildHandleLayoutParams());
            }
        } else {
            if (dragHandle.getParent() != null) {
                panel.removeView(dragHandle);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener l) {
        this.onDismissListener = l;
    }

    /**
     * 配置折叠锚点：折叠高度 = 抽屉顶到该 view 底部的距离（不超过内容高度）。
     * <p>
     * 需在 show() 之前、内容已通过 setContentView 设置之后调用。
     *
     * @param anchorViewId 锚点 view 的 id；0 = 不按锚点设置
     */
    public void setCollapseAnchorId(int anchorViewId) {
        // Used only if a view with this id is found inside contentWrapper when show() measures;
        // otherwise the panel's collapsed height is not set here.
        this.collapseAnchorId = anchorViewId;
    }

    /**
     * 设置为 true 后，overlay 会被挂到 {@link BaseActivity} 的 DataBinding root 上；
     * 非 BaseActivity 时落到 decor view。已通过 {@link #setMountRoot(ViewGroup)} 指定挂载目标时不生效。
     */
    public void setMountToActivityRoot(boolean mount) {
        this.mountToActivityRoot = mount;
    }


    public void setMountRoot(ViewGroup mountRoot) {
        // Takes priority over mountToActivityRoot; null lets the other mount options decide.
        this.mountRoot = mountRoot;
    }

    /**
     * 指定锚点 view 的 id：若该 view 是挂载目标的直接子 view，overlay 会插到它之前。
     *
     * @param viewId 锚点 view 的 id；0 = 不保底，直接 addView 到末尾
     */
    public void setKeepAboveViewId(int viewId) {
        this.keepAboveViewId = viewId;
    }
    /**
     * 显示抽屉。show() 应在内容已 set 进来之后调用：
     * 挂载后在 post 中测量 contentWrapper 的高度，加上 ShadowLayout 的上下 padding，
     * 不超过最大高度后交给 panel。
     */
    public void show() {
        // Repeated show() calls while showing or hiding are ignored.
        if (isShowing) return;
        // No views are attached to a finishing or destroyed activity, and isShowing stays false.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The posted runnable checks this flag, so if the panel has already reported hidden before
        // the runnable runs, it does nothing.
        isShowing = true;

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Order of choice: an explicit mountRoot, then the BaseActivity binding root when
        // mountToActivityRoot is set, else the decor view.
        ViewGroup parent = mountRoot;
        if (parent == null) {
            if (mountToActivityRoot) {
                // BaseActivity 走 DataBinding root，其余 fallback 到 decor
                parent = activity instanceof BaseActivity
                        ? (ViewGroup) ((BaseActivity) activity).binding.getRoot()
                        : (ViewGroup) activity.getWindow().getDecorView();
            } else {
                parent = (ViewGroup) activity.getWindow().getDecorView();
            }
        }

        // 若锚点 view 是当前 parent 的直接子 view，把 rootView 插到它之前，否则加到末尾
        View anchor = keepAboveViewId != 0 ? parent.findViewById(keepAboveViewId) : null;
        // findViewById searches all descendants, but only a direct child of parent is used as the
        // insertion point; a deeper match appends at the end.
        if (anchor != null && anchor.getParent() == parent) {
            int index = parent.indexOfChild(anchor);
            parent.addView(rootView, index, lp);
        } else {
            parent.addView(rootView, lp);
        }
        // 挂载后 post 一次，再测量内容高度
        final ViewGroup anchorRoot = parent;
        // Posting defers measurement until after the attach, when panel and parent may already
        // have a laid-out width.
        panel.post(() -> {
            if (!isShowing) return;
            // Falls back to the parent's width while the panel has not been laid out yet.
            int w = panel.getWidth() > 0 ? panel.getWidth() : anchorRoot.getWidth();
            // ShadowLayout's negative margins widen it by its padding. For example,
            // 1080 + (24 + 24) - (24 + 24) = 1080 px available to contentWrapper.
            ViewGroup.MarginLayoutParams shadowLp = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
            w -= shadowLp.leftMargin + shadowLp.rightMargin
                    + shadowLayout.getPaddingLeft() + shadowLayout.getPaddingRight();  // 去掉 shadow 的 padding 才是 contentWrapper 的可用宽
            // An UNSPECIFIED height lets the wrapper report the full height its content wants, not
            // limited by the screen.
            contentWrapper.measure(
                    View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int internalH = contentWrapper.getMeasuredHeight();   // contentWrapper 内容高
            // Example: 900 px of content plus 24 px top and 24 px bottom shadow padding gives 948
            // px.
            int maxH = internalH + shadowLayout.getPaddingTop() + shadowLayout.getPaddingBottom();
            // At a density of 3.0, 700 dp is 2100 px, so any taller drawer is limited to 2100 px.
            if (maxH > dp(MAX_HEIGHT_DP)) {
                maxH = dp(MAX_HEIGHT_DP);
            }
            // Runs before showFromHidden, so the collapsed height is already set on the panel when
            // it starts showing.
            applyCollapseAnchor(w, maxH);
            panel.setContentHeight(maxH);
            panel.showFromHidden();
        });
    }

    /**
     * 若配置了 collapseAnchorId，则对 contentWrapper 布局后找到 anchor view，
     * 把 panel 的折叠高度设为从抽屉顶到 anchor 底部的距离（不超过 maxH）。
     */
    private void applyCollapseAnchor(int measuredWrapperWidth, int maxH) {
        if (collapseAnchorId == 0) return;
        // The wrapper was only measured above; this layout gives the anchor a valid top and height
        // before they are read.
        contentWrapper.layout(0, 0, measuredWrapperWidth, maxH);
        View anchor = contentWrapper.findViewById(collapseAnchorId);
        if (anchor == null) return;
        int anchorTopInWrapper = offsetTopOf(anchor, contentWrapper);
        // Example: an anchor at top 200 and 120 px tall, with 16 px of wrapper bottom padding and
        // 24 + 24 px of shadow padding, gives a 384 px collapsed height unless maxH is smaller.
        int anchorBottomFromPanelTop = anchorTopInWrapper + anchor.getHeight()
                + contentWrapper.getPaddingBottom()        // contentWrapper 自身 padding
                + shadowLayout.getPaddingTop()             // ShadowLayout 的上下 padding
                + shadowLayout.getPaddingBottom();
        // A zero or negative result leaves the panel's collapsed height unchanged.
        if (anchorBottomFromPanelTop > 0) {
            panel.setCollapsedHeight(Math.min(anchorBottomFromPanelTop, maxH));
        }
    }

    /**
     * 累加 target 到 ancestor 之间各层 view 的 top 偏移。
     */
    private int offsetTopOf(View target, View ancestor) {
        int offset = 0;
        View v = target;
        // Example: an anchor at top 40 inside a child at top 160 of the wrapper gives 200; if a
        // non-View parent is reached before the ancestor, the sum so far is returned.
        while (v != null && v != ancestor) {
            offset += v.getTop();
            if (v.getParent() instanceof View) {
                v = (View) v.getParent();
            } else {
                break;
            }
        }
        return offset;
    }

    /**
     * 主动关闭：让 panel 隐藏，隐藏后从 parent 移除。
     */
    public void dismiss() {
        if (!isShowing) return;
        // isShowing stays true until the panel reports STATE_HIDDEN, so calling this again during
        // the hide calls hide() again.
        panel.hide();                                     // 隐藏后由状态回调 → removeAndNotify
    }

    private void removeAndNotify() {
        // Cleared before detaching and notifying, so a listener that calls show() again is not
        // ignored.
        isShowing = false;
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (onDismissListener != null) onDismissListener.onDismiss();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /** 暴露给子类：直接操作 panel */
    protected FoldDraggablePanel getPanel() {
        return panel;
    }

    private int dp(float v) {
        // The result is truncated, not rounded: 700 dp at density 2.625 is 1837.5 px, which
        // becomes 1837.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }

    /**
     * 设置 contentWrapper 的底部内边距（dp）。
     */
    public void setContentBottomPadding(int dp) {
        // Replaces any bottom padding from the layout; it affects the drawer height only if set
        // before show() measures.
        contentWrapper.setPadding(
                contentWrapper.getPaddingLeft(),
                contentWrapper.getPaddingTop(),
                contentWrapper.getPaddingRight(),
                dp(dp));
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
