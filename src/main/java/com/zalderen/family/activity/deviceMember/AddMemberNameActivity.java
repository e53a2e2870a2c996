/*
 * Asks for the new member's name and passes it, with the avatar URL received in its own intent, to
 * AddMemberDetailInfoActivity. Confirm works only while the trimmed name is non-blank, and
 * enableCommit and the button background are updated together on each edit. The confirm button
 * slides up by the keyboard height whenever the input-method inset changes.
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
import com.zalderen.family.databinding.ActivityAddMemberNameBinding;

public class AddMemberNameActivity extends BaseActivity<ActivityAddMemberNameBinding> {
    /**
     * Starts false, so confirm is inert until a non-blank name is typed.
     */
    private boolean enableCommit = false;

    @Override
    protected ActivityAddMemberNameBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddMemberNameBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("");

        // Read once in onCreate and forwarded as is, even when the extra is missing.
        String avatarUrl = getIntent().getStringExtra("avatarUrl");
        binding.tvConfirm.setOnClickListener(v -> {
            // Trimmed, so a name typed as "  Ann " is passed on as "Ann".
            String name = binding.etName.getText().toString().trim();
            if (!enableCommit) {
                return;
            }
            Intent intent = new Intent(this, AddMemberDetailInfoActivity.class);
            intent.putExtra("avatarUrl", avatarUrl);
            intent.putExtra("name", name);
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
                // A name made only of spaces trims to empty and keeps confirm disabled.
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

        // Negative translation lifts the button by the keyboard height; the bottom inset is 0 when
        // the keyboard hides, so the button returns. The insets are returned unchanged, so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.llContent, (v, insets) -> {
            Insets keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            int bottomInset = keyboardInsets.bottom; // 键盘的高度
            binding.tvConfirm.animate()
                    .translationY(-bottomInset)
                    .setDuration(200) // 设置动画持续时间
                    .start();
            return insets;
        });
    }
}
