/*
 * Pet counterpart of the member entry screen, with the same back, cancel, help and purchase
 * actions; it shares GuideAddMemberActivity as its help page, but the add button opens
 * PickAvatarPetActivity.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityPreAddPetBinding;

public class PreAddPetActivity extends BaseActivity<ActivityPreAddPetBinding> {

    @Override
    protected ActivityPreAddPetBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityPreAddPetBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> {
            finish();
        });
        binding.header.tvTitle.setText("");

        binding.header.ivMore.setVisibility(View.VISIBLE);
        // The header's "more" slot is reused as a help button by swapping in the question icon.
        binding.header.ivMore.setImageResource(R.drawable.icon_more_question);
        binding.header.ivMore.setOnClickListener(v -> {
            startActivity(new Intent(PreAddPetActivity.this, GuideAddMemberActivity.class));
        });

        binding.tvCancel.setOnClickListener(v -> {
            finish();
        });
        binding.tvAddDevice.setOnClickListener(v -> {
            startActivity(new Intent(PreAddPetActivity.this, PickAvatarPetActivity.class));
        });
        // ORs in the underline flag so that the existing paint flags are kept.
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v -> {
            gotoWeixinMicroApp("pages/product/index?id=9");
        });
    }
}
