/*
 * Shows the add-member guide and records in DataCache that it has been seen. Its confirm button
 * either closes the guide or opens an add screen, depending on the "memberType" and "goAdd"
 * extras.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityGuideAddMemberBinding;
import com.zalderen.family.util.DataCache;

public class GuideAddMemberActivity extends BaseActivity<ActivityGuideAddMemberBinding> {

    @Override
    protected ActivityGuideAddMemberBinding getViewBinding(LayoutInflater inflater) {
        return ActivityGuideAddMemberBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String memberType = getIntent().getStringExtra("memberType");
        String goAdd = getIntent().getStringExtra("goAdd");
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("操作指南");
        // Written on every opening, before any button is tapped.
        DataCache.getInstance().setString("showAddGuide", "1");
        binding.tvConfirm.setOnClickListener(view -> {
            // If either extra is missing or empty, the guide simply closes; this is the path taken
            // when it is opened from the detail screen's header, which passes no extras.
            if (TextUtils.isEmpty(memberType) || TextUtils.isEmpty(goAdd)) {//不做跳转，直接返回到上一页面就完事儿
                finish();
                return;
            }
            // With goAdd "1", memberType "1" opens PreAddMemberActivity and "2" opens
            // PreAddPetActivity, each closing the guide; any other type returns without finishing,
            // so the guide stays open.
            if (goAdd.equals("1")) {//跳转对应的添加页面
                if (memberType.equals("1")) {
                    Intent intent = new Intent(GuideAddMemberActivity.this, PreAddMemberActivity.class);
                    startActivity(intent);
                    finish();
                } else if (memberType.equals("2")) {
                    Intent intent = new Intent(GuideAddMemberActivity.this, PreAddPetActivity.class);
                    startActivity(intent);
                    finish();
                }
                return;
            }
            // Any goAdd value other than "1" just closes the guide.
            finish();
        });
    }
}
