/*
 * Shows a title-less dialog whose content is inflated through a view binding and whose window uses
 * a rounded background drawable. Its confirm text and close icon each run an optional callback and
 * then dismiss the dialog. Callers register the callbacks through the setters at any point before
 * a tap.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogBluetoohTipBinding;

import java.util.Objects;

public class BluetoothTipDialog extends Dialog {
    private DialogBluetoohTipBinding binding;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private int contentGravity = Gravity.CENTER;

    public BluetoothTipDialog(Context context) {
        super(context);
        init(context);
    }

    public BluetoothTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected BluetoothTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.binding = DialogBluetoohTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Throws NullPointerException instead of continuing if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);

        // Both confirm and the close icon notify their listener, if set, and dismiss the dialog.
        binding.tvConfirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                // The listener is read when the tap happens, so one set after construction or
                // after show still takes effect.
                onConfirmClickListener.onClick();
            }
            dismiss();
        });

        binding.ivClose.setOnClickListener(v -> {
            // Only the close icon triggers this callback; cancelling by back press or an outside
            // touch does not go through this listener.
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
            }
            dismiss();
        });
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

}
