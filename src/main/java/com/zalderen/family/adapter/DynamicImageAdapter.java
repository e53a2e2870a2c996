/*
 * Shows a list of image URLs in an AdapterView, loading each as a bitmap with Glide into a custom
 * target kept on the row holder. With several images every cell is a 100dp square. A single image
 * is sized by its own aspect ratio: 200dp tall if portrait, otherwise 150dp wide. Taps pass the
 * row position to an optional listener.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class DynamicImageAdapter extends BaseAdapter {
    private OnClickListener onClickListener;
    private final List<String> dataList;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public interface OnClickListener {
        void onClick(int type);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public DynamicImageAdapter(Context mContext, List<String> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_image, null);
            holder = new EmojiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        String item = dataList.get(position);
        // A copy is needed because holder is assigned in two branches, so the anonymous target
        // cannot capture it.
        EmojiViewHolder finalHolder = holder;
        // The holder's previous request is cleared first so a reused row cannot receive the bitmap
        // of the URL it showed before.
        Glide.with(mContext).clear(holder.target);
        holder.target = Glide.with(mContext).asBitmap().load(item).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    int height = AppUtil.dpI(mContext, 100.0F);
                    int width = AppUtil.dpI(mContext, 100.0F);
                    // The size follows the list size when the bitmap arrives, not at bind time.
                    if (dataList.size() == 1) {
                        int rH = resource.getHeight();
                        int rW = resource.getWidth();
                        // Example for a single 1000x2000 bitmap, if 200dp is 600px: height 600,
                        // width 600 * 1000 / 2000 = 300. Integer division truncates, and a square
                        // bitmap takes the else branch.
                        if (rH > rW) {
                            height = AppUtil.dpI(mContext, 200.0F);
                            width = height * resource.getWidth() / resource.getHeight();
                        } else {
                            width = AppUtil.dpI(mContext, 150.0F);
                            height = width * resource.getHeight() / resource.getWidth();
                        }
                    }
                    // The cast needs the image view's parent to be a LinearLayout; the params
                    // object is changed in place, not set again.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) finalHolder.iv_pic.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    finalHolder.iv_pic.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            // Called when Glide clears this target, for example by the clear call on rebind, so
            // the old bitmap leaves the view.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                finalHolder.iv_pic.setImageDrawable(placeholder);
            }
        });

        // The listener receives the row position, despite its parameter name.
        holder.ll_item.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
        });

        return convertView;
    }

    @SuppressLint("NonConstantResourceId")
    public static class EmojiViewHolder {
        public ImageView iv_pic;
        public LinearLayout ll_item;
        /**
         * Kept per row so the next bind can cancel this load; it stays null until the first load.
         */
        CustomTarget<Bitmap> target;

        public EmojiViewHolder(View view) {
            this.iv_pic = view.findViewById(R.id.iv_pic);
            this.ll_item = view.findViewById(R.id.ll_item);
        }
    }
}
