/*
 * Turns family activity records into banner slides showing a timestamp, a title, a unit, a value
 * and an icon. Each record holds a JSON string that Gson parses into a PushMessage, which supplies
 * the value. The record's interaction type chooses the title, unit and icon. Types 3, 4, 17, 5 and
 * 6 are handled, and any other type shows only the date.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.FamilyDynamicBean;
import com.zalderen.family.bean.PushMessage;
import com.zalderen.family.util.DateUtils;
import com.google.gson.Gson;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * The banner base class owns the data list and calls onCreateHolder and onBindView for each slide.
 */
public class CustomBannerAdapter extends BannerAdapter<FamilyDynamicBean, CustomBannerAdapter.TextViewHolder> {

    public CustomBannerAdapter(List<FamilyDynamicBean> datas) {
        super(datas);
    }

    @Override
    public CustomBannerAdapter.TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_custom, parent, false);
        return new CustomBannerAdapter.TextViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindView(CustomBannerAdapter.TextViewHolder holder, FamilyDynamicBean data, int position, int size) {
        // The date is set before the JSON checks, so it shows even when the payload is missing or
        // unusable; the format is month/day with 24-hour time.
        String date = DateUtils.timestampToDate(data.getAddTime(), "MM/dd HH:mm:ss");
        holder.tv_date.setText(date);
        // The other fields are cleared first because holders are reused across slides.
        holder.tv_title.setText("");
        holder.tv_unit.setText("");
        holder.tv_value.setText("");
        holder.iv_icon.setImageDrawable(null);

        String json = data.getResult();
        // On these early returns, title, unit, value and icon stay empty, so a recycled holder
        // does not show the previous slide's content.
        if (json == null || json.isEmpty()) {
            return;
        }

        // A new Gson is made on every bind; malformed JSON makes fromJson throw, and nothing here
        // catches it.
        PushMessage message = new Gson().fromJson(json, PushMessage.class);
        if (message == null) {
            return;
        }

        int type = data.getInteractionType();
        // Each handled type shows the message value as its raw string, except the sleep type,
        // which is converted.
        if (type == 3) {
            holder.tv_title.setText("健康快扫");
            holder.tv_unit.setText("项异常");
            holder.tv_value.setText(message.getValue());
            holder.iv_icon.setImageResource(R.drawable.icon_map_scan);
        } else if (type == 4 || type == 17) {
            holder.tv_title.setText("血糖监测");
            holder.tv_unit.setText("mmol/L");
            holder.tv_value.setText(message.getValue());
            holder.iv_icon.setImageResource(R.drawable.icon_map_blood);
        } else if (type == 5) {
            holder.tv_title.setText("心电监测");
            holder.tv_unit.setText("bpm");
            holder.tv_value.setText(message.getValue());
            holder.iv_icon.setImageResource(R.drawable.icon_map_heart);
        } else if (type == 6) {
            holder.tv_title.setText("睡眠监测");
            holder.tv_unit.setText("小时");
            // The sleep value is a whole number of seconds shown as hours with one decimal.
            // Example: "27000" gives 27000 / 3600.0 = 7.5. A string that is not an integer throws
            // NumberFormatException.
            int sum = Integer.parseInt(message.getValue());
            String value = String.format("%.1f", sum / 3600.0f);
            holder.tv_value.setText(value);
            holder.iv_icon.setImageResource(R.drawable.icon_map_sleep);
        }
    }


    /**
     * Holds the five views of item_banner_custom so binding does not search the view tree each
     * time.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_date;
        TextView tv_value;
        TextView tv_unit;
        ImageView iv_icon;

        public TextViewHolder(@NonNull View view) {
            super(view);
            this.tv_title = view.findViewById(R.id.tv_title);
            this.tv_date = view.findViewById(R.id.tv_date);
            this.tv_value = view.findViewById(R.id.tv_value);
            this.tv_unit = view.findViewById(R.id.tv_unit);
            this.iv_icon = view.findViewById(R.id.iv_icon);
        }
    }
}
