/*
 * A title-less dialog with bind and buy actions and a close icon. Each action calls the listener
 * if one is set and then always dismisses. The type passed to the public constructor selects the
 * bind label, and it is stored before init() because init() reads it only once.
 */
package com.zalderen.family.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zalderen.family.R;
import com.zalderen.family.databinding.DialogDeviceCheckBinding;

import java.util.Objects;

public class DeviceCheckDialog extends Dialog {
    private DialogDeviceCheckBinding binding;

    private int contentGravity = Gravity.CENTER;
    private int type;

    private OnClickListener onClickListener;

    public interface OnClickListener{
        void onBuy();
        void onBind();
    }
    /**
     * type == 1 shows the bind-now label; any other value shows the authorize label.
     */
    public DeviceCheckDialog(@NonNull Context context, int type) {
        super(context);
        this.type=type;
        init(context);
    }

    /**
     * type stays 0 here, so the authorize label is shown.
     */
    protected DeviceCheckDialog(@NonNull Context context, boolean cancelable) {
        super(context);
        init(context);
    }

    /**
     * The listener is read at click time, so setting it after construction still takes effect.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding= DialogDeviceCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_pwp_radius);

        binding.ivClose.setOnClickListener(v -> {
            dismiss();
        });

        binding.llBind.setOnClickListener(v -> {
            if(onClickListener!=null){
                onClickListener.onBind();
            }
            dismiss();
        });
        binding.llBuy.setOnClickListener(v -> {
            if(onClickListener!=null){
                onClickListener.onBuy();
            }
            dismiss();
        });

        if(type==1){
            binding.tvBind.setText("马上绑定");
        }else{
            binding.tvBind.setText("去授权");
        }
    }
}
