/*
 * Wraps Android's BLE stack so a caller can scan for named devices, hold one GATT client, and then
 * enable notifications, write and read characteristics on it. Scan results and GATT events arrive
 * through two private platform callbacks. These callbacks filter or copy the data and repost each
 * BleCallback event through a main-looper Handler, so listeners run on the main thread. Shared
 * state is the current BluetoothGatt plus the volatile isConnected and isScanning flags. The
 * expected order is setCallback, startScan, connect from a scan result or MAC, wait for
 * onServicesDiscovered, then enableNotify, write or readCharacteristic, and finally destroy.
 */
package com.lorletro.fitcard;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.util.List;
import java.util.UUID;

/**
 * BLE 设备管理器
 *
 * 功能：
 * - 扫描指定名称的 BLE 设备
 * - 连接 / 断开 GATT
 * - 订阅 Notify 特征值
 * - 向特征值写入数据
 * - 读取特征值
 */
public class BleManager {

    // ==================== Callback ====================

    public interface BleCallback {
        /** 扫描到设备 */
        void onScanResult(BluetoothDevice device, int rssi, String name);
        /** 扫描超时/手动停止 */
        void onScanFinished();
        /** 正在连接 */
        void onConnecting();
        /** 连接成功 */
        void onConnected(BluetoothDevice device);
        /** 断开连接 */
        void onDisconnected();
        /** 发现服务完成，传出所有服务列表 */
        void onServicesDiscovered(List<BluetoothGattService> services);
        /** Notify 数据到达 */
        void onDataReceived(UUID characteristicUuid, byte[] data);
        /** 特征值读取结果 */
        void onCharacteristicRead(UUID characteristicUuid, byte[] data);
        /** 出错 */
        void onError(String message);
    }

    // ==================== 常量 ====================

    // 标准 CCCD（Client Characteristic Configuration Descriptor）
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // ==================== 成员 ====================

    private final Context context;
    /**
     * Every BleCallback call in this class is posted through this main-looper handler, and the
     * scan timeout is scheduled on it too.
     */
    private final Handler  mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null when the system has no Bluetooth service or adapter; the methods that use it
     * check for null first.
     */
    private BluetoothAdapter       bluetoothAdapter;
    private BluetoothLeScanner     bleScanner;
    /**
     * The GATT client is non-null from connectGatt onward, even before the link is up, and null
     * after disconnect; enableNotify, write and readCharacteristic do nothing while it is null.
     */
    private BluetoothGatt          bluetoothGatt;

    /**
     * Written from GATT callback threads and read by callers, hence volatile; turns true on
     * STATE_CONNECTED and false on STATE_DISCONNECTED or in disconnect().
     */
    private volatile boolean isConnected = false;
    /**
     * Keeps startScan from starting a second scan and makes stopScan a no-op when nothing is
     * running.
     */
    private volatile boolean isScanning  = false;

    private BleCallback callback;
    /**
     * Set by startScan and read by scanCallback for every result; null means every named device is
     * reported.
     */
    private String      scanNameFilter;
    /**
     * Kept as one instance so stopScan can cancel exactly this pending timeout with
     * removeCallbacks; a fresh lambda would not match.
     */
    private final Runnable scanTimeoutRunnable = this::stopScan;

    // ==================== 构造 ====================

