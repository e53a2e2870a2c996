package com.lorletro.fitcard;

import android.bluetooth.BluetoothDevice;

/**
 * One scanned card in the device list: the device, its advertised name, the last signal strength
 * and the connection state (0 idle, 1 connecting, 2 connected).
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
