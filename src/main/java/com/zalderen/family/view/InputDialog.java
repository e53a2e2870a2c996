/*
 * Shows a dialog without a title that holds one text field and passes its trimmed, non-empty
 * content to a confirm listener. Each constructor runs init, which inflates the layout, sets the
 * window background and wires the buttons and the text watcher. Confirm and cancel each call their
 * listener, if one is set, before dismissing. The clear icon is visible only while the field holds
 * something other than whitespace.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogInputBinding;
import com.zalderen.family.util.AppUtil;

import java.util.Objects;

public class InputDialog extends Dialog {

      private DialogInputBinding binding;
      private int contentGravity = Gravity.CENTER;

      /**
       * Both listeners are read when a button is clicked, so one set at any time before the click
       * is used; null means the dialog just closes.
       */
      private OnConfirmClickListener onConfirmClickListener;
      private OnCancelClickListener onCancelClickListener;


      public InputDialog(Context context) {
          super(context);
          init(context);
      }

      public InputDialog(Context context, int themeResId) {
          super(context, themeResId);
          init(context);
      }

      protected InputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
          super(context, cancelable, listener);
          init(context);
      }

      private void init(Context context) {
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          binding = DialogInputBinding.inflate(getLayoutInflater());
          setContentView(binding.getRoot());

          Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);

          // 添加取消按钮事件
          binding.tvCancel.setOnClickListener(view -> {
              if (onCancelClickListener != null) {
                  onCancelClickListener.onClick();
              }
              dismiss();
          });

          // 添加确定按钮事件
          binding.tvConfirm.setOnClickListener(view -> {
              // The text is trimmed before the check, so input of only spaces counts as empty,
              // shows a toast and leaves the dialog open; the listener receives the trimmed text.
              String inviterId = binding.etName.getText().toString().trim();
              if (inviterId.isEmpty()) {
                  AppUtil.toastMessage("请输入邀请人身份");
                  return;
              }
              // The listener runs while the dialog is still showing, and dismiss follows it.
              if (onConfirmClickListener != null) {
                  onConfirmClickListener.onClick(inviterId);
              }
              dismiss();
          });

          // 添加清空按钮事件
          binding.ivCleanName.setOnClickListener(view -> {
              // Clearing the text fires the watcher below, which hides the icon.
              binding.etName.setText("");
          });

          // 设置输入框文字变化监听器
          binding.etName.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  // 处理文字变化事件
                  if (s.toString().trim().isEmpty()) {
                      // 隐藏清空按钮
                      binding.ivCleanName.setVisibility(View.INVISIBLE);
                  } else {
                      // 显示清空按钮
                      binding.ivCleanName.setVisibility(View.VISIBLE);
                  }
              }

              @Override
              public void afterTextChanged(Editable s) {
              }
          });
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
        void onClick(String inviterId);
    }


    public interface OnCancelClickListener {
        void onClick();
    }
}