    public BleManager(Context context) {
        // The application context is kept rather than the caller's context; it serves connectGatt
        // and the permission checks.
        this.context        = context.getApplicationContext();
        BluetoothManager bm = (BluetoothManager)
                context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bm != null) {
            bluetoothAdapter = bm.getAdapter();
            if (bluetoothAdapter != null) {
                // The scanner is fetched here. If Bluetooth is off when the manager is built,
                // bleScanner stays null and startScan fetches it again.
                bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    /**
     * The callback may be swapped or cleared at any time, because each posted event checks
     * callback for null when it runs, not when it was posted.
     */
    public void setCallback(BleCallback callback) {
        this.callback = callback;
    }

    // ==================== 权限 ====================

    /**
     * 返回扫描/连接所需的运行时权限列表
     * Android 12+ (API 31) 使用新权限；低版本使用旧权限
     */
    public static String[] getRequiredPermissions() {
        // Callers pass this array to a runtime permission request; from API 31 on, location
        // permission is not part of the set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            return new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isScanning() {
        return isScanning;
    }

    /** 已连接后可调用，返回发现的所有服务 */
    public List<BluetoothGattService> getDiscoveredServices() {
        // Returns null, not an empty list, when there is no GATT or the link is down; before
        // discovery finishes the platform list is empty.
        if (bluetoothGatt != null && isConnected) {
            return bluetoothGatt.getServices();
        }
        return null;
    }

    // ==================== 扫描 ====================

    /**
     * 开始扫描指定名称的 BLE 设备
     * @param scanNameFilter null = 不过滤，返回所有设备
     * @param timeoutMs      超时毫秒（0 = 不自动停止）
     */
    public void startScan(String scanNameFilter, long timeoutMs) {
        // The scanner is null while Bluetooth is off, so it is fetched again here once the adapter
        // may be on.
        if (bleScanner == null && bluetoothAdapter != null) {
            bleScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if (bleScanner == null) {
            notifyError("BluetoothLeScanner 不可用，请检查蓝牙是否开启");
            return;
        }
        // A call made while a scan runs is ignored; the first filter and timeout stay in force.
        if (isScanning) return;

        // The filter is stored before the platform scan starts, so results that arrive at once are
        // already filtered.
        this.scanNameFilter = scanNameFilter;
        isScanning          = true;

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();

        // 不在 startScan 层做过滤，扫全部设备，由 onScanResult 里判断
        try {
            // A null filter list makes the platform report every advertiser; name matching happens
            // per result in scanCallback.
            bleScanner.startScan(null, settings, scanCallback);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙扫描权限");
            // The flag is reset so the isScanning guard does not block a later startScan.
            isScanning = false;
            return;
        }

        // A timeout of 0 or less leaves the scan running until stopScan or destroy. With
        // startScan("ECG", 10000), stopScan runs on the main thread 10 s later and posts
        // onScanFinished.
        if (timeoutMs > 0) {
            mainHandler.postDelayed(scanTimeoutRunnable, timeoutMs);
        }
    }

    public void stopScan() {
        // The flag is cleared first, so a repeat call returns at once, including the timeout
        // firing after a manual stop.
        if (!isScanning) return;
        isScanning = false;
        // Only the pending scan timeout is removed; other queued posts are still delivered.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        if (bleScanner != null) {
            try {
                // On API 31+ without BLUETOOTH_SCAN the method returns here: the platform scan
                // keeps its callback and onScanFinished is not posted, although isScanning is
                // already false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_SCAN)
                        != PackageManager.PERMISSION_GRANTED) return;
                bleScanner.stopScan(scanCallback);
            } catch (Exception ignored) {}
        }
        if (callback != null) {
            mainHandler.post(() -> { if (callback != null) callback.onScanFinished(); });
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // On API 31+ reading device names needs BLUETOOTH_CONNECT, so results are dropped
            // silently while it is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) return;

            // The cached device name is tried first, then the name in the advertisement; a device
            // with neither is never reported.
            String name = device.getName();
            if (name == null && result.getScanRecord() != null) {
                name = result.getScanRecord().getDeviceName();
            }
            if (name == null) return;

            // 名称过滤（不区分大小写）
            if (scanNameFilter != null
                    && !name.toLowerCase().contains(scanNameFilter.toLowerCase())) {
                // The match ignores case and works on substrings: the filter "ecg" accepts
                // "MyECG-01" and rejects "EKG-01".
                return;
            }

            // Copied into an effectively final local so the lambda can capture it.
            String finalName = name;
            // The platform can report the same device many times during one scan, each time with a
            // fresh RSSI, and no de-duplication is done here.
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onScanResult(device, result.getRssi(), finalName);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clears the flag so startScan can run again. A pending timeout is not removed; when
            // it fires, stopScan returns at once because isScanning is already false.
            isScanning = false;
            notifyError("BLE 扫描失败，errorCode=" + errorCode);
        }
    };

    // ==================== 连接 ====================

    public void connect(BluetoothDevice device) {
        // A null device is ignored and no error is posted.
        if (device == null) return;
        // Closes any previous GATT and clears isConnected before the new attempt, so only the
        // newest handle is kept in bluetoothGatt.
        disconnect();   // 先断开旧连接

        if (callback != null) {
            // onConnecting is posted before connectGatt, so it reaches the listener ahead of any
            // state change from the new connection.
            mainHandler.post(() -> { if (callback != null) callback.onConnecting(); });
        }

        // autoConnect false asks for a direct connection attempt; success or failure comes back
        // through gattCallback.onConnectionStateChange.
        try {
            // TRANSPORT_LE 强制走 BLE
            bluetoothGatt = device.connectGatt(context, false,
                    gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙连接权限");
        }
    }

    /** 通过 MAC 地址直接连接 */
    public void connect(String macAddress) {
        // A missing adapter or a null address is ignored silently.
        if (bluetoothAdapter == null || macAddress == null) return;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address such as
            // "00:11:22"; that error is reported through onError instead of propagating.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
            connect(device);
        } catch (IllegalArgumentException e) {
            notifyError("无效的 MAC 地址: " + macAddress);
        }
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            try {
                // On Android 12+ without BLUETOOTH_CONNECT the method returns here, so bluetoothGatt
                // is kept and isConnected is not cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) return;
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            } catch (Exception ignored) {}
            // Cleared even when disconnect or close throws, so the old handle is not used again.
            bluetoothGatt = null;
        }
        // No onDisconnected is posted from here; only the flag changes.
        isConnected = false;
    }

    // ==================== 订阅 Notify ====================

