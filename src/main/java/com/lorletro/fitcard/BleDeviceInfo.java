package com.lorletro.fitcard;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的 BLE 设备条目：设备、名称、信号强度和连接状态（0 = 未连接，1 = 连接中，2 = 已连接）。
 */
public class BleDeviceInfo {

    private final BluetoothDevice device;
    private final String name;
    private int rssi;
    private int connectionState;

    public BleDeviceInfo(BluetoothDevice device, String name, int rssi) {
        this.device = device;
        this.name = name;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
