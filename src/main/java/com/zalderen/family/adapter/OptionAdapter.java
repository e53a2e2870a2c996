/*
 * Renders address options in a dropdown, showing each place name with its address and marking one
 * row as selected. The selection is set from outside through setSelectedPosition and redrawn in
 * getView.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.bean.AddressBean;

import java.util.List;

/**
 * 自定义下拉列表适配器
 */
public class OptionAdapter extends ArrayAdapter<AddressBean> {
    private Context context;
    private List<AddressBean> dataList;
    /**
     * -1 means no row is marked, since no position equals it.
     */
    private int selectedPosition = -1;

    public OptionAdapter(Context context, List<AddressBean> dataList) {
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Refreshes all rows, so both the previously marked row and the new one redraw.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row's views and caches them on first use; recycled rows reuse the cached
        // holder from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dropdown_option, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_option_name);
            holder.tvValue = convertView.findViewById(R.id.tv_option_value);
            holder.ivIcon = convertView.findViewById(R.id.iv_option_icon);
            holder.vSelected = convertView.findViewById(R.id.v_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressBean bean = dataList.get(position);
        holder.tvName.setText(bean.getPlaceName());
        holder.tvValue.setText(bean.getAddressName());
        // The marker view is optional in the layout; when present, it shows only on the selected
        // position.
        if (holder.vSelected != null) {
            holder.vSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
        ImageView ivIcon;
        View vSelected;
    }
}
