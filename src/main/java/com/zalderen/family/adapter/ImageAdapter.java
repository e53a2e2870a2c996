/*
 * Feeds image addresses to a Banner carousel, one page per string. Each page is a NiceImageView
 * with rounded corners that fills the page and crops its image to fit, and Glide loads the string
 * for that position into it. updateData replaces the contents of the banner library's mDatas list
 * in place and refreshes every page.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalderen.family.view.NiceImageView;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<String, ImageHolder> {
    private Context context;

    public ImageAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    public void updateData(List<String> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        NiceImageView niceImageView = new NiceImageView(parent.getContext());
        niceImageView.setCornerRadius(12); // 设置圆角大小
        niceImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        niceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(niceImageView);
    }

    @Override
    public void onBindView(ImageHolder holder, String data, int position, int size) {
        // Glide's requests follow the constructor's context rather than the individual page view.
        Glide.with(context)
                .load(data)
                .into(holder.imageView);
    }
}
