package com.zalderen.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 快捷消息栏：一排可横向滑动的短语，点击后把序号、消息、表情资源名和被点的 View 交给监听。
 * 表情资源名为 assets 下 emoji/消息 的动图，与收到互动消息时的显示一致。
 */
public class QuickMessageBarView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int index, String message, String tag, View v);
    }

    private static final String[] MESSAGES = {"想你了", "注意安全", "早点回家", "记得吃饭", "早点休息"};

    private OnItemClickListener onItemClickListener;

    public QuickMessageBarView(Context context) {
        this(context, null);
    }

    public QuickMessageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, dp(8), pad, dp(8));
        for (int i = 0; i < MESSAGES.length; i++) {
            final int index = i;
            final String message = MESSAGES[i];
            TextView item = new TextView(context);
            item.setText(message);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setPadding(dp(14), dp(6), dp(14), dp(6));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(dp(1), Color.parseColor("#D6DC67"));
            bg.setCornerRadius(dp(16));
            item.setBackground(bg);
            item.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, message, "emoji/" + message, v);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.leftMargin = dp(8);
            }
            row.addView(item, lp);
        }
        addView(row);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
