/*
 * Shows a dialog with two fixed tip paragraphs, each opening with a bold heading phrase, that
 * closes when tvKnow is tapped. Every constructor hands off to init, which removes the title bar,
 * inflates the view binding, clears the window background so only the layout's own drawing shows,
 * and installs the content. Confirm and cancel listeners are only stored and returned by the
 * accessors; init wires no button to them.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.databinding.DialogAddressTipsBinding;

public class AddressTipsDialog extends Dialog {

    private int contentGravity = Gravity.CENTER;

    private OnConfirmClickListener onConfirmClickListener;

    private OnCancelClickListener onCancelClickListener;

    private DialogAddressTipsBinding binding;

    public AddressTipsDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AddressTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected AddressTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {

        // Must run before setContentView below, since the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogAddressTipsBinding.inflate(getLayoutInflater());

        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if(getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }


        setContentView(binding.getRoot());
        binding.tvKnow.setOnClickListener(v -> dismiss());

        String content1 = "建立日常安全区：通过添加家、菜场等常用地址，系统能自动识别家人的常规生活范围。";
        SpannableString spannableString1 = new SpannableString(content1);
        // The bold span runs from index 0 to the length of the heading prefix, colon included, so
        // only the leading phrase is bold; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // unstyled.
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, "建立日常安全区：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvContent1.setText(spannableString1);
        String content2 = "异常偏离即时知晓：当家人走出预设的活动半径时，系统会发送贴心提醒，方便您及时确认安全。";

        SpannableString spannableString2 = new SpannableString(content2);
        // Same rule as the first paragraph: the span length is taken from the prefix literal, so
        // that literal must match the start of content2 exactly.
        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 0, "异常偏离即时知晓：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvContent2.setText(spannableString2);


    }

    /**
     * 设置监听
     * @param onConfirmClickListener   确认
     */
    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    /**
     * 弹框关闭事件
     */
    public interface OnCancelClickListener{
        void onClick();
    }

    /**
     * @description 确认按钮事件
     */
    public interface OnConfirmClickListener {
        void onClick();
    }
}
