/*
 * Shows a list of BleDeviceInfo rows, each with a name and one button whose text and enabled state
 * follow the device's connection state. setDevices replaces the whole list. A tap on the button
 * goes to the listener as a connect or disconnect request, chosen from the state the device has at
 * tap time.
 */
package com.lorletro.fitcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderen.family.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描设备列表适配器
 *
 * 每行显示：设备名称 | 连接按钮
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    // ==================== 数据 ====================

    private final List<BleDeviceInfo> devices = new ArrayList<>();

    // ==================== 回调接口 ====================

    public interface OnDeviceClickListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onConnectClick(BleDeviceInfo device, int position);
        void onDisconnectClick(BleDeviceInfo device, int position);
    }

    private OnDeviceClickListener listener;

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        // Taps are ignored while no listener is set.
        this.listener = listener;
    }

    // ==================== 数据操作 ====================

    /** 全量替换列表 */
    public void setDevices(List<BleDeviceInfo> newList) {
        // References are copied into the adapter's own list, so later changes to newList are not
        // seen without another setDevices; the BleDeviceInfo objects themselves are shared.
        devices.clear();
        if (newList != null) devices.addAll(newList);
        // Rebinds every row, so button text and state follow each device's current connection
        // state.
        notifyDataSetChanged();
    }

    // ==================== RecyclerView.Adapter ====================

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ble_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BleDeviceInfo device = devices.get(position);
        holder.tvName.setText(device.getName());

        // 按钮样式和文字由连接状态决定（0 未连接 / 1 连接中 / 2 已连接）
        switch (device.getConnectionState()) {
            // State 1 disables the button, so no second connect can start while one is pending.
            case 1:
                holder.btnConnect.setText("连接中");
                holder.btnConnect.setBackgroundResource(R.drawable.bg_d2d85a_16);
                holder.btnConnect.setEnabled(false);
                break;
            case 2:
                holder.btnConnect.setText("断开");
                holder.btnConnect.setBackgroundResource(R.drawable.bg_d2d85a_16);
                holder.btnConnect.setEnabled(true);
                break;
            default:
                holder.btnConnect.setText("连接");
                holder.btnConnect.setBackgroundResource(R.drawable.bg_d2d85a_16);
                holder.btnConnect.setEnabled(true);
                break;
        }

        // 点击按钮根据当前状态触发连接 / 断开
        holder.btnConnect.setOnClickListener(v -> {
            // The state is read when the button is tapped, not when the row is bound; state 1 or
            // any value other than 0 and 2 does nothing.
            if (listener != null) {
                if (device.getConnectionState() == 2) {
                    listener.onDisconnectClick(device, position);
                } else if (device.getConnectionState() == 0) {
                    listener.onConnectClick(device, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    // ==================== ViewHolder ====================

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView btnConnect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in item_ble_device; btn_connect is used as a plain TextView
            // acting as a button.
            tvName     = itemView.findViewById(R.id.tv_device_name);
            btnConnect = itemView.findViewById(R.id.btn_connect);
        }
    }
}
