/*
 * Shows a full-screen dialog with a transparent window background that plays two GIFs from the
 * app's assets through Glide and offers a confirm control and a close control. Each control first
 * calls its listener, if one is set, and then dismisses the dialog. Listeners are read at click
 * time, so they can be set at any point before the click.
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

import com.zalderen.family.R;
import com.zalderen.family.bean.InterMessage;
import com.zalderen.family.databinding.DialogGiftBinding;
import com.bumptech.glide.Glide;

public class GiftDialog extends Dialog {

    private DialogGiftBinding binding;

    private InterMessage message;

    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    private int contentGravity = Gravity.CENTER;

    public GiftDialog(Context context) {
        // Defaults to the FullScreenDialog theme; the other constructors take the caller's theme
        // or cancel settings, and all of them run init.
        super(context, R.style.FullScreenDialog);
        init(context);
    }
    public GiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected GiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // This must come before setContentView, since the platform refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogGiftBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            // MATCH_PARENT in both directions plus a transparent background let the layout cover
            // the whole screen with its own backdrop rather than sitting in the default dialog
            // frame.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Glide.with(context).load("file:///android_asset/icon_gift_box.gif").into(binding.ivBox);
        Glide.with(context).load("file:///android_asset/icon_gift_fireworks.gif").into(binding.ivFirework);

        binding.tvLookup.setOnClickListener(v -> {
            // A null listener is allowed, and the dialog still closes.
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }
            dismiss();
        });
        // Closing calls the cancel listener, if set, and then dismisses.
        binding.ivClose.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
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

    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OnCancelClickListener {
        void onClick();
    }
}
