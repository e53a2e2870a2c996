/*
 * Shows a grid of emoji pictures given as drawable resource IDs and passes the tapped position to
 * an optional listener. Rows are reused through a holder stored in each view's tag.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderen.family.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private OnClickListener onClickListener;
    /**
     * Each entry is a drawable resource ID passed directly to setImageResource.
     */
    private final List<Integer> dataList;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public interface OnClickListener {
        void onClick(int type);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public EmojiAdapter(Context mContext, List<Integer> dataList) {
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
        // Every row shares id 0.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        // New rows are inflated and tagged with their holder; reused rows get the holder back from
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_emoji, null);
            holder = new EmojiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        int item = dataList.get(position);
        holder.iv_emoji.setImageResource(item);

        // Set again on each bind so a reused row reports its current position; the listener gets
        // the position, not the resource ID.
        holder.ll_item.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
        });

        return convertView;
    }

    @SuppressLint("NonConstantResourceId")
    public static class EmojiViewHolder {
        public ImageView iv_emoji;
        public LinearLayout ll_item;

        public EmojiViewHolder(View view) {
            this.iv_emoji = view.findViewById(R.id.iv_emoji);
            this.ll_item = view.findViewById(R.id.ll_item);
        }
    }
}
