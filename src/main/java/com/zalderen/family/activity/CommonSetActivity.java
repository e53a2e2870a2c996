/*
 * Provides a general settings screen with a single switch that mirrors the audio-play flag kept in
 * DataCache, reading it once on open and writing it back on every toggle.
 */
package com.zalderen.family.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityCommonSetBinding;
import com.zalderen.family.util.DataCache;

public class CommonSetActivity extends BaseActivity<ActivityCommonSetBinding> {
    @Override
    protected ActivityCommonSetBinding getViewBinding(LayoutInflater inflater) {
        return ActivityCommonSetBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(view -> finish());
        binding.header.tvTitle.setText("通用设置");

        boolean audioPlay = DataCache.getInstance().getAudioPlay();
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not trigger a redundant write back to DataCache.
        binding.sAuthor.setChecked(audioPlay);
        binding.sAuthor.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 保存音频播放设置
            DataCache.getInstance().setAudioPlay(isChecked);
        });
    }
}
