/*
 * A bottom dialog, built on CustomBottomDialog, with a close icon, a buy button and an underlined
 * link, each of which dismisses the dialog first. The link opens InviteMemberActivity with the
 * extra "index" set to 2, and buy calls the activity's gotoWeixinMicroApp with a fixed page path.
 * The layout is inflated against the content container only for its layout params, then set as the
 * content.
 */
package com.zalderen.family.view;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalderen.family.R;
import com.zalderen.family.activity.InviteMemberActivity;
import com.zalderen.family.base.BaseActivity;

public class BuyGpsDialog extends CustomBottomDialog{
    private BaseActivity activity;

    public BuyGpsDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_gps,getContentContainer(), false);
        ImageView ivClose = mView.findViewById(R.id.ivClose);
        TextView tvBuy = mView.findViewById(R.id.tvBuy);
        TextView tvAdd = mView.findViewById(R.id.tvAdd);
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // is turned back on next.
        tvAdd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAdd.getPaint().setAntiAlias(true);
        tvAdd.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(activity, InviteMemberActivity.class);
            intent.putExtra("index",2);
            activity.startActivity(intent);
        });
        // Only the close icon is null-checked; the dialog still works if the layout has none.
        if (null != ivClose){
            ivClose.setOnClickListener(v -> dismiss());
        }
        tvBuy.setOnClickListener(v -> {
            dismiss();
            activity.gotoWeixinMicroApp("pages/product/index?id=9");
        });
        ConstraintLayout messageContent = mView.findViewById(R.id.message_content);
        setPaddingView(messageContent);
        setContentView(mView);
        setCancelable(true);
    }
}
