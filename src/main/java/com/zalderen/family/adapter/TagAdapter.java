/*
 * Shows a list of strings as tag rows in a RecyclerView; each row is inflated from
 * adapter_tag_layout and the string is set on its one text view.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ItemViewHolder> {

    //上下文以及数据源
    private final Context mContext;
    private List<String> dataList=new ArrayList<>();

    public TagAdapter(Context mContext,List<String> list) {
        this.mContext = mContext;
        // The caller's list replaces the default empty one and is read directly, so changes to it
        // show up after the caller notifies the adapter.
        dataList=list;
    }

    //内部类
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public ItemViewHolder(View view) {
            super(view);
            tv_name =  view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The position indexes straight into the list, and the item count is the list size.
        String item = dataList.get(position);
        holder.tv_name.setText(item);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
