/*
 * Shows a list of places, each with a name, an address and an icon, and passes a tapped row's
 * place to an optional listener. A tag of 0 gets a bundled local icon and its own address color.
 * Any other tag is looked up in the config list to find an image URL, which Glide loads.
 * removeItem changes the same list the caller passed in, then redraws every row.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.AddressBean;
import com.zalderen.family.bean.ConfigImgUrl;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ItemViewHolder> {
    private OnClickListener onClickListener;
    private final Context mContext;
    private List<AddressBean> dataList;
    /**
     * Tag-to-image-URL pairs that getImgUrl searches; the constructor replaces this empty default
     * with the caller's list.
     */
    private List<ConfigImgUrl> configList = new ArrayList<>();


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Both lists are kept by reference, so removeItem changes the caller's list, and outside edits
     * appear on the next bind.
     */
    public AddressAdapter(Context mContext, List<AddressBean> dataList, List<ConfigImgUrl> configList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.configList = configList;
    }

    public interface OnClickListener {
        void onAction(AddressBean item);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_type_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        AddressBean item = dataList.get(position);

        holder.tv_name.setText(item.getPlaceName());
        holder.tv_address.setText(item.getAddress());
        // The color is set in both branches because holders are recycled; a row left unset would
        // keep the previous row's color.
        if (item.getTag() != 0) {
            holder.tv_address.setTextColor(Color.parseColor("#000000"));
        } else {
            holder.tv_address.setTextColor(Color.parseColor("#B2BC12"));
        }
        if (item.getTag() == 0) {
            holder.iv_icon.setImageResource(R.mipmap.icon_local);
        } else {
            String url = getImgUrl(item.getTag());
            Glide.with(mContext).load(url).into(holder.iv_icon);
        }

        // The lambda captures this bind's item, so each rebind replaces the listener and a tap
        // reports the row now shown.
        holder.ll_item.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onAction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;
        public TextView tv_name;
        public TextView tv_address;
        public LinearLayout ll_item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_address = itemView.findViewById(R.id.tv_address);
            this.ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Scans the whole list without stopping, so with duplicate tags the last match wins; with no
     * match it returns the initial empty string. Example: tags [1, 2, 1] and type 1 give the third
     * entry's URL.
     */
    private String getImgUrl(int type) {
        String url = "";
        for (int i = 0; i < configList.size(); i++) {
            ConfigImgUrl item = configList.get(i);
            if (type == item.getTag()) {
                url = item.getImgUrl();
            }
        }
        return url;
    }

    /**
     * Out-of-range indexes are ignored; a valid one removes the entry and refreshes every row
     * instead of animating a single removal.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < dataList.size()) {
            dataList.remove(index);
            notifyDataSetChanged();
        }
    }
}
