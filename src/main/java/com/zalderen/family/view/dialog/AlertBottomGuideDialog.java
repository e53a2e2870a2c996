/*
 * Shows a bottom-sheet guide with a title, an icon, a message, a confirm button and a cancel
 * button. All views are found and wired in the constructor, so every later setter works on final
 * fields. The button handlers forward each tap to listener fields that are read at click time, so
 * the listeners can be set in any order before or after the dialog is shown. Unlike the other
 * alert dialogs here, neither button dismisses the dialog by itself, so a listener must call
 * dismiss() if the dialog should close. Only the close icon dismisses on its own.
 */
package com.zalderen.family.view.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.util.ColorUtil;
import com.zalderen.family.view.CustomBottomDialog;

public class AlertBottomGuideDialog extends CustomBottomDialog {

    private final TextView tvTitle;
    private final TextView tvMessage;
    private final TextView tvConfirm;
    private final TextView tvCancel;
    /**
     * Read when confirm is tapped rather than copied at wiring time, so later calls to
     * setOnConfirmClickListener take effect without rewiring.
     */
    private View.OnClickListener onConfirmClickListener;
    private View.OnClickListener onCancelClickListener;
    private final Activity activity;
    private final ImageView ivIcon;

    public AlertBottomGuideDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflation happens in the constructor so the final view fields below can be assigned.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert_guide, getContentContainer(), false);

        ImageView ivClose = contentView.findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                dismiss();
            });
        }

        tvTitle = contentView.findViewById(R.id.tvTitle);
        ivIcon = contentView.findViewById(R.id.ivIcon);
        tvMessage = contentView.findViewById(R.id.tvMessage);

        tvConfirm = contentView.findViewById(R.id.btn_confirm);
        // The tap goes only to the stored listener. With no listener set, tapping confirm does
        // nothing.
        tvConfirm.setOnClickListener(v -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick(v);
            }
        });
        tvCancel = contentView.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
        });
        // onCancelClickListener cannot be set before the constructor returns, so this branch
        // always hides cancel at first. setCancelClickListener is what reveals it.
        if(onCancelClickListener != null) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        setContentView(contentView);
        setCancelable(true);
    }

    public AlertBottomGuideDialog setTitle(CharSequence title) {
        // A null title is ignored and the layout's text is kept. Pass "" to clear the title
        // instead.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public AlertBottomGuideDialog setIcon(int iconResId) {
        if (ivIcon != null) {
            ivIcon.setImageResource(iconResId);
        }
        return this;
    }
    public AlertBottomGuideDialog setIcon(int iconResId, String colorRGB) {
        if (ivIcon != null) {
            ivIcon.setImageResource(iconResId);
            // The string goes through ColorUtil.parseColor and the result is applied as a colour
            // filter over the icon just set.
            ivIcon.setColorFilter(ColorUtil.parseColor(colorRGB));
        }
        return this;
    }

    public AlertBottomGuideDialog setIcon(Drawable icon) {
        if (ivIcon != null && icon != null) {
            ivIcon.setImageDrawable(icon);
        }
        return this;
    }

    public AlertBottomGuideDialog setIconVisible(boolean visible) {
        if (ivIcon != null) {
            // GONE rather than INVISIBLE, so a hidden icon also gives up its space in the layout.
            ivIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AlertBottomGuideDialog setMessage(CharSequence message) {
        if (tvMessage != null && message != null) {
            tvMessage.setText(message);
        }
        return this;
    }

    public AlertBottomGuideDialog setButtonText(CharSequence text) {
        if (tvConfirm != null && text != null) {
            tvConfirm.setText(text);
        }
        return this;
    }

    /**
     * A disabled view does not deliver clicks, so while enabled is false the confirm listener is
     * not called.
     */
    public AlertBottomGuideDialog setButtonEnabled(boolean enabled) {
        if (tvConfirm != null) {
            tvConfirm.setEnabled(enabled);
        }
        return this;
    }

    public AlertBottomGuideDialog setOnConfirmClickListener(View.OnClickListener clickListener) {
        this.onConfirmClickListener = clickListener;
        return this;
    }

    /**
     * Passing null hides the cancel button again, and a non-null listener shows it.
     */
    public AlertBottomGuideDialog setCancelClickListener(View.OnClickListener clickListener) {
        this.onCancelClickListener = clickListener;
        if(onCancelClickListener != null) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        return this;
    }
}
