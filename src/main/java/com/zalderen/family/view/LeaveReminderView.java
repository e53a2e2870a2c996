package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalderen.family.R;
import com.zalderen.family.bean.AlertMessage;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.databinding.ViewLeaveReminderBinding;
import com.zalderen.family.util.DateUtils;

/**
 * 首页离开/到达提醒条：showReminder 显示一条提醒，点“知道了”交给 OnConfirmClickListener（标记已读）。
 * setForceHidden(true) 期间只隐藏不丢弃，解除后仍显示当前提醒。
 */
public class LeaveReminderView extends FrameLayout {

    public interface OnConfirmClickListener {
        void onConfirmClick(AlertMessage alert);
    }

    private final ViewLeaveReminderBinding binding;
    private AlertMessage currentAlert;
    private boolean forceHidden;
    private OnConfirmClickListener onConfirmClickListener;

    public LeaveReminderView(Context context) {
        this(context, null);
    }

    public LeaveReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ViewLeaveReminderBinding.inflate(LayoutInflater.from(context), this, true);
        binding.tvReminderAction.setOnClickListener(v -> {
            if (currentAlert != null && onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick(currentAlert);
            }
        });
        updateVisibility();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void showReminder(MemberBean member, AlertMessage alert) {
        currentAlert = alert;
        String name = member.getRelation();
        if (name == null || name.isEmpty()) {
            name = member.getNickname();
        }
        if (name == null) {
            name = "";
        }
        // 类型 2 为到达提醒，其余为离开提醒
        boolean arrive = alert.getAlertType() == 2;
        binding.tvReminderTitle.setText(arrive ? "到达提醒" : "离开提醒");
        binding.tvReminderTitle.setTextColor(Color.parseColor(arrive ? "#B2BC12" : "#FF9E00"));
        binding.ivReminderWarn.setImageResource(arrive ? R.mipmap.icon_tip_in : R.mipmap.icon_tip_tag);
        String time = DateUtils.timestampToDate(alert.getAlertTime(), "MM-dd HH:mm");
        String content = time + " " + name + " " + (arrive ? "到达" : "离开了") + "【" + alert.getTriggerAddress() + "】";
        SpannableString text = new SpannableString(content);
        int start = content.indexOf(name, time.length());
        text.setSpan(new StyleSpan(Typeface.BOLD), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvReminderContent.setText(text);
        updateVisibility();
    }

    public void hide() {
        currentAlert = null;
        updateVisibility();
    }

    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
        updateVisibility();
    }

    private void updateVisibility() {
        setVisibility(currentAlert != null && !forceHidden ? VISIBLE : GONE);
    }
}
