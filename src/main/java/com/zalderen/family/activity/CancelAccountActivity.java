package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityCancelAccountBinding;

/**
 * Security center screen. Its only action opens the account cancellation detail page.
 */
public class CancelAccountActivity extends BaseActivity<ActivityCancelAccountBinding> {

    @Override
    protected ActivityCancelAccountBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityCancelAccountBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("安全中心");

        binding.llCancel.setOnClickListener(v -> {
            gotoCancelDetailPage();
        });
    }

    private void gotoCancelDetailPage() {
        Intent intent = new Intent(this, CancelAccountDetailActivity.class);
        startActivity(intent);
    }
}
