/*
 * Shows a list of HealthData records in a RecyclerView, each row giving a date, an icon and a tap
 * target. The typeIndex passed to the constructor is fixed for the adapter's life and picks two
 * things: the row icon through resourceId(), and which record fields are read. Type 0 shows the
 * createTime text and reports getDetectId() on tap, while every other type formats getAddTime() as
 * a timestamp and reports getId(). Taps reach the caller only through the OnClickListener given to
 * setOnClickListener, which may be set before or after rows are bound because it is read at click
 * time.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.util.DateUtils;

import java.util.List;

public class HealthRecordAdapter extends RecyclerView.Adapter<HealthRecordAdapter.BaseViewHolder> {

    private Context mContext;

    /**
     * Held by reference, so changes to the caller's list appear only after the caller notifies
     * this adapter; getItemCount reads its size on each call.
     */
    private final List<HealthData> mValues;
    private final int typeIndex;

    private HealthRecordAdapter.OnClickListener onClickListener;

    public void setOnClickListener(HealthRecordAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public HealthRecordAdapter(Context mContext, List<HealthData> values, int typeIndex) {
        this.mContext = mContext;
        this.mValues = values;
        this.typeIndex = typeIndex;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_health_layout, parent, false);
        // Only ViewHolder is ever created here, which is what lets onBindViewHolder cast the
        // BaseViewHolder it receives.
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(HealthRecordAdapter.BaseViewHolder _viewHolder, int position) {
        if (typeIndex == 0) {
            HealthData bean = mValues.get(position);
            ViewHolder holder = (ViewHolder) _viewHolder;
            holder.tv_date.setText(bean.getCreateTime());
            holder.iv_icon.setImageResource(resourceId());
            // The status label stays hidden for every row in both branches.
            holder.tv_status.setVisibility(View.INVISIBLE);
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(bean.getDetectId());
                }
            });

        } else {
            HealthData bean = mValues.get(position);
            ViewHolder holder = (ViewHolder) _viewHolder;
            // Non-zero types hold a timestamp, so it is formatted here with the full date-and-time
            // pattern, while type 0 already holds display text.
            String text = DateUtils.timestampToDate(bean.getAddTime(), "yyyy-MM-dd HH:mm:ss");
            holder.tv_date.setText(text);
            holder.iv_icon.setImageResource(resourceId());
            holder.tv_status.setVisibility(View.INVISIBLE);
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(bean.getId().toString());
                }
            });

        }
    }

    /**
     * Maps typeIndex to the row icon: 0, 1 and 2 each have their own icon, and any other value,
     * such as 3, falls through to the sleep icon.
     */
    private int resourceId() {
        switch (typeIndex) {
            case 0:
                return R.mipmap.icon_my_record_scan;
            case 1:
                return R.mipmap.icon_my_record_blood;
            case 2:
                return R.mipmap.icon_my_record_heart;
        }
        return R.mipmap.icon_my_record_sleep;
    }

    public class ViewHolder extends BaseViewHolder {

        public TextView tv_date;
        public ImageView iv_icon;
        public TextView tv_status;
        public LinearLayout ll_item;

        public ViewHolder(View view) {
            super(view);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_status = itemView.findViewById(R.id.tv_status);
            this.ll_item = itemView.findViewById(R.id.ll_item);
        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public interface OnClickListener {
        void onClick(String id);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
