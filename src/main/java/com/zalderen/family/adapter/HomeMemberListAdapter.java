/*
 * Binds family member entries into rows that show a name, an avatar and a yellow dot marking
 * unread items. BaseQuickAdapter owns the item list and calls these methods, passing each
 * MemberBean to onBindViewHolder.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.view.NiceImageView;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;

public class HomeMemberListAdapter extends BaseQuickAdapter<MemberBean, HomeMemberListAdapter.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_member_layout_new, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int i, @Nullable MemberBean bean) {
        // A null item leaves the reused row as it was last bound.
        if (bean != null) {
            holder.tv_name.setText(bean.getShowNameWithMe());
            // Reset first because holders are reused. The dot is shown again only when either the
            // unread alert count or the unread interaction count is above zero, so counts of 0 and
            // 2 show the dot while 0 and 0 hide it.
            holder.v_yellow_dot.setVisibility(View.INVISIBLE);
            if (bean.getUnreadAlertCount() > 0 || bean.getUnreadInteractionCount() > 0) {
                holder.v_yellow_dot.setVisibility(View.VISIBLE);
            }
            AppUtil.loadHeader(getContext(), bean.getAvatar(), holder.iv_pic);
        }
    }

    class ViewHolder extends QuickViewHolder {

        public NiceImageView iv_pic;
        public TextView tv_name;
        public View v_yellow_dot;

        public ViewHolder(View view) {
            super(view);

            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            v_yellow_dot = itemView.findViewById(R.id.v_yellow_dot);
        }
    }
}
