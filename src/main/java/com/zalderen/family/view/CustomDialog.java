/*
 * Shows a modal dialog with a title, scrolling content text and up to three text buttons, all
 * bound from one layout in init(), which every constructor calls. Each button calls its listener
 * if one is set and then dismisses the dialog. init() turns off back-press and outside-tap
 * cancelling, so only the buttons or a direct dismiss() close the dialog unless the caller
 * re-enables them. The button setters set the label, show the button and store the listener.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zalderen.family.R;

/**
 * 自定义弹窗
 */
public class CustomDialog extends Dialog {

    /**
     * Bound in init(); setTitleText and setContent use them without null checks, relying on the
     * constructor having run init().
     */
    private TextView tvTitle, tvConfirm, tvCancel, tvCancelBottom, tvContent;
    private Context mContext;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private OnCancelBottomClickListener onCancelBottomClickListener;
    /**
     * Starts as CENTER; setContentGravity applies a new value to tvContent at once.
     */
    private int contentGravity = Gravity.CENTER;

    public CustomDialog(@NonNull Context context) {
        super(context);
        // Every constructor routes through init(), so the views exist once construction returns.
        init(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * @param contentGravity :例如：Gravity.LEFT
     */
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        if (tvContent != null) {
            tvContent.setGravity(contentGravity);
        }
    }

    public void setTitleText(String txt) {
        tvTitle.setText(txt);
    }

    public void setTitleText(@StringRes int txt) {
        tvTitle.setText(txt);
    }

    /**
     * @param content if null or ""，the TextView will gone
     */
    public void setContent(String content) {
        // TextUtils.isEmpty treats null and "" alike; either one hides the view and leaves the old
        // text in place.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    private void init(Context context) {
        this.mContext = context;
        // 主界面
        requestWindowFeature(Window.FEATURE_NO_TITLE);//关闭title
        setContentView(R.layout.dialog_custom);
        // The dialog layout is drawn over this drawable instead of the theme's window background.
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);

        // The caller can turn cancelling back on with setCancelable after construction.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 初始化
        {
            tvContent = findViewById(R.id.tv_promptContent);
            tvTitle = findViewById(R.id.tv_promptTitle);
            tvConfirm = findViewById(R.id.tv_confirm);
            tvCancel = findViewById(R.id.tv_cancel);
            tvCancelBottom = findViewById(R.id.tv_cancel_bottom);
            // Lets the content text be scrolled by dragging when it is longer than the view.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        tvConfirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                // The listener runs before dismiss(), while the dialog is still showing.
                onConfirmClickListener.onClick();
            }
            // Dismisses even when no listener is set.
            dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            if (onCancelClickListener != null) onCancelClickListener.onClick();
            dismiss();
        });
        tvCancelBottom.setOnClickListener(v -> {
            if (onCancelBottomClickListener != null) onCancelBottomClickListener.onClick();
            dismiss();
        });
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    public void setOnConfirmClickListener(String text, OnConfirmClickListener listener) {
        if (tvConfirm != null) {
            tvConfirm.setText(text);
            // Makes the button visible and replaces the label the layout set.
            tvConfirm.setVisibility(View.VISIBLE);
        }
        // A null listener leaves the button visible, and a click then only dismisses.
        this.onConfirmClickListener = listener;
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public void setOnCancelClickListener(String text, OnCancelClickListener listener) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            // Same pattern as the confirm button: visible, relabelled, and closing after the
            // optional listener runs.
            tvCancel.setVisibility(View.VISIBLE);
        }
        this.onCancelClickListener = listener;
    }

    public interface OnCancelBottomClickListener {
        void onClick();
    }

    /**
     * 添加底部tv按钮
     */
    public void setOnCancelBottomClickListener(String text, OnCancelBottomClickListener listener) {
        if (tvCancelBottom != null) {
            tvCancelBottom.setText(text);
            // The bottom button follows the same rule: shown here, and its click always dismisses
            // after the optional listener.
            tvCancelBottom.setVisibility(View.VISIBLE);
        }
        this.onCancelBottomClickListener = listener;
    }
}
