/*
 * Shows a full-screen dialog with a transparent window background, built from a view binding with
 * two buttons that each run an optional callback and then dismiss the dialog. Every constructor
 * calls init, which inflates the layout and wires both buttons, so listeners can be set at any
 * time before a tap, and a button with no listener still closes the dialog.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogUrgencyBinding;

public class UrgencyDialog extends Dialog {

    private DialogUrgencyBinding binding;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private int contentGravity = Gravity.CENTER;

    public UrgencyDialog(@NonNull Context context) {
        // Without a theme argument, the FullScreenDialog style is used.
        super(context, R.style.FullScreenDialog);
        init(context);
    }

    public UrgencyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected UrgencyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // Has to come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = DialogUrgencyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Window window = getWindow();

        if (window != null) {
            // Width and height are forced to fill the screen after the theme is applied, and the
            // transparent background leaves only the inflated layout's own drawing visible.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        // The cancel listener runs before the dialog is dismissed.
        binding.tvClose.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
            }

            dismiss();
        });
        // Confirm uses the same order as close: the callback first, then dismiss.
        binding.tvLook.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }

            dismiss();
        });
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
     * Both interfaces share the same no-argument onClick, so the separate types are what keep a
     * confirm handler apart from a cancel handler.
     */
    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }

}
