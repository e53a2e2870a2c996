/*
 * Builds a bottom-sheet alert with a title, a message, confirm and cancel buttons and an optional
 * tip line. The layout is inflated once in the constructor into the container that
 * CustomBottomDialog supplies. Callers chain the setters, each of which returns the same dialog,
 * and then show it. Every setter does nothing when the layout lacks its view. Both button handlers
 * run the caller's listener first and then dismiss, so a listener never has to close the dialog
 * itself.
 */
package com.zalderen.family.view.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.view.CustomBottomDialog;

public class AlertBottomDialog extends CustomBottomDialog {
    /**
     * Kept as the inflation context. It is the BaseActivity passed to the constructor.
     */
    private BaseActivity activity;
    private TextView tvTitle, tvMessage, tvConfirm, tvCancel, tvTip;

    public AlertBottomDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // initView runs after super so that getContentContainer() is ready to act as the parent
        // for layout params.
        initView();
    }

    private void initView() {
        // Inflating against the container with attachToRoot false gives the root its layout params
        // without adding it. setContentView below attaches it.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert, getContentContainer(), false);

        ImageView ivClose = contentView.findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }

        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvMessage = contentView.findViewById(R.id.tvMessage);
        tvConfirm = contentView.findViewById(R.id.tvConfirm);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        tvTip = contentView.findViewById(R.id.tvTip);
        if (tvTip != null) {
            // The tip starts hidden and appears only once setTip receives non-empty text.
            tvTip.setVisibility(View.GONE);
        }

        setContentView(contentView);
        setCancelable(true);
    }

    public AlertBottomDialog setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public AlertBottomDialog setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * Replaces any earlier confirm handler. With a null listener the button still works and simply
     * dismisses.
     */
    public AlertBottomDialog setConfirmClickListener(String text, View.OnClickListener clickListener) {
        if (tvConfirm != null) {
            tvConfirm.setText(text);
            tvConfirm.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dismiss();
            });
        }
        return this;
    }

    public AlertBottomDialog setCancelClickListener(String text, View.OnClickListener clickListener) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            // Calling either cancel overload is what sets the cancel button visible.
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dismiss();
            });
        }
        return this;
    }
    /**
     * Behaves like the two-argument overload with no callback, so a tap only dismisses.
     */
    public AlertBottomDialog setCancelClickListener(String text) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(view -> {
                dismiss();
            });
        }
        return this;
    }

    public AlertBottomDialog setTip(CharSequence tip) {
        if (tvTip != null) {
            // TextUtils.isEmpty treats null and "" alike, so setTip(null) and setTip("") both hide
            // the tip instead of showing a blank line.
            if (TextUtils.isEmpty(tip)) {
                tvTip.setVisibility(View.GONE);
            } else {
                tvTip.setText(tip);
                tvTip.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
