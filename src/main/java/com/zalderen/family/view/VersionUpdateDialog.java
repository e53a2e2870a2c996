/*
 * Shows a non-cancelable prompt with the latest version and update and cancel buttons, and reports
 * each tap to an optional listener. Update runs the confirm listener without dismissing the
 * dialog. Cancel runs its listener and then dismisses. A forceUpdate of 1 hides cancel, which
 * leaves update as the only action.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.bean.UpdateBean;
import com.zalderen.family.databinding.DialogVersionUpdateBinding;

import java.util.Objects;

public class VersionUpdateDialog extends Dialog {

    private DialogVersionUpdateBinding binding;

    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    private UpdateBean updateBean;
    private Context mContext;

    public VersionUpdateDialog(@NonNull Context context, UpdateBean updateBean) {
        super(context);
        // Assigned before init because init reads it for the version text and the forced-update
        // check.
        this.updateBean = updateBean;
        mContext = context;
        init(context);
    }

    public VersionUpdateDialog(@NonNull Context context, int themeResId) {
        // updateBean stays null here, so the version text keeps its layout value and cancel stays
        // visible.
        super(context, themeResId);
        init(context);
    }

    protected VersionUpdateDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        // The no-title feature has to be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogVersionUpdateBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);
        // Back presses and outside taps are ignored, so only the buttons decide what happens.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        binding.tvUpdate.setOnClickListener(v -> {
            // The caller's listener runs first, and the dialog stays open afterwards.
            if (onConfirmClickListener != null) onConfirmClickListener.onClick();
            gotoUpdate();
        });
        if (updateBean != null) binding.tvVersion.setText(updateBean.getLatestVersion());
        binding.tvCancel.setOnClickListener(v -> {
            // The listener runs before dismiss, so it can still read the dialog's state.
            if (onCancelClickListener != null) onCancelClickListener.onClick();
            dismiss();
        });
        if (updateBean != null && updateBean.getForceUpdate() == 1){
            binding.tvCancel.setVisibility(View.GONE);
        }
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

    public interface OnConfirmClickListener{
        void onClick();
    }

    public interface OnCancelClickListener{
        void onClick();
    }

    private void gotoUpdate() {
    }

}
