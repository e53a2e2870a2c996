/*
 * Shows a multi-step guide overlay by placing one full-screen inflated view into a host container
 * and swapping its single guide image on each step. show() mounts the overlay and renders step 0.
 * Taps on the overlay call nextStep(), which may move the overlay to a per-step container and, if
 * the step has an onStepEnter callback, holds it in pendingStep until resume() is called.
 * applyStep sets the image, then in two posted passes sizes it by aspect ratio and places it
 * against an anchor view or preset edges. dismiss() detaches the overlay, and the isShowing flag
 * keeps show() and dismiss() from acting twice.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalderen.family.R;
import com.zalderen.family.bean.MemberInfoHolder;
import com.zalderen.family.util.DataCache;

import java.util.List;
import java.util.Map;

/**
 * 新手引导弹窗
 * 支持多步骤引导，每一步显示一张引导图片并按锚点或预设位置定位
 */
public class NewcomerDialog {

    private final Activity activity;
    /**
     * Set by show() and cleared by dismiss(), so a second show() cannot mount the overlay twice
     * and a second dismiss() does not notify the listener again.
     */
    private boolean isShowing;
    private boolean cancelable = true;

    /**
     * Fallback anchor for steps without an anchorView; when this is set it wins over the
     * memberHolderMap lookup.
     */
    private View selfHeaderView;
    private Map<String, MemberInfoHolder> memberHolderMap;
    private ViewGroup mountParent;
    /**
     * -1 means the overlay is appended as the container's last child, drawn on top.
     */
    private int insertBeforeViewId = -1;

    private OnDismissListener onDismissListener;
    private OnStepChangeListener onStepChangeListener;

    private List<Step> steps;
    /**
     * Zero-based position in steps, reported to the step listener and read by positionGuideImage
     * for the preset alignment.
     */
    private int currentStepIndex = 0;

    private ViewGroup rootView;
    private ImageView ivGuide;

    /**
     * Non-null while a step waits for resume(); taps are ignored until it is cleared.
     */
    private Step pendingStep;

    public NewcomerDialog(Activity activity) {
        this.activity = activity;
        initOverlay();
    }

    /**
     * 初始化引导层（只挂载一个全屏 rootView，ivGuide 复用）
     */
    private void initOverlay() {
        // Inflated without a parent, so it has no layout params; show() supplies MATCH_PARENT
        // params when it adds the view.
        rootView = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.dialog_new_guide, null, false);

        ivGuide = rootView.findViewById(R.id.iv_guide);
        ImageView ivSkip = rootView.findViewById(R.id.ivSkip);
        // 绑定跳过行为
        ivSkip.setOnClickListener(v -> {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setTitleText("温馨提示");
            dialog.setContent("跳过后无法再次查看，是否确认跳过？ ");
            // The confirm button only closes the prompt; the cancel button below is the one that
            // ends the whole guide.
            dialog.setOnConfirmClickListener("继续了解", () -> {
                dialog.dismiss();
            });
            dialog.setOnCancelClickListener("确认跳过", () -> {
                dialog.dismiss();
                dismiss();
            });
            dialog.show();
        });

        // 绑定点击消费，点击时进入下一步而不是关闭
        rootView.setOnClickListener(v -> nextStep());
        // Both the backdrop and the image advance, so a tap anywhere on the overlay moves to the
        // next step.
        ivGuide.setOnClickListener(v -> nextStep());
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 设置关闭回调
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * 设置步骤变化回调
     */
    public void setOnStepChangeListener(OnStepChangeListener listener) {
        this.onStepChangeListener = listener;
    }

    /**
     * 设置引导步骤列表
     */
    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    /**
     * 设置成员头像Holder映射表，用于解析锚点坐标
     */
    public void setMemberHolderMap(Map<String, MemberInfoHolder> memberHolderMap) {
        this.memberHolderMap = memberHolderMap;
    }