    /**
     * 开启某个特征值的 Notify 通知
     * @param serviceUuid        服务 UUID
     * @param characteristicUuid 特征值 UUID
     */
    public void enableNotify(UUID serviceUuid, UUID characteristicUuid) {
        // Services must already be discovered; before onServicesDiscovered, getService returns
        // null and the "service not found" error is posted.
        if (bluetoothGatt == null) return;

        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service == null) {
            notifyError("未找到服务: " + serviceUuid);
            return;
        }
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            notifyError("未找到特征值: " + characteristicUuid);
            return;
        }

        // 告诉系统本地收通知
        try {
            // This only makes the local stack deliver changes to gattCallback; the device sends
            // nothing until its CCCD is written below.
            bluetoothGatt.setCharacteristicNotification(characteristic, true);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙权限");
            return;
        }

        // 向 CCCD 写 ENABLE_NOTIFICATION_VALUE，正式向设备申请开启推送
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        // A characteristic without a CCCD gets only the local enable and no error.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // On API 31+ the descriptor write is skipped without BLUETOOTH_CONNECT, and no error
            // is posted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED) {
                // Android runs one GATT operation at a time, so a write or read issued before this
                // descriptor write completes can be refused; the boolean result is not checked.
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    // ==================== 写特征值 ====================

    public void write(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // A missing GATT, service or characteristic makes write a silent no-op, unlike
        // enableNotify, which reports a missing service or characteristic.
        if (bluetoothGatt == null) return;
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service == null) return;
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return;

        // The value is set on the shared characteristic object and sent with that characteristic's
        // current write type.
        characteristic.setValue(data);
        try {
            bluetoothGatt.writeCharacteristic(characteristic);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙权限");
        }
    }

    // ==================== 读特征值 ====================

    public void readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        // Like write, every missing piece returns silently; the value arrives later through
        // onCharacteristicRead.
        if (bluetoothGatt == null) return;
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service == null) return;
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(characteristicUuid);
        if (characteristic == null) return;
        try {
            bluetoothGatt.readCharacteristic(characteristic);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙权限");
        }
    }

    // ==================== GATT 回调 ====================

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState is examined; the status argument is not checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The flag is set before discovery starts, so isConnected is true while the
                // service list is still empty.
                isConnected = true;
                try {
                    // The request only starts discovery; the services arrive later in
                    // onServicesDiscovered.
                    gatt.discoverServices();   // 立即开始发现服务
                } catch (SecurityException e) {
                    notifyError("缺少蓝牙权限");
                    // When discovery is refused, onConnected is not posted, yet isConnected stays
                    // true.
                    return;
                }
                // onConnected is posted after discovery has been requested, so services may still
                // be loading when the listener runs.
                mainHandler.post(() -> {
                    if (callback != null) callback.onConnected(gatt.getDevice());
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Also fires when the remote side drops the link; only the flag and the callback
                // change here, and the GATT handle stays until disconnect.
                isConnected = false;
                mainHandler.post(() -> {
                    if (callback != null) callback.onDisconnected();
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery posts nothing, so a listener waiting for services gets no event.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The platform's list is handed on as is, without copying.
                List<BluetoothGattService> services = gatt.getServices();
                mainHandler.post(() -> {
                    if (callback != null) callback.onServicesDiscovered(services);
                });
            }
        }

        /** Notify 数据推送 */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Uses the older callback form, which reads the value from the characteristic object.
            byte[] data = characteristic.getValue();
            UUID   uuid = characteristic.getUuid();
            if (data != null) {
                // 复制一份再投到主线程，防止数据在跨线程传递时被底层复用覆盖
                final byte[] safe = new byte[data.length];
                System.arraycopy(data, 0, safe, 0, data.length);
                mainHandler.post(() -> {
                    if (callback != null) callback.onDataReceived(uuid, safe);
                });
            }
        }

        /** 读特征值结果 */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // A failed read is dropped without onError.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] data = characteristic.getValue();
                UUID   uuid = characteristic.getUuid();
                if (data != null) {
                    // Copied for the same reason as in onCharacteristicChanged before crossing to
                    // the main thread.
                    final byte[] safe = new byte[data.length];
                    System.arraycopy(data, 0, safe, 0, data.length);
                    mainHandler.post(() -> {
                        if (callback != null) callback.onCharacteristicRead(uuid, safe);
                    });
                }
            }
        }
    };

    // ==================== 清理 ====================

    public void destroy() {
        // Order matters here: stopScan cancels the timeout and posts onScanFinished, disconnect
        // closes the GATT, then removeCallbacksAndMessages(null) drops every queued post,
        // including that onScanFinished, before the callback is cleared.
        stopScan();
        disconnect();
        mainHandler.removeCallbacksAndMessages(null);
        // After this, events go nowhere until setCallback is called again.
        callback = null;
    }

    // ==================== 工具 ====================

    private void notifyError(String msg) {
        // Errors are always posted, even from the main thread, so onError runs after the current
        // call has returned.
        mainHandler.post(() -> { if (callback != null) callback.onError(msg); });
    }
}
