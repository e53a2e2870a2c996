package com.zalderen.family.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalderen.family.bean.ConfigImgUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的图标选择：网格显示各图标，点选后高亮，点“确定”把选中的位置交给监听。
 */
public class IconPickerBottomSheet extends BottomSheetDialog {

    public interface OnConfirmListener {
        void onConfirm(int position);
    }

    private static final int COLUMNS = 4;

    private final TextView tvTitle;
    private final IconAdapter adapter = new IconAdapter();
    private final List<ConfigImgUrl> icons = new ArrayList<>();
    private int iconWidthPx;
    private int iconHeightPx;
    private int selectedIndex;
    private OnConfirmListener onConfirmListener;

    public IconPickerBottomSheet(@NonNull Activity activity) {
        super(activity);
        iconWidthPx = dp(48);
        iconHeightPx = dp(48);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(8), dp(16), dp(24));

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvCancel = barText("取消", Color.parseColor("#8C8C8C"));
        tvCancel.setOnClickListener(v -> dismiss());
        tvTitle = barText("", Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        TextView tvConfirm = barText("确定", Color.parseColor("#B2BC12"));
        tvConfirm.setOnClickListener(v -> {
            if (onConfirmListener != null && selectedIndex >= 0 && selectedIndex < icons.size()) {
                onConfirmListener.onConfirm(selectedIndex);
            }
        });
        bar.addView(tvCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvConfirm);
        root.addView(bar);

        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(getContext());
        view.setPadding(0, dp(12), 0, dp(12));
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    public IconPickerBottomSheet setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public IconPickerBottomSheet setIconUrls(List<ConfigImgUrl> urls) {
        icons.clear();
        icons.addAll(urls);
        adapter.notifyDataSetChanged();
        return this;
    }

    public IconPickerBottomSheet setIconSizeDp(float widthDp, float heightDp) {
        iconWidthPx = dp(widthDp);
        iconHeightPx = dp(heightDp);
        adapter.notifyDataSetChanged();
        return this;
    }

    public IconPickerBottomSheet setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        return this;
    }

    public IconPickerBottomSheet setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
        return this;
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, dp(8), 0, dp(8));
            cell.addView(new ImageView(parent.getContext()));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconWidthPx, iconHeightPx));
            int pad = dp(4);
            imageView.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(8));
            // 选中项加描边
            bg.setStroke(dp(2), position == selectedIndex ? Color.parseColor("#D6DC67") : Color.TRANSPARENT);
            imageView.setBackground(bg);
            Glide.with(imageView).load(icons.get(position).getImgUrl()).into(imageView);
            holder.itemView.setOnClickListener(v -> {
                int previous = selectedIndex;
                selectedIndex = holder.getBindingAdapterPosition();
                notifyItemChanged(previous);
                notifyItemChanged(selectedIndex);
            });
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }
    }
}
