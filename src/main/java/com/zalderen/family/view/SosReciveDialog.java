/*
 * Shows a non-cancelable alert dialog for a received SosBean, filling in the avatar, trigger
 * address and formatted alert time, then choosing the title, animated asset image and highlighted
 * message by the bean's alert source. Only the constructor that takes a SosBean stores it before
 * init runs. The other constructors leave it null, so the content step is skipped and the layout's
 * own content stays. The close icon first notifies the optional OnClickListener and then
 * dismisses, so the listener must be set before the user taps it.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.bean.SosBean;
import com.zalderen.family.databinding.DialogSosReciveBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.bumptech.glide.Glide;

public class SosReciveDialog extends Dialog {
    private DialogSosReciveBinding binding;
    private Context mContext;
    private SosBean sosBean;
    /**
     * Invoked by the close icon just before dismiss; while it is null, the tap only closes the
     * dialog.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onPostData();
    }

    public SosReciveDialog(Context context, SosBean sosBean) {
        super(context);
        this.mContext = context;
        // Assigned before init because init reads it; calling init first would leave the dialog
        // unfilled.
        this.sosBean = sosBean;
        init(context);
    }

    public SosReciveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    protected SosReciveDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogSosReciveBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (sosBean != null) {
        AppUtil.loadHeader(mContext,sosBean.getAvatar(),binding.ivAvatar);
        binding.tvAddress.setText(sosBean.getTriggerAddress());
        String time = DateUtils.timestampToDate(sosBean.getAlertTime(),"yyyy-MM-dd HH:mm:ss");
        binding.tvDate.setText(time);
        // Only sources 3 and 4 change the title, image and message; any other value keeps whatever
        // the layout defines for those views.
        if (sosBean.getAlertSource() == 3){
            binding.tvTitle.setText("紧急求助");
            Glide.with(mContext).load("file:///android_asset/icon_alarm.gif").into(binding.ivPic);
            String fullText = sosBean.getWardNickname()+"发起了紧急求助";
            SpannableString spannableString = new SpannableString(fullText);
            // The span covers exactly the nickname at the start of the text; for example, nickname
            // "Ann" colors characters 0 to 3.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0DA62")), 0, sosBean.getWardNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tvName.setText(spannableString);
        }else if (sosBean.getAlertSource() == 4){
            binding.tvTitle.setText("风险提醒");
            Glide.with(mContext).load("file:///android_asset/icon_alert_fall.gif").into(binding.ivPic);
            String prefix = "监测到 ";
            String fullText = prefix + sosBean.getWardNickname() + " 手机掉落，\n疑似跌倒";
            SpannableString spannableString = new SpannableString(fullText);
            // The nickname follows the prefix, so the span starts at the prefix length; with the
            // four-character prefix and nickname "Ann", it runs from 4 to 7.
            int start = prefix.length();
            int end = start + sosBean.getWardNickname().length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0DA62")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tvName.setText(spannableString);
        }
        }
        Window window = getWindow();
        if (window != null) {
            // Dims what lies behind to 0.3 and makes the window background transparent, so the
            // layout's own shape shows.
            window.setDimAmount(0.3f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // With both flags off, the back key and outside taps do not close it, leaving the close
        // icon or a dismiss call from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        binding.ivClose.setOnClickListener(v -> {
            if (onClickListener != null){
                onClickListener.onPostData();
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
