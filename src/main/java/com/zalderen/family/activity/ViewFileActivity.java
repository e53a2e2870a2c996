/*
 * Shows a PDF under a header with a back button, taking the location from the filePath extra.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityViewFileBinding;

public class ViewFileActivity extends BaseActivity<ActivityViewFileBinding> {
    private String filePath;

    @Override
    protected ActivityViewFileBinding getViewBinding(LayoutInflater inflater) {
        return ActivityViewFileBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("查看周期报告");
        filePath = getIntent().getStringExtra("filePath");
        // The path is passed unchanged to showPdfFromUrl, so the caller must supply a value that
        // this loader accepts.
        binding.pdfView.showPdfFromUrl(filePath);
    }
}
