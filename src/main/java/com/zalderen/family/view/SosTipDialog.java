/*
 * Shows a title-less tip dialog, inflated from its binding onto a rounded window background, that
 * ignores the back key and outside taps; tapping the action view dismisses it.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogSosTipBinding;

import java.util.Objects;

public class SosTipDialog extends Dialog {
    private DialogSosTipBinding binding;
    private Context mContext;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onConfirmClick();
        void onCancelClick();
        void onService();
        void onPrivacy();
    }

    public SosTipDialog(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public SosTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    protected SosTipDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogSosTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // requireNonNull throws if the dialog has no window; the drawable resource replaces the
        // default window background.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);
        // Because cancelling is disabled, the tvAction tap or a dismiss call from code is what
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        binding.tvAction.setOnClickListener(view -> dismiss());
    }
}
