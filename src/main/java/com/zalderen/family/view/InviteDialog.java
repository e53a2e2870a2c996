/*
 * Shows a dialog without a title that asks whether to join the inviter's family group, with
 * confirm, cancel and close controls. Confirm and cancel call their listener, if one is set, and
 * then dismiss; the close icon dismisses without calling either. Only the ShareBean constructor
 * supplies inviter data, which colors the nickname inside the prompt and loads the inviter's
 * avatar.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;

import com.zalderen.family.R;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.databinding.DialogInviteBinding;
import com.zalderen.family.util.AppUtil;

import java.util.Objects;

public class InviteDialog extends Dialog {

    private DialogInviteBinding binding;

    /**
     * Read at click time, so a listener set after construction is still used; null means the
     * button only dismisses.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    private ShareBean shareBean;

    /**
     * shareBean is assigned before init because init reads it to fill the prompt and the avatar.
     */
    public InviteDialog(Context context, ShareBean shareBean) {
        super(context);
        this.shareBean = shareBean;
        init(context);
    }

    /**
     * Leaves shareBean null, so init skips the prompt text and the avatar and only wires the
     * buttons.
     */
    public InviteDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected InviteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogInviteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);


        // 添加确定按钮事件
        binding.tvConfirm.setOnClickListener(view -> {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onClick();
            }
            dismiss();
        });

        //取消按钮
        binding.tvCancel.setOnClickListener(view -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick();
            }
            dismiss();
        });

        //设置邀请加入哪个家庭组
        if (shareBean != null) {
        // The nickname is placed between a fixed prefix and suffix, then colored by locating it
        // again in the full string.
        String text = "是否加入 " + shareBean.getInviterNickname() + " 的家庭组";
        SpannableString spannableString = new SpannableString(text);
        int length = shareBean.getInviterNickname().length();
        // indexOf returns the first occurrence; for the nickname "Lin", the prompt has it at index
        // 5, so the span covers characters 5 to 8.
        int startIndex = text.indexOf(shareBean.getInviterNickname());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#B2BC12"));
        spannableString.setSpan(colorSpan,startIndex,startIndex+length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvContent.setText(spannableString);

        //设置邀请人的头像
        String avatar = shareBean.getInviterAvatar();
        // Loading is handed to AppUtil.loadHeader with the activity context and the target image
        // view.
        AppUtil.loadHeader(context,avatar,binding.ivHeader);
        }

        //关闭按钮
        binding.ivClose.setOnClickListener(view -> { dismiss(); });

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