    /**
     * 设置自己的头像View（用于 anchor 坐标锚定）
     */
    public void setSelfHeaderView(View selfHeaderView) {
        this.selfHeaderView = selfHeaderView;
    }

    /**
     * 设置挂载容器（rootView 将被加到此容器中）
     */
    public void setMountParent(ViewGroup mountParent) {
        this.mountParent = mountParent;
    }

    /**
     * 设置插入位置（在指定 View 之前插入）
     */
    public void setInsertBeforeViewId(int id) {
        this.insertBeforeViewId = id;
    }

    /**
     * 显示引导弹窗
     */
    public void show() {
        // A finishing or destroyed activity is refused, since the overlay would be added to a
        // window that is going away.
        if (isShowing || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (steps == null || steps.isEmpty()) {
            return;
        }
        isShowing = true;
        // Reset on every show, so showing again after a dismiss starts from the first step.
        currentStepIndex = 0;
        pendingStep = null;

        // 将 rootView 挂载到容器中
        ViewGroup parent = mountParent != null ? mountParent
                : (ViewGroup) activity.getWindow().getDecorView();
        int insertIndex = -1;
        if (insertBeforeViewId != -1) {
            View anchor = parent.findViewById(insertBeforeViewId);
            // Only a direct child counts; a deeper match leaves the index at -1 and the overlay is
            // appended. Example: children A, B, C with C's id gives index 2, so the overlay sits
            // below C.
            if (anchor != null && anchor.getParent() == parent) {
                insertIndex = parent.indexOfChild(anchor);
            }
        }
        parent.addView(rootView, insertIndex, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The first step goes straight to applyStep, so its onStepEnter and mountParent are not
        // consulted.
        applyStep(steps.get(0));
    }

    /**
     * 进入下一步引导，如果所有步骤已完成，则关闭弹窗
     */
    private void nextStep() {
        // A step waiting for resume() holds the current index.
        if (pendingStep != null) return;
        // Example: with 3 steps, a tap at index 2 makes it 3, which equals the size, so the guide
        // dismisses.
        currentStepIndex++;
        if (currentStepIndex < steps.size()) {
            showStep(steps.get(currentStepIndex));
        } else {
            dismiss();
        }
    }

    /**
     * 显示指定的引导步骤
     */
    private void showStep(Step step) {
        // Moved before onStepEnter runs, so the callback already sees the overlay in the step's
        // container.
        relocateOverlay(step);

        if (step.onStepEnter != null) {
            // Set before calling onEnter, so a resume() made synchronously inside the callback
            // finds the step and renders it at once.
            pendingStep = step;
            step.onStepEnter.onEnter(this);
        } else {
            // 没有异步步骤，直接执行
            applyStep(step);
        }
    }

    /**
     * 根据 步骤的 mountParent 重新挂载 rootView
     */
    private void relocateOverlay(Step step) {
        // A step without its own container keeps the overlay where it is.
        if (step.mountParent == null) return;
        ViewGroup parent = step.mountParent;

        // 计算插入位置
        int insertIndex = -1;
        if (step.insertBeforeViewId != -1) {
            View anchor = parent.findViewById(step.insertBeforeViewId);
            if (anchor != null && anchor.getParent() == parent) {
                insertIndex = parent.indexOfChild(anchor);
            }
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 已在目标容器的正确位置
        if (rootView.getParent() == parent) {
            // Already attached here with no anchor found: the overlay stays put instead of moving
            // to the end.
            if (insertIndex < 0 || parent.indexOfChild(rootView) == insertIndex) {
                return;
            }
            // Removing the overlay shifts later children left by one. Example: overlay at 1,
            // anchor at 3; after removal the anchor is at 2, so the overlay is inserted at 2.
            if (parent.indexOfChild(rootView) < insertIndex) insertIndex--;
            parent.removeView(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // 添加到目标容器
        parent.addView(rootView, insertIndex, lp);
    }

    /**
     * 当步骤的 onStepEnter() 处理完成后调用，渲染当前 pendingStep；若无 pending 则不做任何事
     */
    public void resume() {
        // With nothing pending this does nothing, so extra calls have no effect.
        if (pendingStep != null) {
            Step step = pendingStep;
            pendingStep = null;
            applyStep(step);
        }
    }

    /**
     * 仅渲染引导步骤（图片 + 位置）
     */
    private void applyStep(Step step) {
        // 使用纯图：直接设置整张图片，无扣孔逻辑
        ivGuide.setImageResource(step.imageRes);

        // Posted so the new drawable is set and rootView has been laid out before its width is
        // read.
        ivGuide.post(() -> {
            // 计算目标宽度：widthDp=0 表示与 rootView 同宽，否则按 dp 计算
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivGuide.getLayoutParams();
            int targetWidth;
            if (step.widthDp == 0) {
                targetWidth = rootView.getWidth();
            } else {
                float density = activity.getResources().getDisplayMetrics().density;
                // Example: widthDp 300 at density 3 gives 900 px.
                targetWidth = (int) (step.widthDp * density);
            }
            // 按图片宽高比等比计算高度
            Drawable drawable = ivGuide.getDrawable();
            if (drawable != null && drawable.getIntrinsicWidth() > 0) {
                // Example: a 600×300 image gives ratio 0.5, so a 900 px width yields a 450 px
                // height.
                float aspectRatio = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                lp.width = targetWidth;
                lp.height = (int) (targetWidth * aspectRatio);
            } else {
                lp.width = targetWidth;
                // Without a drawable or with no intrinsic width, the height is left to
                // WRAP_CONTENT.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ivGuide.setLayoutParams(lp);

            // A second post lets the new size take effect, so getWidth and getHeight in
            // positionGuideImage return the sized image.
            ivGuide.post(() -> positionGuideImage(step.anchorView, step.offsetX, step.offsetY));
        });

        // 通知步骤变化
        if (onStepChangeListener != null) {
            // Fires right away, before the posted sizing and positioning have run.
            onStepChangeListener.onStepChanged(currentStepIndex);
        }
    }

    /**
     * 将 ivGuide 的右上角对齐到锚点 View 的右上角（再加偏移），无锚点时按步骤的预设位置摆放
     */
    private void positionGuideImage(View anchorView, int offsetX, int offsetY) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Offsets are in dp and truncated to whole pixels.
        int offsetXPx = (int) (offsetX * density);
        int offsetYPx = (int) (offsetY * density);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivGuide.getLayoutParams();
        int imgW = ivGuide.getWidth();
        int imgH = ivGuide.getHeight();

        // 自动锚定：anchorView 为 null 时，尝试锚定自己的头像
        View effectiveAnchor = anchorView;
        // The member map is consulted only when no selfHeaderView is set; its keys are user ids as
        // strings.
        if (effectiveAnchor == null && selfHeaderView != null) {
            effectiveAnchor = selfHeaderView;
        } else if (effectiveAnchor == null && memberHolderMap != null) {
            String selfNumId = String.valueOf(DataCache.getInstance().getUserId());
            MemberInfoHolder selfHolder = memberHolderMap.get(selfNumId);
            if (selfHolder != null && selfHolder.ivHeader != null) {
                effectiveAnchor = selfHolder.ivHeader;
            }
        }

        if (effectiveAnchor != null) {
            // 使用锚点在 Window 中的绝对坐标
            int[] anchorLoc = new int[2];
            effectiveAnchor.getLocationInWindow(anchorLoc);

            // Window coordinates are used directly as margins. Example: anchor at x 100, width
            // 120, image width 400, no offset gives leftMargin -180, so the right edges line up.
            int anchorX = anchorLoc[0];
            int anchorY = anchorLoc[1];

            // 引导图右边缘对齐头像右边缘
            lp.leftMargin = anchorX + effectiveAnchor.getWidth() - imgW + offsetXPx;

            // 引导图顶部对齐头像顶部
            lp.topMargin = anchorY + offsetYPx;
        } else {
            // 根据预设对齐生成像素边距
            Step currentStep = steps.get(currentStepIndex);
            // Any value other than HORIZONTAL_LEFT centres the image.
            if (currentStep.horizontalPosition == Step.HORIZONTAL_LEFT) {
                // 靠左对齐
                lp.leftMargin = offsetXPx;
            } else {
                // 水平居中再微调
                lp.leftMargin = (rootView.getWidth() - imgW) / 2 + offsetXPx;
            }

            if (currentStep.verticalPosition == Step.POSITION_TOP) {
                lp.topMargin = offsetYPx;
            } else if (currentStep.verticalPosition == Step.POSITION_CENTER) {
                // Example: rootView height 2000, image height 450, no offset gives topMargin 775.
                lp.topMargin = (rootView.getHeight() - imgH) / 2 + offsetYPx;
            } else {
                // POSITION_BOTTOM and any unknown value land here; a negative offset lifts the
                // image, e.g. -20 dp at density 3 gives 60 px above the bottom.
                lp.topMargin = rootView.getHeight() - imgH + offsetYPx;
            }
        }
        ivGuide.setLayoutParams(lp);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // pendingStep is not cleared here; show() resets it on the next run.
        if (!isShowing) {
            return;
        }
        isShowing = false;

        // 将 rootView 从父容器中移除，不影响宿主布局
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Called after the overlay is detached, at most once per show.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * 返回当前弹窗是否正在显示
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 引导步骤数据类
     */
    public static class Step {
        public final int imageRes;          // 引导图片资源 ID
        public final View anchorView;       // 锚定 View（用于定位）
        public final int offsetX;           // 引导图片水平偏移（dp）
        public final int offsetY;           // 引导图片垂直偏移（dp）
        public final int widthDp;           // 引导图片宽度（dp，0 表示与 rootView 同宽）
        /**
         * Mutable, so it is set after construction; when present, the step renders only after
         * resume().
         */
        public OnStepEnter onStepEnter;     // 进入该步骤前的回调（用于处理异步操作）
        /**
         * Takes POSITION_TOP, POSITION_BOTTOM or POSITION_CENTER, and is used only when no anchor
         * is resolved.
         */
        public int verticalPosition = POSITION_BOTTOM; // 默认贴底
        public int horizontalPosition = HORIZONTAL_CENTER; // 默认水平居中
        /**
         * Read only through nextStep, so it has no effect on the first step.
         */
        public ViewGroup mountParent;       // 每步独立的挂载容器（null 时不重新挂载）
        public int insertBeforeViewId = -1; // 每步独立的插入位置（-1 时添加到容器末尾）

        public static final int POSITION_TOP = 0;
        public static final int POSITION_BOTTOM = 1;
        public static final int POSITION_CENTER = 2;
        public static final int HORIZONTAL_CENTER = 0;
        public static final int HORIZONTAL_LEFT = 1;

        /**
         * Only the positional fields are final; the other fields are set by assignment after
         * construction.
         */
        public Step(int imageRes, View anchorView, int offsetX, int offsetY, int widthDp) {
            this.imageRes = imageRes;
            this.anchorView = anchorView;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.widthDp = widthDp;
        }

        /**
         * 步骤进入回调接口
         */
        public interface OnStepEnter {
            /**
             * 进入引导步骤前的回调，用于处理异步场景。
             * 处理完成后，再调用 {@link NewcomerDialog#resume()} 显示该步骤。
             *
             * @param stepDialog 步骤弹窗实例，可用于调用 {@link NewcomerDialog#resume()}
             */
            void onEnter(NewcomerDialog stepDialog);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnStepChangeListener {
        /**
         * stepIndex is zero-based and is sent each time a step's image is applied.
         */
        void onStepChanged(int stepIndex);
    }
}
