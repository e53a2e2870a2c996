/*
 * Takes the pet's name as the first step of adding a pet and passes it to AddPetDetailInfoActivity
 * along with the avatarUrl and category extras it received. The confirm button works only while
 * the trimmed name is non-empty, which enableCommit tracks. An insets listener keeps the button
 * above the soft keyboard.
 */
package com.zalderen.family.activity.deviceMember;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityAddPetNameBinding;

public class AddPetNameActivity extends BaseActivity<ActivityAddPetNameBinding> {

    private boolean enableCommit = false;

    @Override
    protected ActivityAddPetNameBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddPetNameBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("");

        // Both extras are forwarded unchanged to the details page.
        String avatarUrl = getIntent().getStringExtra("avatarUrl");
        String category = getIntent().getStringExtra("category");

        binding.tvConfirm.setOnClickListener(v -> {
            // The name is read and trimmed at click time, so leading and trailing spaces are never
            // forwarded.
            String name = binding.etName.getText().toString().trim();
            if (!this.enableCommit) {
                return;
            }

            Intent intent = new Intent(this, AddPetDetailInfoActivity.class);
            intent.putExtra("avatarUrl", avatarUrl);
            intent.putExtra("name", name);
            intent.putExtra("category", category);
            startActivity(intent);

        });

        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name of only spaces trims to empty and keeps the button disabled.
                String name = s.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    enableCommit = false;
                    binding.tvConfirm.setBackgroundResource(R.drawable.bg_f4f4f4_12);
                } else {
                    enableCommit = true;
                    binding.tvConfirm.setBackgroundResource(R.drawable.bg_d6dc67_12);
                }
            }
        });

        // Moves the button up by the keyboard's bottom inset. For example, an 800px keyboard
        // shifts it by -800, and a hidden keyboard (inset 0) animates it back. The insets are
        // returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent, (view, insets) -> {
            // 获取键盘顶部到屏幕底部的距离
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            // 将按钮向上移动键盘的高度
            binding.tvConfirm.animate()
                    .translationY(-imeInsets.bottom)
                    .setDuration(200)
                    .start();
            return insets;
        });

    }
}
