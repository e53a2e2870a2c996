/*
 * Lists health readings, one row per EcgItem, each with its name, value and unit. The item's level
 * code becomes a HealthLevel, which picks the value color and, together with the item's deviation
 * direction, decides whether an up or down arrow is shown. Tapping a row's tip icon reports the
 * view and position to the listener given at construction.
 */
package com.zalderen.family.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.bean.EcgItem;
import com.zalderen.family.bean.HealthLevel;

import java.util.List;

public class SleepAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater layoutInflater;
    private List<EcgItem> dataList;
    private OnItemTipClickListener tipsClickListener;

    public SleepAdapter(Activity context, List<EcgItem> dataList, OnItemTipClickListener tipsClickListener) {
        mContext = context;
        this.dataList = dataList;
        this.layoutInflater = LayoutInflater.from(context);
        this.tipsClickListener = tipsClickListener;
    }

    public interface OnItemTipClickListener {
        void onItemClick(View v, int position);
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
        return 0;
    }

    public static class ViewHolder {
        public TextView tv_title;
        public TextView tv_value;
        public TextView tv_unit;
        public TextView tv_status;
        public TextView tv_arrow;      // 偏离箭头
        public ImageView iv_tips;
        public LinearLayout ll_item;

        public ViewHolder(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_value = view.findViewById(R.id.tv_value);
            tv_unit = view.findViewById(R.id.tv_unit);
            tv_status = view.findViewById(R.id.tv_status);
            tv_arrow = view.findViewById(R.id.tv_arrow);
            iv_tips = view.findViewById(R.id.iv_tips);
            ll_item = view.findViewById(R.id.ll_item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflates the row and caches its holder on first use; otherwise the cached holder is
            // read from the view's tag.
            convertView = layoutInflater.inflate(R.layout.adapter_sleep_item, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // 绑定数据
        EcgItem item = dataList.get(position);
        mHolder.tv_title.setText(item.getHealthTypeName());
        mHolder.tv_unit.setText(item.getUnit());
        mHolder.tv_value.setText(item.getValue());

        // 点击事件
        if (tipsClickListener != null) {
            // The listener is attached on every bind so that the captured position matches the row
            // currently shown.
            mHolder.iv_tips.setOnClickListener(v -> tipsClickListener.onItemClick(v, position));
        }

        // 根据 levelCode 获取等级
        HealthLevel level = HealthLevel.Companion.fromCode(item.getLevelCode());

        // 数值和单位颜色：优先用枚举，后备用 levelColor 字段
        Integer dataColor = level.getDataColor();
        // When the level defines no data color, the item's own levelColor string is parsed
        // instead, falling back to black.
        int color = dataColor != null
                ? dataColor
                : parseLevelColor(item.getLevelColor());
        mHolder.tv_value.setTextColor(color);
        mHolder.tv_unit.setTextColor(color);

        // 箭头颜色 + 偏离箭头
        String deviationDirection = item.getDeviationDirection();
        String arrowText = "";
        // Only the exact strings high and low produce an arrow; any other value, including null,
        // leaves the text empty.
        if ("high".equals(deviationDirection)) {
            arrowText = "↑";
        } else if ("low".equals(deviationDirection)) {
            arrowText = "↓";
        }

        Integer arrowColor = level.getArrowColor();
        // The arrow shows only when there is a direction and the level defines an arrow color;
        // otherwise it is hidden, which also clears any arrow left on a recycled row.
        if (!arrowText.isEmpty() && arrowColor != null) {
            mHolder.tv_arrow.setText(arrowText);
            mHolder.tv_arrow.setTextColor(arrowColor);
            mHolder.tv_arrow.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_arrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 后备颜色解析：解析 levelColor，为空或无效时返回黑色
     */
    private int parseLevelColor(String hexColor) {
        // Null or empty input gives black; otherwise Color.parseColor reads forms such as #RRGGBB
        // or #AARRGGBB, and any string it rejects with IllegalArgumentException also gives black.
        if (hexColor == null || hexColor.isEmpty()) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(hexColor);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
