/*
 * Fills a list with the user's devices. Each row shows a type name, an optional nickname, a
 * picture, a status label and an action button. The device's type code and status choose the
 * labels, picture and styling, and an explain icon appears only for the locator code. Taps on the
 * row, the action button and the explain icon go to an optional listener as view-info, unbind and
 * explain calls. Rows are reused through a holder stored in the view's tag.
 */
package com.zalderen.family.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.constant.DeviceTypeCodes;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private OnClickListener onClickListener;
    private final List<DeviceInfo> dataList;
    private LayoutInflater layoutInflater;
    private BaseActivity mContext;

    /**
     * Fires for the action button whatever its label says, so one callback covers bind, replace
     * and unbind.
     */
    public interface OnClickListener {
        void onUnbind(DeviceInfo item);

        void explainClick(DeviceInfo item);

        void onViewInfo(DeviceInfo item);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public DeviceAdapter(BaseActivity mContext, List<DeviceInfo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        layoutInflater = LayoutInflater.from(mContext);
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // First use inflates the row and tags it with its holder; reused rows read the holder
        // back, which needs every tagged view to hold an ItemViewHolder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_device_layout, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        DeviceInfo item = dataList.get(position);
        // Listeners are set on every bind so a reused row reports the item now shown, not the one
        // it first held.
        holder.ll_unbind.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onUnbind(item);
            }
        });
        holder.ll_item.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onViewInfo(item);
            }
        });
        // getDeviceTypeCode must not be null here or in the checks below, since equals is called
        // on it.
        if (item.getDeviceTypeCode().equals("xinchun_slc_gps_vehicle_locator")) {
            holder.tv_name.setText("定位器");
            holder.ivExplain.setVisibility(View.VISIBLE);
            holder.ivExplain.setOnClickListener(view -> {
                if (onClickListener != null) {
                    onClickListener.explainClick(item);
                }
            });
        }else {
            holder.ivExplain.setVisibility(View.GONE);
            // Clearing the listener stops a reused row from keeping the explain action of an
            // earlier locator row.
            holder.ivExplain.setOnClickListener(null);
            holder.tv_name.setText(item.getDeviceTypeName());
        }

        // The defaults read not bound, with a bind button. Status 1 switches to bound, with an
        // unbind button for the two sleep codes and a replace button for the others. Any other
        // status keeps the defaults.
        String text = "未绑定";
        String btnText = "绑定";
        if (item.getDeviceStatus() == 1) {
            text = "已绑定";
            if (item.getDeviceTypeCode().equals("qingling_radar_sleep")
                    || item.getDeviceTypeCode().equals(DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())) {
                btnText = "解绑";
            } else {
                btnText = "更换";
            }
        }
        // Visibility, alpha and color are reset before the type checks because only the last
        // branch changes them, and a reused row could still carry its dimmed look.
        holder.ll_unbind.setVisibility(View.VISIBLE);
        holder.iv_pic.setAlpha(1f);
        holder.tv_name.setAlpha(1f);
        holder.tv_status.setTextColor(Color.parseColor("#CAD15C"));
        int pic = R.drawable.icon_sleep_device_pic;
        if (item.getDeviceTypeCode().equals("xinchun_slc_gps_vehicle_locator")) {
            pic = R.drawable.icon_device_gps;
        } else if (item.getDeviceTypeCode().equals(DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())) {
            pic = R.drawable.icon_xiaomian_logo;
        } else if (item.getDeviceTypeCode().equals("sino_ican_cgm")) {
            // For this type the label ignores the bound text chosen above: any nonzero status
            // reads as authorized, and 0 as not authorized.
            if (item.getDeviceStatus() != 0) {
                text = "已授权";
            } else {
                text = "未授权";
            }
            holder.tv_name.setAlpha(0.5f);
            holder.iv_pic.setAlpha(0.5f);
            holder.tv_status.setTextColor(Color.parseColor("#E4E3E3"));
            pic = R.drawable.icon_device_blood;
            // INVISIBLE hides the button but keeps its space, so the row layout does not shift.
            holder.ll_unbind.setVisibility(View.INVISIBLE);
        }
        holder.tv_status.setText(text);
        holder.tv_unbind.setText(btnText);
        holder.iv_pic.setImageResource(pic);
        // Cleared when null so a reused row does not keep the previous device's nickname.
        if (item.getDeviceNickname() != null) {
            holder.tvDeviceName.setText(item.getDeviceNickname());
        }else {
            holder.tvDeviceName.setText("");
        }
        return convertView;
    }

    @SuppressLint("NonConstantResourceId")
    public static class ItemViewHolder {
        public TextView tv_name;
        public ImageView iv_pic;
        public TextView tv_status;
        public TextView tv_unbind;
        public LinearLayout ll_unbind;
        public LinearLayout ll_item;
        public TextView tvDeviceName;
        public ImageView ivExplain;

        public ItemViewHolder(View view) {
            this.tv_name = view.findViewById(R.id.tv_name);
            this.iv_pic = view.findViewById(R.id.iv_pic);
            this.tv_status = view.findViewById(R.id.tv_status);
            this.tv_unbind = view.findViewById(R.id.tv_unbind);
            this.ll_unbind = view.findViewById(R.id.ll_unbind);
            this.ll_item = view.findViewById(R.id.ll_item);
            this.tvDeviceName = view.findViewById(R.id.tv_device_name);
            this.ivExplain = view.findViewById(R.id.iv_explain);
        }
    }
}
