package com.zalderen.family.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.HealthLevel;

import java.util.List;

/**
 * 血糖报告的指标网格：每格名称、数值与单位，数值按等级着色。持有调用方的列表，改动后 notifyDataSetChanged。
 */
public class BloodGlucoseAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final List<EcgItem> dataList;

    public BloodGlucoseAdapter(Activity context, List<EcgItem> dataList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_blood_glucose_item, parent, false);
        }
        EcgItem item = dataList.get(position);
        TextView tvTitle = convertView.findViewById(R.id.tv_title);
        TextView tvValue = convertView.findViewById(R.id.tv_value);
        TextView tvUnit = convertView.findViewById(R.id.tv_unit);
        tvTitle.setText(item.getHealthTypeName());
        tvValue.setText(item.getValue());
        tvUnit.setText(item.getUnit());
        Integer color = HealthLevel.Companion.fromCode(item.getLevelCode()).getDataColor();
        tvValue.setTextColor(color != null ? color : Color.BLACK);
        return convertView;
    }
}
