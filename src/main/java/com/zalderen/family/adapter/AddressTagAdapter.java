/*
 * Shows each place in the given list as a single text row with its place name; rows have no click
 * handling.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.AddressBean;

import java.util.List;

public class AddressTagAdapter extends RecyclerView.Adapter<AddressTagAdapter.ItemViewHolder> {
    private final Context mContext;
    /**
     * Kept by reference, so changes to the caller's list appear once the adapter is notified.
     */
    private List<AddressBean> dataList;


    public AddressTagAdapter(Context mContext, List<AddressBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_address_tag_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Only the place name is bound; the other AddressBean fields are not used here.
        AddressBean item = dataList.get(position);

        holder.tv_name.setText(item.getPlaceName());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Static because it needs nothing from the adapter; it holds the name view so binding skips
     * repeated lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
