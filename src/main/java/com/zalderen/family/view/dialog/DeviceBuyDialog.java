/*
 * Builds a bottom-sheet purchase prompt with view binding. Its only actions are a close icon that
 * dismisses and a buy link that calls the activity's gotoWeixinMicroApp with a fixed page path and
 * leaves the dialog open. It has no setters, so all displayed text comes from the layout.
 */
package com.zalderen.family.view.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.DialogDeviceBuyBinding;
import com.zalderen.family.view.CustomBottomDialog;

public class DeviceBuyDialog extends CustomBottomDialog {

    private DialogDeviceBuyBinding binding;
    public DeviceBuyDialog(BaseActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(BaseActivity activity) {
        // The generated binding inflates the layout against the container for layout params
        // without attaching it. Its ivClose and tvGoBuy fields take the place of findViewById
        // lookups.
        binding = DialogDeviceBuyBinding.inflate(LayoutInflater.from(activity), getContentContainer(), false);

        binding.ivClose.setOnClickListener(v -> dismiss());
        binding.tvGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoWeixinMicroApp("pages/product/index?id=15");
            }
        });

        setContentView(binding.getRoot());
        setCancelable(true);
    }
}
