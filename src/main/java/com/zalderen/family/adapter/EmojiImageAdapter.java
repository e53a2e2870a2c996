/*
 * Feeds a list of image URLs into an AdapterView: each position inflates or reuses a cell, loads
 * its URL with Glide and reports taps by position through the nested OnClickListener. The holder
 * is stored in the view's tag so a reused view skips the findViewById lookups.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderen.family.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class EmojiImageAdapter extends BaseAdapter {
    private Context mContext;
    private final List<String> dataList;
    private LayoutInflater layoutInflater;
    /**
     * Read when a tap happens, not at bind time, so a listener set after the cells are built still
     * gets taps; while it is null, taps do nothing.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public EmojiImageAdapter(Context context, List<String> data){
        this.mContext = context;
        this.dataList = data;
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        if (convertView == null) {
            // A fresh cell gets its holder built once here; the else branch recovers it from the
            // tag of a reused view.
            convertView = layoutInflater.inflate(R.layout.adapter_emoji_image, null);
            // 获取并缓存控件
            //获得EmojiViewHolder容器对象
            holder=new EmojiViewHolder(convertView);
            //添加到缓存
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        String imageUrl = dataList.get(position);
        Glide.with(mContext).load(imageUrl).into(holder.iv_pic);

        // The click lambda is set again on every call so a reused cell reports its current
        // position, not the one it was first built for.
        holder.ll_item.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
        });

        return convertView;
    }

    public static class EmojiViewHolder {
        public ImageView iv_pic;
        public LinearLayout ll_item;

        public EmojiViewHolder(View inflate) {
            iv_pic = inflate.findViewById(R.id.iv_pic);
            ll_item = inflate.findViewById(R.id.ll_item);
        }
    }

    public interface OnClickListener {
        void onClick(int index);
    }
}
