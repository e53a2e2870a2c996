/*
 * Lets the user edit one piece of text and returns it trimmed as the "inputText" extra with
 * RESULT_OK. The "title" and "text" extras fill the header and field; a non-empty "tip" extra
 * makes the input required, with the tip shown as the warning.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityEditTextBinding;
import com.zalderen.family.util.AppUtil;

public class EditTextActivity extends BaseActivity<ActivityEditTextBinding> {
    @Override
    protected ActivityEditTextBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEditTextBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());

        String title = getIntent().getStringExtra("title");
        String text = getIntent().getStringExtra("text");
        String tip = getIntent().getStringExtra("tip");
        // A missing title shows an empty header instead of the layout's default text.
        if (TextUtils.isEmpty(title))
            binding.header.tvTitle.setText("");
        else
            binding.header.tvTitle.setText(title);
        if (!TextUtils.isEmpty(text))
            binding.etText.setText(text);

        binding.header.tvMore.setText("完成");
        binding.header.tvMore.setTextColor(ContextCompat.getColor(this, R.color.green_theme));
        binding.header.tvMore.setVisibility(View.VISIBLE);
        binding.header.tvMore.setOnClickListener(view -> {
            String inputText = binding.etText.getText().toString().trim();
            // Empty input is blocked only when a tip was supplied; without one, an empty string is
            // returned as a valid result.
            if (!TextUtils.isEmpty(tip) && TextUtils.isEmpty(inputText)) {
                AppUtil.toastMessage(tip);
                return;
            }
            // Backing out via the back arrow sets no result, so callers only get "inputText" when
            // the finish button is pressed.
            Intent intent = new Intent();
            intent.putExtra("inputText", inputText);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
