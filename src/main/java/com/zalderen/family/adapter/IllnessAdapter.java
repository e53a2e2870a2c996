/*
 * Supplies rows for an AdapterView from a list of AuthorItem, each row showing the item's name on
 * a background chosen by whether it has history. getView reuses convertView when the framework
 * passes one. It keeps the looked-up child views in an ItemViewHolder stored as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.zalderen.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.bean.AuthorItem;
import com.zalderen.family.util.AppUtil;

import java.util.List;

public class IllnessAdapter extends BaseAdapter {

    private Context mContext;

    private final List<AuthorItem> dataList;

    private OnClickListener onClickListener;
    private LayoutInflater layoutInflater;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public IllnessAdapter(Context context, List<AuthorItem> list) {
        this.mContext = context;
        this.dataList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ItemViewHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_illness_layout, null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row carries the holder set as its tag when it was created, so the cast
            // holds as long as only this adapter supplies the views.
            holder = (ItemViewHolder) view.getTag();
        }

        AuthorItem data = dataList.get(i);
        holder.tv_title.setText(data.getName());
        // Only a value of exactly 1 gets the e1e4b6 background; 0 or any other value gets the
        // f0f0f0 one.
        if (data.getHasHistory() == 1) {
            holder.ll_item.setBackgroundResource(R.drawable.bg_e1e4b6_8);
        } else {
            holder.ll_item.setBackgroundResource(R.drawable.bg_f0f0f0_8);
        }
        // The title's LinearLayout params get a height of 24dp converted to pixels, and that same
        // params object is then set on the whole row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_title.getLayoutParams();
        layoutParams.height = AppUtil.dip2px(mContext, 24);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public interface OnClickListener {
        void onClick(int index);
    }

    public static class ItemViewHolder {

        public TextView tv_title;
        public LinearLayout ll_item;

        public ItemViewHolder(View view) {
            this.tv_title = view.findViewById(R.id.tv_title);
            this.ll_item = view.findViewById(R.id.ll_item);
        }
    }

}
