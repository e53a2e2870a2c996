/*
 * Shows family members as a ranked step list: position number, name, formatted step count with a
 * unit suffix, and avatar. A collapsed mode shows only the first three members, and updateStatus
 * switches modes and redraws. Row taps pass the member to an optional listener. The order of the
 * given list sets the rank, since the adapter does no sorting.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.NiceImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicMemberAdapter extends RecyclerView.Adapter<DynamicMemberAdapter.ItemViewHolder> {
    private OnClickListener onClickListener;
    private final Context mContext;
    /**
     * False by default, so the list starts collapsed.
     */
    private boolean isExpand;
    private List<MemberBean> memberBeanList = new ArrayList<>();

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public DynamicMemberAdapter(Context mContext, List<MemberBean> memberBeans) {
        this.mContext = mContext;
        // Kept by reference; the rank shown is simply the index in this list.
        this.memberBeanList = memberBeans;
    }

    public interface OnClickListener {
        void onAction(MemberBean item);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_step_member_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MemberBean item = memberBeanList.get(position);
        holder.tv_name.setText(item.getUserName());
        // The rank is position plus one, so the first row shows 1.
        holder.tv_no.setText("" + (position + 1));
        holder.tv_steps.setText(AppUtil.numberFormat(item.getStepCount()) + "步");
        AppUtil.loadHeader(mContext, item.getAvatar(), holder.iv_pic);
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onAction(item);
            }
        });

    }

    /**
     * Example: with 5 members, collapsed gives 3 rows and expanded gives 5; with 2 members both
     * give 2.
     */
    @Override
    public int getItemCount() {
        //折叠模式下最多显示3人
        return isExpand ? memberBeanList.size() : Math.min(memberBeanList.size(), 3);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public NiceImageView iv_pic;
        public TextView tv_name;
        public TextView tv_steps;
        public TextView tv_no;
        public RelativeLayout rl_item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iv_pic = itemView.findViewById(R.id.iv_pic);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_steps = itemView.findViewById(R.id.tv_steps);
            this.tv_no = itemView.findViewById(R.id.tv_no);
            this.rl_item = itemView.findViewById(R.id.rl_item);
        }
    }

    /**
     * A full refresh is used because the item count changes, and RecyclerView must be told before
     * it reads getItemCount again.
     */
    public void updateStatus(boolean isExpand) {
        this.isExpand = isExpand;
        notifyDataSetChanged();
    }
}
