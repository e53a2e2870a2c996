/*
 * Shows a one-button delete-confirmation bubble centred above an anchor view and reports the
 * delete tap and every dismissal through optional listeners. The PopupWindow and its binding are
 * built once in the constructor; show measures the content and places it in screen coordinates,
 * while dismiss and isShowing check that a window exists and is showing before acting on it.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalderen.family.databinding.PopupDeleteBubbleBinding;

/**
 * 删除二次确认气泡弹窗（单按钮 + 指向下方的小尖角）
 */
public class PopupDeleteBubble {

    /**
     * Extra gap above the anchor in dp; zero puts the bubble's bottom edge right on the anchor's
     * top edge.
     */
    private static final int DEFAULT_Y_OFFSET_DP = 0;    // 距离目标上方的 y 默认偏移
    private static final int TRIANGLE_WIDTH_DP = 12;     // 小三角宽度
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private PopupDeleteBubbleBinding mBinding;
    private OnDeleteClickListener onDeleteClickListener;
    private OnDismissListener onDismissListener;

    public PopupDeleteBubble(Context context) {
        this.mContext = context;
        initPopupView();
    }

    private void initPopupView() {
        mBinding = PopupDeleteBubbleBinding.inflate(LayoutInflater.from(mContext));
        ConstraintLayout contentView = mBinding.getRoot();

        // Focusable, so it takes input and closes on back or an outside touch; the transparent
        // background lets the layout's own shape show.
        mPopupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

        // 点击删除
        mBinding.tvDelete.setOnClickListener(v -> {
            // The bubble is closed before onDelete runs.
            dismiss();
            if (onDeleteClickListener != null) onDeleteClickListener.onDelete();
        });

        // 消失回调
        mPopupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
    }

    public PopupDeleteBubble setOnDeleteClickListener(OnDeleteClickListener l) {
        this.onDeleteClickListener = l;
        return this;
    }

    public PopupDeleteBubble setOnDismissListener(OnDismissListener l) {
        this.onDismissListener = l;
        return this;
    }

    /**
     * 在 anchorView 上方显示，气泡整体水平居中于 anchorView
     */
    public void show(View anchorView) {
        // Repeat calls while already showing are ignored.
        if (mPopupWindow == null || mPopupWindow.isShowing()) return;

        // 使用未约束测量得到气泡尺寸
        View contentView = mBinding.getRoot();
        // UNSPECIFIED lets the content take its natural wrap-content size, needed because the
        // window is not laid out yet.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // 计算 anchor 在屏幕中的位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();

        // 气泡左上角的期望屏幕坐标（水平居中，y 紧贴 anchor 上方）
        int popupX = anchorX + (anchorWidth - popupWidth) / 2;
        // Example: anchor at screen (100, 600) and 200 wide, bubble measured 120 by 60, gives x =
        // 100 + (200 - 120) / 2 = 140 and y = 600 - 60 - 0 = 540.
        int popupY = anchorY - popupHeight - dp2px(mContext, DEFAULT_Y_OFFSET_DP);

        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);
    }

    public void dismiss() {
        // Does nothing when the bubble is not showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    // -------------------- 回调接口 --------------------

    public interface OnDeleteClickListener {
        void onDelete();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    // -------------------- 工具 --------------------

    private int dp2px(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest: 3 dp at density 2.625 is 7.875, plus 0.5
        // is 8.375, giving 8 px.
        return (int) (dp * density + 0.5f);
    }
}
