package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.databinding.LoadingDialogBinding;

/**
 * 加载中弹窗：显示一段提示文字；默认不可取消，需要时调用 setCancelable(true)。
 */
public class LoadingDialog extends Dialog {

    private final LoadingDialogBinding binding;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        binding = LoadingDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        binding.tvContent.setText(message);
        binding.tvContent.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
