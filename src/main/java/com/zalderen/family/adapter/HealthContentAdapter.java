/*
 * Builds a two-row health report from one list of HealthDataItem readings plus a HealthData
 * header. Row 0 shows each reading in its own tile, with a date, an audio button and an analyse
 * button. Row 1 shows a headline with the count of abnormal readings, a report date and a nested
 * vertical list of every reading. Both rows and the nested adapter read the same dataList, and
 * both rows read healthData, so setHealthData must be called before the first bind. Taps go out
 * through OnClickActionListener, which is looked up when each tap happens.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.HealthData;
import com.zalderen.family.bean.HealthDataItem;
import com.zalderen.family.util.ColorUtil;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.ShakeAnimationUtil;
import com.zalderen.family.view.RotatedTextParallelLineView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HealthContentAdapter extends RecyclerView.Adapter<HealthContentAdapter.BaseViewHolder> {
    private Context context;
    /**
     * The constructor replaces this initial list; the nested adapter reads the field when it
     * binds, so it sees the same list as the outer rows.
     */
    private List<HealthDataItem> dataList = new ArrayList<>();
    /**
     * Gives the creation time for row 0 and the add time for row 1; if it is null, binding either
     * row throws.
     */
    private HealthData healthData;
    private OnClickActionListener actionListener;

    /**
     * A single nested adapter instance, attached to whichever row-1 view binds, that lists each
     * reading as a line with name, value and unit plus a status tag.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_health_item_layout, parent, false);
            return new ItemViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            HealthDataItem healthDataItem = dataList.get(position);
            // For example name "Heart rate", value 72 and unit "bpm" give "Heart rate: 72bpm,"
            // with no space before the unit.
            String format = healthDataItem.getName()+": "+healthDataItem.getValue()+healthDataItem.getUnit()+",";
            viewHolder.tv_value.setText(format);
            viewHolder.tv_state.setText(healthDataItem.getStatus());
            int greenColor = context.getResources().getColor(R.color.green,null);
            int orangeColor = context.getResources().getColor(R.color.orange,null);
            // Colors and drawables are looked up again on every bind; both drawables are fetched
            // first so the branch below only has to pick one.
            Drawable d_n = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_tag_n, null);
            Drawable d_u = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_tag_u, null);
            // The normal look is set first and the warning case then overrides it, so a reused
            // line that once showed a warning returns to the normal tag and green text.
            viewHolder.v_tag.setBackground(d_n);
            viewHolder.tv_state.setTextColor(greenColor);
            if (healthDataItem.isWarning()) {
                viewHolder.v_tag.setBackground(d_u);
                viewHolder.tv_state.setTextColor(orangeColor);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the same dataList as the outer rows, so the nested list shows every reading,
            // warnings and normal alike.
            return dataList.size();
        }

        // Caches the tag view and the two text views of one reading line.
        class ItemViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout ll_item;
            public View v_tag;
            public TextView tv_value;
            public TextView tv_state;

            public ItemViewHolder(View inflate) {
                super(inflate);
                v_tag = inflate.findViewById(R.id.v_tag);
                tv_value = inflate.findViewById(R.id.tv_value);
                tv_state = inflate.findViewById(R.id.tv_state);
            }
        }
    };

    /**
     * The list is kept by reference, so the owner can fill or change it later and then notify the
     * adapter; getItemCount checks on every call whether the list is empty.
     */
    public HealthContentAdapter(Context context, List<HealthDataItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setActionListener(OnClickActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setHealthData(HealthData healthData) {
        this.healthData = healthData;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 inflates the tile layout for row 0, and any other
        // value inflates the report layout.
        if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_content_one_layout, parent, false);
            return new OneViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_content_two_layout, parent, false);
            return new TwoViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The type is worked out again from the position, and it gives the same answer that
        // onCreateViewHolder used, so the cast below matches the holder that was built.
        if (getItemViewType(position) == 1) {
            OneViewHolder viewHolder = (OneViewHolder) holder;
            String createTime = healthData.getCreateTime();

            // createTime is shown as it comes, after a fixed label, while row 1 formats addTime
            // itself.
            String format = "监测日期：" + createTime;
            viewHolder.tv_date.setText(format);

            //底部按钮抖动提示
            ShakeAnimationUtil.stopShake(viewHolder.ll_footer);
            ShakeAnimationUtil.startShake(viewHolder.ll_footer,20,1000);

            // Loads one fixed remote picture into the person image; it is the same for every
            // report.
            Glide.with(context).load("https://cdn.example/img/gallery/202512/1767062081EXzNMBk6XyDwyYG1s3.jpeg").into(viewHolder.iv_person);

            // Each reading fills the tile chosen by its type string; a later reading of the same
            // type overwrites an earlier one, and a type that matches no case changes nothing.
            for (int i = 0; i < dataList.size(); i++) {
                HealthDataItem healthDataItem = dataList.get(i);
                // toString turns the reading's value into the tile text, so a null value stops the
                // loop with an exception.
                String value = healthDataItem.getValue().toString();
                String color = healthDataItem.getColor();
                // The color string is parsed once and used for both the number and its unit text.
                int parseColor = ColorUtil.parseColor(color);
                String type = healthDataItem.getType();
                // A null type throws here, because a switch on a String calls hashCode on it.
                switch (type) {
                    case "blood_oxygen":
                        viewHolder.ll_xy.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_oxygen_saturation.setText(value);
                        viewHolder.iv_oxygen_saturation.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_oxygen_saturation.setTextColor(parseColor);
                        viewHolder.tv_oxygen_saturation_unit.setTextColor(parseColor);
                        break;
                    case "heart_rate":
                        viewHolder.ll_xl.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_heart_rate.setText(value);
                        viewHolder.iv_heart_rate.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_heart_rate.setTextColor(parseColor);
                        viewHolder.tv_heart_rate_unit.setTextColor(parseColor);
                        break;
                    case "systolic_bp":
                        viewHolder.ll_ssy.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_systolic_blood_pressure.setText(value);
                        viewHolder.iv_systolic_blood_pressure.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_systolic_blood_pressure.setTextColor(parseColor);
                        viewHolder.tv_systolic_blood_pressure_unit.setTextColor(parseColor);
                        break;
                    case "diastolic_bp":
                        viewHolder.ll_szy.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_diastolic_blood_pressure.setText(value);
                        viewHolder.iv_diastolic_blood_pressure.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_diastolic_blood_pressure.setTextColor(parseColor);
                        viewHolder.tv_diastolic_blood_pressure_unit.setTextColor(parseColor);
                        break;
                    case "heart_rate_var":
                        viewHolder.ll_xlby.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_rate_variability.setText(value);
                        viewHolder.iv_rate_variability.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_rate_variability.setTextColor(parseColor);
                        viewHolder.tv_tv_rate_variability_unit.setTextColor(parseColor);
                        break;
                    case "respiratory_rate":
                        viewHolder.ll_hx.setBackground(healthDataItem.getDrawable());
                        viewHolder.tv_respiration_rate.setText(value);
                        viewHolder.iv_respiration_rate.setImageResource(healthDataItem.getIconResId());
                        viewHolder.tv_respiration_rate.setTextColor(parseColor);
                        viewHolder.tv_respiration_rate_unit.setTextColor(parseColor);
                        break;
                }
            }

            // onPlay is given iv_audio, the icon inside the tapped button, not the button layout
            // itself.
            viewHolder.ll_audio.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onPlay(viewHolder.iv_audio);
                }
            });

            viewHolder.ll_analyse.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onAnalyse();
                }
            });

        } else {
            TwoViewHolder viewHolder = (TwoViewHolder) holder;

            // Counts readings flagged by isWarning. Zero picks the all-normal headline; any other
            // count builds a headline that includes the count and colors its suffix orange.
            int abnormalCount = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isWarning()) {
                    abnormalCount++;
                }
            }
            if (abnormalCount == 0) {
                viewHolder.tv_head_des.setText("本次报告监测全部正常");
            } else {
                String format = "本次报告共监测出 " + abnormalCount + "项异常";
                String abnormalText = abnormalCount + "项异常";
                SpannableString spannableString = new SpannableString(format);

                // abnormalText is the tail of format, so indexOf finds it at the end. For example,
                // with 2 warnings format is 13 chars and abnormalText "2项异常" is 4, so the orange
                // span covers indices 9 to 13.
                int start = format.indexOf(abnormalText);

                int greenColor = context.getResources().getColor(R.color.green,null);
                int orangeColor = context.getResources().getColor(R.color.orange,null);

                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(orangeColor);

                int end = start + abnormalText.length();
                spannableString.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tv_head_des.setText(spannableString);
            }

            // addTime is multiplied by 1000L, so the product is a long even if addTime is an int,
            // and is then formatted as year-month-day.
            String reportDate = DateUtils.timestampToDate(healthData.getAddTime() * 1000L, "yyyy-MM-dd");

            // The report date is drawn by the custom line view rather than by a TextView.
            viewHolder.parallelCircle.setDateText(reportDate);

            // 设置布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    androidx.recyclerview.widget.RecyclerView.VERTICAL, false);
            // A new layout manager and the shared nested adapter are attached on every bind, so a
            // rebind redraws the reading list from dataList as it stands then.
            viewHolder.recycler_view.setLayoutManager(layoutManager);
            // 设置适配器
            viewHolder.recycler_view.setAdapter(adapter);

            // Like the audio and analyse buttons, share and detail check actionListener only when
            // tapped, so taps made before setActionListener do nothing.
            viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onShare();
                    }
                }
            });

            viewHolder.tv_view_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onViewInfo();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no readings there are no rows at all; otherwise there are exactly two rows,
        // whatever the list size, because all readings are shown inside rows 0 and 1.
        if (dataList.isEmpty()) {
            return 0;
        }
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 1 and every other position type 2; both onCreateViewHolder and
        // onBindViewHolder depend on this split.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * A common base so the outer adapter can hold either row type; the bind step casts it to the
     * concrete holder by view type.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View inflate) {
            super(inflate);
        }
    }

    /**
     * Holds row 0's views: the date, the audio and analyse buttons, the person image, the shaking
     * footer, and six tiles, each with a background layout, icon, value text and unit text.
     */
    static class OneViewHolder extends BaseViewHolder {
        TextView tv_date;

        LinearLayout ll_audio;
        ImageView iv_audio;

        ImageView iv_person;
        LinearLayout ll_analyse;

        LinearLayout ll_footer;

        LinearLayout ll_xl;
        ImageView iv_heart_rate;
        TextView tv_heart_rate;
        TextView tv_heart_rate_unit;

        LinearLayout ll_xlby;
        ImageView iv_rate_variability;
        TextView tv_rate_variability;
        TextView tv_tv_rate_variability_unit;

        LinearLayout ll_hx;
        ImageView iv_respiration_rate;
        TextView tv_respiration_rate;
        TextView tv_respiration_rate_unit;

        LinearLayout ll_ssy;
        ImageView iv_systolic_blood_pressure;
        TextView tv_systolic_blood_pressure;
        TextView tv_systolic_blood_pressure_unit;

        LinearLayout ll_szy;
        ImageView iv_diastolic_blood_pressure;
        TextView tv_diastolic_blood_pressure;
        TextView tv_diastolic_blood_pressure_unit;

        LinearLayout ll_xy;
        ImageView iv_oxygen_saturation;
        TextView tv_oxygen_saturation;
        TextView tv_oxygen_saturation_unit;

        public OneViewHolder(View inflate) {
            super(inflate);
            tv_date = inflate.findViewById(R.id.tv_date);

            ll_audio = inflate.findViewById(R.id.ll_audio);
            iv_audio = inflate.findViewById(R.id.iv_audio);
            iv_person = inflate.findViewById(R.id.iv_person);
            ll_analyse = inflate.findViewById(R.id.ll_analyse);

            ll_footer = inflate.findViewById(R.id.ll_footer);

            ll_xl = inflate.findViewById(R.id.ll_xl);
            iv_heart_rate = inflate.findViewById(R.id.iv_heart_rate);
            tv_heart_rate = inflate.findViewById(R.id.tv_heart_rate);
            tv_heart_rate_unit = inflate.findViewById(R.id.tv_heart_rate_unit);

            ll_xlby = inflate.findViewById(R.id.ll_xlby);
            iv_rate_variability = inflate.findViewById(R.id.iv_rate_variability);
            tv_rate_variability = inflate.findViewById(R.id.tv_rate_variability);
            tv_tv_rate_variability_unit = inflate.findViewById(R.id.tv_tv_rate_variability_unit);

            ll_hx = inflate.findViewById(R.id.ll_hx);
            iv_respiration_rate = inflate.findViewById(R.id.iv_respiration_rate);
            tv_respiration_rate = inflate.findViewById(R.id.tv_respiration_rate);
            tv_respiration_rate_unit = inflate.findViewById(R.id.tv_respiration_rate_unit);

            ll_ssy = inflate.findViewById(R.id.ll_ssy);
            iv_systolic_blood_pressure = inflate.findViewById(R.id.iv_systolic_blood_pressure);
            tv_systolic_blood_pressure = inflate.findViewById(R.id.tv_systolic_blood_pressure);
            tv_systolic_blood_pressure_unit = inflate.findViewById(R.id.tv_systolic_blood_pressure_unit);

            ll_szy = inflate.findViewById(R.id.ll_szy);
            iv_diastolic_blood_pressure = inflate.findViewById(R.id.iv_diastolic_blood_pressure);
            tv_diastolic_blood_pressure = inflate.findViewById(R.id.tv_diastolic_blood_pressure);
            tv_diastolic_blood_pressure_unit = inflate.findViewById(R.id.tv_diastolic_blood_pressure_unit);

            ll_xy = inflate.findViewById(R.id.ll_xy);
            iv_oxygen_saturation = inflate.findViewById(R.id.iv_oxygen_saturation);
            tv_oxygen_saturation = inflate.findViewById(R.id.tv_oxygen_saturation);
            tv_oxygen_saturation_unit = inflate.findViewById(R.id.tv_oxygen_saturation_unit);
        }
    }

    /**
     * Holds row 1's views: the headline, the nested reading list, the share and detail buttons,
     * and the custom view that draws the report date.
     */
    static class TwoViewHolder extends BaseViewHolder {
        TextView tv_head_des;
        RecyclerView recycler_view;
        TextView tv_share;
        TextView tv_view_detail;
        RotatedTextParallelLineView parallelCircle;

        public TwoViewHolder(View inflate) {
            super(inflate);
            tv_head_des = inflate.findViewById(R.id.tv_head_des);
            recycler_view = inflate.findViewById(R.id.recycler_view);
            tv_view_detail = inflate.findViewById(R.id.tv_view_detail);
            tv_share = inflate.findViewById(R.id.tv_share);
            parallelCircle = inflate.findViewById(R.id.parallelCircle);
        }
    }

    /**
     * Each callback is called from a click handler on the UI thread.
     */
    public interface OnClickActionListener {
        void onPlay(ImageView view);

        /**
         * Called when the analyse button in row 0 is tapped.
         */
        void onAnalyse();

        /**
         * Called when the view-detail text in row 1 is tapped.
         */
        void onViewInfo();

        /**
         * Called when the share text in row 1 is tapped.
         */
        void onShare();
    }
}
