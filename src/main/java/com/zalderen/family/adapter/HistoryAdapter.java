/*
 * Lists history records with a formatted time, an address and an address name, but only while the
 * list is expanded. getItemCount returns the full size of the supplied list when isExpand is true
 * and zero otherwise. So setExpand(true) shows every record, and setExpand(false) or updateData()
 * hides them all. Both call notifyDataSetChanged() so the RecyclerView rereads the count.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemViewHolder> {

    private Context mContext;
    private boolean isExpand;

    private List<HistoryRecord> items = new ArrayList<>();

    /**
     * Kept by reference from the constructor; the RecyclerView only sees changes to it after
     * updateData or setExpand triggers a refresh.
     */
    private List<HistoryRecord> historyList;

    public HistoryAdapter(Context context, List<HistoryRecord> list) {
        this.mContext = context;
        this.historyList = list;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_route, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        HistoryRecord record = historyList.get(position);
        // The record time is narrowed with intValue() before formatting, and the short pattern
        // drops the year.
        String dates = DateUtils.timestampToDate(record.getRecordTime().intValue(), "MM-dd HH:mm");
        holder.tv_date.setText(dates);
        holder.tv_address.setText(record.getAddress());
        holder.tv_address_name.setText(record.getAddressName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Called after the data changes; it also collapses the list, so the caller must call
     * setExpand(true) again to show rows.
     */
    public void updateData() {
        this.isExpand = false;
        notifyDataSetChanged();
    }

    public void setExpand(boolean isExpand){
        this.isExpand = isExpand;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (isExpand) {
            return historyList.size();
        }
        return 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_date, tv_address, tv_address_name;
        public LinearLayout ll_item;

        public ItemViewHolder(View view) {
            super(view);
            this.tv_date = view.findViewById(R.id.tv_date);
            this.tv_address = view.findViewById(R.id.tv_address);
            this.tv_address_name = view.findViewById(R.id.tv_address_name);
            this.ll_item = view.findViewById(R.id.ll_item);
        }
    }

}
