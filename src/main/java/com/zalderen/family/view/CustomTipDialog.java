/*
 * Shows a tip dialog whose body is inflated through a view binding and whose message is set with
 * setContent. Every constructor calls init right after super. init builds a title-less window that
 * is full width and centered, and wires the close icon to run the cancel listener and then
 * dismiss. Confirm and cancel listeners are kept in fields with getters and setters, and both
 * callback interfaces take no arguments.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.databinding.DialogCustomTipBinding;

import java.util.Objects;

public class CustomTipDialog extends Dialog {

    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    private DialogCustomTipBinding binding;

    private MemberBean userBean;

    public CustomTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CustomTipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Called once from each constructor. requestWindowFeature has to run before setContentView,
     * because Android rejects feature requests once content has been added.
     */
    private void init(Context context) {
        //去掉系统自带的dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCustomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);

        //设置点击对话框外部是否可以取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // The window attributes are read, changed and written back with setAttributes, which
            // pushes the new width and gravity to the window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.horizontalMargin = 30;
            window.setAttributes(params);
        }

        ImageView ivClose = findViewById(R.id.iv_close);
        // A null cancel listener is allowed. The dialog is dismissed either way, and a set
        // listener runs before dismiss.
        ivClose.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
            }
            dismiss();
        });


    }

    /**
     * binding is created in init, so this works from construction onward.
     */
    public void setContent(String content) {
        binding.tvContent.setText(content);
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * Neither callback receives the dialog or any value, so the caller must capture whatever it
     * needs.
     */
    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }
}
