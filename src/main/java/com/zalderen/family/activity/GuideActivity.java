/*
 * Runs the first-launch introduction. A ViewPager2 shows the guide GIFs through GuideAdapter, a
 * row of dots tracks the current page, and a continue button steps forward until it opens
 * MainActivity and finishes. The index field is shared by the swipe callback and the button, so
 * swiping and tapping stay in step.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.zalderen.family.R;
import com.zalderen.family.adapter.GuideAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.databinding.ActivityGuideBinding;

import java.util.Arrays;
import java.util.List;

public class GuideActivity extends BaseActivity<ActivityGuideBinding> {

    private final List<String> images = Arrays.asList(
            "file:///android_asset/guide_1.gif",
            "file:///android_asset/guide_2.gif",
            "file:///android_asset/guide_3.gif");
    private final List<String> titles = Arrays.asList("把家人常去的地方记下来\n偶尔走远一点，也能第一时间知道",
            "记录家人的健康点滴与变化\n让牵挂触手可及","AI多维读懂健康与日常\n让关心，自然发生在每一天",
            "随心选购传递美好与牵挂，\n让心意，轻松抵达每位家人");
    private ViewPager2 viewPager;
    private LinearLayout layoutIndicator;
    private GuideAdapter adapter;
    /**
     * Current page, updated by onPageSelected and advanced by the continue button.
     */
    private int index=0;

    @Override
    protected ActivityGuideBinding getViewBinding(LayoutInflater inflater) {
        return ActivityGuideBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = binding.viewPager;
        layoutIndicator = binding.layoutIndicator;

        adapter = new GuideAdapter(this, images,titles);
        viewPager.setAdapter(adapter);
        setupIndicator();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                index = position;
                // The label is reset first so that swiping back from the last page restores the
                // normal text; only the last image's page gets the final label.
                binding.tvContinue.setText("继续");
                if(index == images.size()-1){
                    binding.tvContinue.setText("开始体验");
                }
                updateIndicator(position);
            }
        });

        binding.tvContinue.setOnClickListener(v->{
            index++;
            viewPager.setCurrentItem(index);
            // The end is detected after incrementing: with three images, a tap on page 2 makes
            // index 3, which equals images.size() and launches MainActivity.
            if(index==images.size()){
                gotoNext();
            }
        });

    }

    private void setupIndicator() {
        // One dot per adapter item, so the dot count follows GuideAdapter rather than the images
        // list.
        int dotCount = adapter.getItemCount();
        ImageView[] dots = new ImageView[dotCount];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margins are in pixels, and one LayoutParams instance is shared by every dot.
        params.setMargins(8, 0, 8, 0);

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.indicator_inactive); // 初始未选中
            dots[i].setLayoutParams(params);
            layoutIndicator.addView(dots[i]);
        }

        // 默认选中第一项
        updateIndicator(0);
    }

    /**
     * Repaints every dot so that only the one at position is active; a position outside the dot
     * range leaves all dots inactive.
     */
    private void updateIndicator(int position) {
        int childCount = layoutIndicator.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView dot = (ImageView) layoutIndicator.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.indicator_active);
            } else {
                dot.setImageResource(R.drawable.indicator_inactive);
            }
        }
    }

    /**
     * finish() removes the guide from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void gotoNext() {
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        finish();
    }
}
