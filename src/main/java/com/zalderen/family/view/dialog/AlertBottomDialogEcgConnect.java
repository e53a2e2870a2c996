/*
 * Shows a bottom-sheet prompt with a title, a message and two underlined text links. The connect
 * link runs a caller-supplied listener and then dismisses. The buy link calls the activity's
 * gotoWeixinMicroApp with a fixed page path and keeps the dialog open. Everything is inflated and
 * wired in the constructor, and the chainable setters afterwards only replace text or the connect
 * handler.
 */
package com.zalderen.family.view.dialog;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.view.CustomBottomDialog;

public class AlertBottomDialogEcgConnect extends CustomBottomDialog {
    /**
     * Held so the buy link's click handler can reach gotoWeixinMicroApp after the constructor
     * returns.
     */
    private BaseActivity activity;
    private TextView tvTitle, tvMessage, tvConnect, tvGoBuy;

    public AlertBottomDialogEcgConnect(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert_ecg_connect, getContentContainer(), false);

        ImageView ivClose = contentView.findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }

        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvMessage = contentView.findViewById(R.id.tvMessage);
        tvConnect = contentView.findViewById(R.id.tvConnect);

        tvGoBuy = contentView.findViewById(R.id.tvGoBuy);
        // The bitwise OR adds the underline flag without clearing any paint flags the view already
        // has.
        tvConnect.setPaintFlags(tvConnect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvGoBuy.setPaintFlags(tvGoBuy.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        tvGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed literal path is passed on. The dialog is not dismissed here and the
                // caller gets no callback.
                activity.gotoWeixinMicroApp("pages/product/index?id=12");
            }
        });

        setContentView(contentView);
        setCancelable(true);
    }

    public AlertBottomDialogEcgConnect setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public AlertBottomDialogEcgConnect setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * The connect link has no click handler until this runs. Each call replaces the previous
     * handler, and a null listener leaves a tap that only dismisses.
     */
    public AlertBottomDialogEcgConnect setConfirmClickListener(View.OnClickListener clickListener) {
        if (tvConnect != null) {
            tvConnect.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                dismiss();
            });
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
