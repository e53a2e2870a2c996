/*
 * Shows one RecyclerView row per CommentBean, with the commenter's nickname and one of six bundled
 * emoji icons picked by the bean's emoji code. The list given to the constructor is kept by
 * reference, so changes to it appear after the owner notifies the adapter.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.CommentBean;

import java.util.List;

public class EmojiListAdapter extends RecyclerView.Adapter<EmojiListAdapter.EnojiViewHolder> {
    private final List<CommentBean> mValues;
    private Context mContext;

    public EmojiListAdapter(Context context, List<CommentBean> items) {
        mContext = context;
        mValues = items;
    }

    @Override
    public EnojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against parent with attachToRoot false gives the row its layout params from
        // the RecyclerView without adding it to the parent here.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_emoji_layout, parent, false);

        return new EnojiViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(EnojiViewHolder holder, int position) {
        CommentBean bean = mValues.get(position);
        holder.tv_name.setText(bean.getUserNickname());
        // Codes "1" to "6" map to icon_emoji_1 to icon_emoji_6; for example a code of "3" sets
        // icon_emoji_3. Any other string leaves the icon view untouched. A null code throws,
        // because a switch on a String calls hashCode on it.
        String emojiCode = bean.getEmojiCode();
        switch (emojiCode) {
            case "1":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_1);
                break;
            case "2":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_2);
                break;
            case "3":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_3);
                break;
            case "4":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_4);
                break;
            case "5":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_5);
                break;
            case "6":
                holder.iv_icon.setImageResource(R.mipmap.icon_emoji_6);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Finds the row's three views once per inflated row, so binding only has to set text and an
     * image.
     */
    public class EnojiViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
        public LinearLayout ll_item;

        public EnojiViewHolder(View inflate) {
            super(inflate);
            tv_name = inflate.findViewById(R.id.tv_name);
            iv_icon = inflate.findViewById(R.id.iv_icon);
            ll_item = inflate.findViewById(R.id.ll_item);
        }
    }
}
