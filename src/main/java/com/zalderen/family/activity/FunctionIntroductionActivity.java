/*
 * Shows a static feature-introduction screen: three GIF guides bundled as app assets are loaded
 * with Glide into three image views, each with a two-line caption, and the header's back arrow
 * closes the screen.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityFunctionIntroductionBinding;
import com.bumptech.glide.Glide;

import java.util.Arrays;
import java.util.List;

public class FunctionIntroductionActivity extends BaseActivity<ActivityFunctionIntroductionBinding> {

    /**
     * Matched by index with titles; onCreate reads indices 0 to 2 of both lists, so each must keep
     * at least three entries in the same order.
     */
    private final List<String> images = Arrays.asList(
            "file:///android_asset/guide_1.gif",
            "file:///android_asset/guide_2.gif",
            "file:///android_asset/guide_3.gif"
    );

    /**
     * Each caption holds a newline, so it shows as two lines under its GIF.
     */
    private final List<String> titles = Arrays.asList(
            "把家人常去的地方记下来\n偶尔走远一点，也能第一时间知道",
            "记录家人的健康点滴与变化\n让牵挂触手可及",
            "AI多维读懂健康与日常\n让关心，自然发生在每一天"
    );

    @Override
    protected ActivityFunctionIntroductionBinding getViewBinding(LayoutInflater inflater) {
        return ActivityFunctionIntroductionBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("功能介绍");

        Glide.with(this).asGif().load(images.get(0)).into(binding.ivGuide1);
        Glide.with(this).asGif().load(images.get(1)).into(binding.ivGuide2);
        Glide.with(this).asGif().load(images.get(2)).into(binding.ivGuide3);

        binding.tvTitle1.setText(titles.get(0));
        binding.tvTitle2.setText(titles.get(1));
        binding.tvTitle3.setText(titles.get(2));

    }
}
