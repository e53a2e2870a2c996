/*
 * Shows a bottom-sheet prompt with a title, a message and two underlined text links. The caller
 * supplies the connect link's action. The buy link calls the activity's gotoWeixinMicroApp with a
 * fixed page path. The layout is inflated once in the constructor, and the chainable setters only
 * change text or the connect handler. Tapping buy leaves the dialog open, while tapping connect
 * always dismisses it after the caller's listener runs.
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

public class AlertBottomDialogBloodAuth extends CustomBottomDialog {
    /**
     * Kept after construction because the buy link's click handler calls gotoWeixinMicroApp on it.
     */
    private BaseActivity activity;
    private TextView tvTitle, tvMessage, tvConnect, tvGoBuy;

    public AlertBottomDialogBloodAuth(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_alert_blood_auth, getContentContainer(), false);

        ImageView ivClose = contentView.findViewById(R.id.ivClose);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }

        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvMessage = contentView.findViewById(R.id.tvMessage);
        tvConnect = contentView.findViewById(R.id.tvConnect);
        tvGoBuy = contentView.findViewById(R.id.tvGoBuy);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps whatever paint flags the view already has and only
        // adds the underline.
        tvConnect.setPaintFlags(tvConnect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvGoBuy.setPaintFlags(tvGoBuy.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        tvGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is a fixed literal. This tap neither dismisses the dialog nor notifies
                // the caller.
                activity.gotoWeixinMicroApp("pages/product/index?id=11");
            }
        });

        setContentView(contentView);
        setCancelable(true);
    }

    public AlertBottomDialogBloodAuth setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public AlertBottomDialogBloodAuth setMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * initView sets no handler on the connect link, so tapping it does nothing until this is
     * called. After that, a null listener still makes the tap dismiss.
     */
    public AlertBottomDialogBloodAuth setConfirmClickListener(View.OnClickListener clickListener) {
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
