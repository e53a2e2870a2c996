/*
 * Keeps one shared record of the connected ECG device so that screens can share connection state:
 * name, MAC, battery, connected flag, the live BleManager and one BLE data sink. Connection code
 * calls updateConnected, updateBattery and setDisconnected. Each of these pushes the full current
 * state to every registered DeviceStateListener. updateConnected also saves the last name and MAC
 * through SharedPreferences, but only after init has been given a Context; before that, saving is
 * skipped and the saved getters return null. Raw BLE bytes and disconnect events go to at most one
 * BleDataListener, the one set most recently.
 */
package com.lorletro.fitcard;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备全局状态管理器（单例）。
 *
 * 保存设备连接信息，页面通过注册监听器获取设备连接状态，实现跨页面状态共享。
 */
public class EcgDeviceManager {

    /**
     * Receives a full snapshot on every change rather than a delta, so a listener can refresh from
     * the arguments alone.
     */
    public interface DeviceStateListener {
        void onDeviceStateChanged(String name, String mac, int batteryLevel, boolean connected);
    }

    /** BLE 数据接收接口，用于接收转发的 BLE 数据 */
    public interface BleDataListener {
        /** 收到 BLE 数据时回调 */
        void onBleDataReceived(byte[] data);

        /** BLE 设备断开连接时回调 */
        void onBleDisconnected();
    }

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile EcgDeviceManager sInstance;

    private String deviceName;
    private String deviceMac;
    /**
     * Starts at -1, and listeners receive -1 until updateConnected or updateBattery supplies a
     * value.
     */
    private int batteryLevel = -1;
    private boolean connected;

    /** 当前活跃的 BleManager 实例 */
    private BleManager activeBleManager;

    /** BLE 数据监听器，接收转发的 BLE 数据 */
    private BleDataListener bleDataListener;

    /**
     * Kept in registration order without duplicates; notifyListeners walks it from the end.
     */
    private final List<DeviceStateListener> listeners = new ArrayList<>();

    // ===== 最近连接设备记忆 =====
    private static final String PREFS_NAME = "ecg_device_prefs";
    private static final String KEY_SAVED_MAC = "saved_device_mac";
    private static final String KEY_SAVED_NAME = "saved_device_name";
    /**
     * Null until init runs; every persistence method checks for that and then does nothing or
     * returns null.
     */
    private SharedPreferences prefs;

    private EcgDeviceManager() {}

    /**
     * The lock is taken only while sInstance is still null; the second null check inside it stops
     * two threads from both creating an instance.
     */
    public static EcgDeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (EcgDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new EcgDeviceManager();
                }
            }
        }
        return sInstance;
    }

    /** 初始化 SharedPreferences（仅首次调用生效） */
    public void init(Context context) {
        // Later calls are ignored, so the preferences from the first context are kept.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 设备连接成功时调用，更新全局状态并通知所有监听器。
     */
    public void updateConnected(String name, String mac, int battery) {
        this.deviceName = name;
        this.deviceMac = mac;
        this.batteryLevel = battery;
        this.connected = true;
        // Saved before listeners are notified, so a listener that calls getSavedDeviceMac in its
        // callback already sees the new device, provided init has run.
        saveDeviceRecord(name, mac);
        notifyListeners();
    }

    /**
     * 更新电量并通知监听器。
     */
    public void updateBattery(int battery) {
        this.batteryLevel = battery;
        notifyListeners();
    }

    /**
     * 设备断开连接时调用。
     */
    public void setDisconnected() {
        // Name, MAC and battery are kept, so listeners still see the last device's identity
        // alongside connected=false.
        this.connected = false;
        // After a disconnect, getActiveBleManager returns null even if the old manager would still
        // report itself connected.
        clearActiveBleManager();
        notifyListeners();
    }

    // ===== 活跃 BleManager 管理 =====

    /**
     * 设置当前活跃的 BleManager 实例。
     */
    public void setActiveBleManager(BleManager bleManager) {
        // No connection check is done here; getActiveBleManager filters on isConnected when the
        // manager is read.
        this.activeBleManager = bleManager;
    }

    /**
     * 获取当前活跃的 BleManager 实例。
     * @return BleManager 实例，可能为 null；如果设备已断开则返回 null
     */
    public BleManager getActiveBleManager() {
        // Returns the stored manager only while it reports connected, so callers must handle null
        // both before a manager is set and after its link drops.
        if (activeBleManager != null && activeBleManager.isConnected()) {
            return activeBleManager;
        }
        return null;
    }

    /**
     * 清除活跃 BleManager 引用（设备断开时调用）。
     */
    public void clearActiveBleManager() {
        this.activeBleManager = null;
    }

    // ===== BLE 数据转发 =====

    /** 设置 BLE 数据监听器 */
    public void setBleDataListener(BleDataListener listener) {
        // Replaces any previous listener; passing null stops forwarding.
        this.bleDataListener = listener;
    }

    /** 是否有 BLE 数据监听器 */
    public boolean hasBleDataListener() {
        return bleDataListener != null;
    }

    /** 转发 BLE 数据给监听器 */
    public void forwardBleData(byte[] data) {
        // Data that arrives while no listener is set is dropped, not buffered.
        if (bleDataListener != null) {
            bleDataListener.onBleDataReceived(data);
        }
    }

    /** 通知监听器 BLE 已断开 */
    public void notifyBleDisconnected() {
        if (bleDataListener != null) {
            bleDataListener.onBleDisconnected();
        }
    }

    // ===== 状态读取 =====

    public String getDeviceName() { return deviceName; }

    public String getDeviceMac() { return deviceMac; }

    public int getBatteryLevel() { return batteryLevel; }

    public boolean isConnected() { return connected; }

    // ===== 监听器管理 =====

    public void addListener(DeviceStateListener listener) {
        // Without this check, the same listener added twice would receive each change twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs synchronously on the thread that made the state change.
     */
    private void notifyListeners() {
        // 倒序遍历，支持在回调中移除 listener
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onDeviceStateChanged(deviceName, deviceMac, batteryLevel, connected);
        }
    }

    // ===== 持久化：最近连接设备 =====

    /** 保存最近连接设备信息到 SharedPreferences */
    private void saveDeviceRecord(String name, String mac) {
        // Nothing is written for a null or empty MAC, so the previously saved device is kept
        // rather than overwritten.
        if (prefs == null || mac == null || mac.isEmpty()) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SAVED_NAME, name);
        editor.putString(KEY_SAVED_MAC, mac);
        editor.apply();
    }

    /**
     * 获取上次成功连接的设备 MAC。
     * @return MAC 地址字符串；从未连接过返回 null
     */
    public String getSavedDeviceMac() {
        if (prefs == null) return null;
        String mac = prefs.getString(KEY_SAVED_MAC, null);
        // A stored empty MAC is reported as null, the same as when nothing was ever saved.
        return (mac != null && !mac.isEmpty()) ? mac : null;
    }

    /** 获取上次成功连接的设备名称 */
    public String getSavedDeviceName() {
        if (prefs == null) return null;
        // Unlike the MAC getter, this returns an empty stored name as it is.
        return prefs.getString(KEY_SAVED_NAME, null);
    }
}
