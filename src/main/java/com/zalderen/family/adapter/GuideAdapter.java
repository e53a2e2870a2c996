/*
 * Shows guide screens in a RecyclerView, pairing each animated GIF in images with the caption at
 * the same index in titles. The row count comes from images alone, so titles must hold at least as
 * many entries or binding a later row throws from List.get.
 */
package com.zalderen.family.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
    private Activity mContext;
    private List<String> images;
    private List<String> titles;

    public GuideAdapter(Activity context, List<String> images, List<String> titles) {
        this.images = images;
        this.titles = titles;
        this.mContext = context;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_guide_item, parent, false);
        return new GuideViewHolder(view);
    }

    /**
     * Glide is started from the Activity, so each request follows that Activity's lifecycle; asGif
     * asks for an animated decode of the image.
     */
    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        // 加载GIF图片
        Glide.with(mContext)
                .asGif()
                .load(images.get(position))
                .into(holder.imageView);

        // 设置标题
        holder.titleTextView.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it caches the image and title views
     * of one row.
     */
    static class GuideViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleTextView;

        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_guide_image);
            titleTextView = itemView.findViewById(R.id.tv_guide_title);
        }
    }
}
