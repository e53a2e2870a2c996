/*
 * Drives the scan-and-connect flow for BLE ECG devices and reports it to one optional
 * ConnectionStateListener as integer states, device-list snapshots, connection results and error
 * messages. Public calls such as startScan, connectDevice or connectDirectByMac start work on a
 * BleManager. That manager's callbacks come back into this class and move currentState forward,
 * while a main-thread Handler enforces the connect timeout and the notify settle delay. Once a
 * connection finishes, the BleManager is handed to the EcgDeviceManager singleton as its active
 * manager and marked detached, so the next operation here builds a fresh one. Incoming packets are
 * forwarded to that singleton and also sampled for battery level.
 */
package com.lorletro.fitcard;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleConnectionController implements BleManager.BleCallback {

    /**
     * Values passed to onStateChanged; currentState starts at STATE_IDLE, and cancel and the
     * direct-connect timeout return it there.
     */
    public static final int STATE_IDLE        = -1;
    public static final int STATE_BT_OFF      = 0;
    public static final int STATE_SCANNING    = 1;
    public static final int STATE_NO_DEVICE   = 2;
    public static final int STATE_DEVICE_FOUND = 3;
    public static final int STATE_CONNECTING  = 4;
    public static final int STATE_CONNECTED   = 5;

    /**
     * Passed to BleManager.startScan with the scan timeout; how the name is matched is decided
     * inside BleManager.
     */
    private static final String SCAN_NAME_FILTER  = "WL ECG";
    private static final long   SCAN_TIMEOUT_MS   = 15000;
    private static final long   CONNECT_TIMEOUT_MS = 15000;
    /**
     * Wait after enabling notifications before finishConnection runs, if no characteristic read
     * has completed the connection first.
     */
    private static final long   NOTIFY_SETTLE_DELAY_MS = 500;

    private static final UUID BATTERY_SERVICE_UUID =
            UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_CHAR_UUID =
            UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /**
     * First byte, read unsigned, that marks an incoming notification as a battery packet in
     * onDataReceived.
     */
    private static final int BATTERY_PACKET_HEADER = 0xC0;

    /**
     * Searched in order by calcBatteryPercent: the index of the first entry below the measured
     * voltage sets the level, so entry order matters as well as the values.
     */
    private static final double[] VOLTAGE_TABLE = {
            2.9000, 2.8878, 2.8788, 2.8718, 2.8657, 2.8596, 2.8535, 2.8475,
            2.8416,  2.8358, 2.8300, 2.8243, 2.8186, 2.8128, 2.8070, 2.8012,
            2.7954, 2.7896, 2.7837, 2.7780, 2.7731, 2.7704, 2.7701, 2.7706,
            2.7709, 2.7712, 2.7716, 2.7721, 2.7726, 2.7732, 2.7735, 2.7735,
            2.7731, 2.7726, 2.7724, 2.7721, 2.7714, 2.7706, 2.7698, 2.7691,
            2.7685, 2.7680, 2.7674, 2.7669, 2.7663, 2.7657, 2.7649, 2.7636,
            2.7614, 2.7586, 2.7559, 2.7536, 2.7515, 2.7493, 2.7471, 2.7450,
            2.7430, 2.7414, 2.7399, 2.7384, 2.7367, 2.7345, 2.7319, 2.7288,
            2.7252, 2.7212, 2.7172, 2.7135, 2.7101, 2.7070, 2.7041, 2.7014,
            2.6990, 2.6969, 2.6950,  2.6929, 2.6907, 2.6881, 2.6852, 2.6821,
            2.6786, 2.6746, 2.6703, 2.6660, 2.6614, 2.6554, 2.6478, 2.6399,
            2.6322, 2.6246, 2.6168, 2.6088, 2.6007, 2.5924, 2.5839, 2.5753,
            2.5664, 2.5573, 2.5479
    };

    /**
     * Every call site checks the listener for null, so running without one is allowed.
     */
    public interface ConnectionStateListener {
        void onStateChanged(int newState);
        void onDeviceListUpdated(List<BleDeviceInfo> devices);
        void onConnectedDevice(BluetoothDevice device, String deviceName, int batteryLevel);
        void onConnectionError(String message);
    }

    private final Context context;
    /**
     * Runs connect timeouts and the notify settle task; cancel clears every pending task on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BleManager bleManager;
    private ConnectionStateListener listener;

    /**
     * Keyed by device address so repeated scan results update one entry; LinkedHashMap keeps
     * first-seen order in list snapshots.
     */
    private final Map<String, BleDeviceInfo> deviceMap = new LinkedHashMap<>();
    private int currentState = STATE_IDLE;

    private BluetoothDevice connectedBtDevice;
    private String connectedDeviceName;
    /**
     * Stays -1 until a battery characteristic read or five battery packets set it;
     * finishConnection passes whatever value it holds at that moment.
     */
    private int batteryLevel = -1;

    private Runnable connectTimeoutRunnable;
    private BleDeviceInfo connectingDevice;

    /**
     * True once finishConnection has handed bleManager to EcgDeviceManager; each entry point then
     * replaces it with a new BleManager, and cancel and destroy do not stop or destroy the
     * handed-off one.
     */
    private boolean bleManagerDetached = false;
    private final List<Integer> batteryReadings = new ArrayList<>();
    /**
     * Set when disconnectCurrentDevice tears down an active manager, so the next disconnect seen
     * while connecting is not reported as an error.
     */
    private boolean isSwitchingDevice = false;
    /**
     * Name used for a connection started by MAC address, because no BleDeviceInfo entry exists in
     * that case.
     */
    private String directConnectName;

    public BleConnectionController(Context context) {
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.bleManager = new BleManager(this.context);
        this.bleManager.setCallback(this);
    }

    public void setListener(ConnectionStateListener listener) {
        this.listener = listener;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    /**
     * Rebuilds the manager if it was handed off, then either reports Bluetooth off or starts a
     * scan; it does not ask to enable Bluetooth.
     */
    public void startConnection() {
        if (bleManagerDetached || bleManager == null) {
            bleManager = new BleManager(context);
            bleManager.setCallback(this);
            bleManagerDetached = false;
        }
        if (!bleManager.isBluetoothEnabled()) {
            changeState(STATE_BT_OFF);
        } else {
            startScan();
        }
    }

    public void connectDirectByMac(String mac, String name) {
        if (mac == null || mac.isEmpty()) return;
        // Drops any connection held by EcgDeviceManager and clears connected marks in the list
        // before the new attempt.
        disconnectCurrentDevice();
        if (bleManagerDetached || bleManager == null) {
            bleManager = new BleManager(context);
            bleManager.setCallback(this);
            bleManagerDetached = false;
        }
        if (!bleManager.isBluetoothEnabled()) {
            changeState(STATE_BT_OFF);
            return;
        }
        this.directConnectName = name;
        // A null connectingDevice makes onConnected take the name from directConnectName and keeps
        // the timeout and error paths from touching list entries.
        this.connectingDevice = null;
        batteryReadings.clear();
        changeState(STATE_CONNECTING);
        // Unlike the list-based timeout, this one returns to STATE_IDLE rather than
        // STATE_DEVICE_FOUND.
        connectTimeoutRunnable = () -> {
            if (currentState == STATE_CONNECTING) {
                if (bleManager != null) bleManager.disconnect();
                changeState(STATE_IDLE);
                if (listener != null) listener.onConnectionError("直连超时");
            }
        };
        mainHandler.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT_MS);
        bleManager.connect(mac);
    }

    /**
     * Shows the device EcgDeviceManager remembers as the only list entry, marked connected or not,
     * without scanning; returns silently if no name or MAC is stored.
     */
    public void showCurrentDevice() {
        EcgDeviceManager mgr = EcgDeviceManager.getInstance();
        String name = mgr.getDeviceName();
        String mac = mgr.getDeviceMac();
        if (name == null || mac == null || mac.isEmpty()) return;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                BluetoothDevice btDevice = adapter.getRemoteDevice(mac);
                BleDeviceInfo info = new BleDeviceInfo(btDevice, name, 0);
                // 设备连接状态：0 = 未连接，1 = 连接中，2 = 已连接
                info.setConnectionState(mgr.isConnected() ? 2 : 0);
                deviceMap.clear();
                deviceMap.put(mac, info);
                notifyDeviceListUpdated();
                changeState(STATE_DEVICE_FOUND);
            }
        } catch (IllegalArgumentException e) {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC string, so this
            // falls back to a normal scan.
            startConnection();
        }
    }

    public void startScan() {
        if (bleManagerDetached || bleManager == null) {
            bleManager = new BleManager(context);
            bleManager.setCallback(this);
            bleManagerDetached = false;
        }
        // Entries marked connected (state 2) survive a rescan so the connected device stays
        // listed; for example one connected and three stale entries leave one entry before
        // scanning starts.
        Map<String, BleDeviceInfo> keptConnected = new LinkedHashMap<>();
        for (Map.Entry<String, BleDeviceInfo> entry : deviceMap.entrySet()) {
            if (entry.getValue().getConnectionState() == 2) {
                keptConnected.put(entry.getKey(), entry.getValue());
            }
        }
        deviceMap.clear();
        deviceMap.putAll(keptConnected);
        notifyDeviceListUpdated();
        changeState(STATE_SCANNING);
        bleManager.startScan(SCAN_NAME_FILTER, SCAN_TIMEOUT_MS);
    }

    public void connectDevice(BleDeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        disconnectCurrentDevice();

        if (bleManagerDetached || bleManager == null) {
            bleManager = new BleManager(context);
            bleManager.setCallback(this);
            bleManagerDetached = false;
        }

        bleManager.stopScan();
        connectingDevice = deviceInfo;
        // Marks the row as connecting (state 1) and publishes the list before any BLE callback
        // arrives.
        deviceInfo.setConnectionState(1);
        notifyDeviceListUpdated();
        changeState(STATE_CONNECTING);
        // Acts only if still connecting after CONNECT_TIMEOUT_MS; onConnected, onDisconnected and
        // onError remove it first through cancelConnectTimeout.
        connectTimeoutRunnable = () -> {
            if (currentState == STATE_CONNECTING) {
                if (bleManager != null) bleManager.disconnect();
                if (connectingDevice != null) {
                    connectingDevice.setConnectionState(0);
                }
                notifyDeviceListUpdated();
                changeState(STATE_DEVICE_FOUND);
                if (listener != null) listener.onConnectionError("连接超时，请重试");
            }
        };
        mainHandler.postDelayed(connectTimeoutRunnable, CONNECT_TIMEOUT_MS);

        bleManager.connect(deviceInfo.getDevice());
    }

    /**
     * Disconnects both the manager held by EcgDeviceManager and this controller's own one if it is
     * connected, then returns to the device list state.
     */
    public void disconnectDevice(BleDeviceInfo deviceInfo) {
        BleManager activeMgr = EcgDeviceManager.getInstance().getActiveBleManager();
        if (activeMgr != null) {
            activeMgr.disconnect();
            EcgDeviceManager.getInstance().clearActiveBleManager();
        }
        if (bleManager != null && bleManager.isConnected()) {
            bleManager.disconnect();
        }
        if (deviceInfo != null) {
            deviceInfo.setConnectionState(0);
        }
        EcgDeviceManager.getInstance().setDisconnected();
        notifyDeviceListUpdated();
        changeState(STATE_DEVICE_FOUND);
    }

    /**
     * Removes every pending timeout and settle task; currentState is set directly, so the listener
     * gets no state callback.
     */
    public void cancel() {
        mainHandler.removeCallbacksAndMessages(null);
        if (bleManager != null && !bleManagerDetached) {
            bleManager.stopScan();
            bleManager.disconnect();
        }
        currentState = STATE_IDLE;
    }

    public void destroy() {
        cancel();
        listener = null;
        if (bleManager != null) {
            // Detaches this controller even from a handed-off manager, so later events on that
            // manager no longer reach this class.
            bleManager.setCallback(null);
            if (!bleManagerDetached) {
                bleManager.destroy();
            }
        }
        bleManager = null;
    }

    // ==================== BleManager.BleCallback ====================

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, String deviceName) {
        // A repeated address only updates rssi; the name from the first result is kept.
        String address = device.getAddress();
        if (!deviceMap.containsKey(address)) {
            deviceMap.put(address, new BleDeviceInfo(device, deviceName, rssi));
        } else {
            deviceMap.get(address).setRssi(rssi);
        }
        notifyDeviceListUpdated();
        // Only the first result moves SCANNING to DEVICE_FOUND; later results just refresh the
        // list.
        if (currentState == STATE_SCANNING) {
            changeState(STATE_DEVICE_FOUND);
        }
    }

    @Override
    public void onScanFinished() {
        // Acts only if no result arrived during the scan; entries kept by startScan still count,
        // so a kept connected device gives DEVICE_FOUND rather than NO_DEVICE.
        if (currentState == STATE_SCANNING) {
            if (deviceMap.isEmpty()) {
                changeState(STATE_NO_DEVICE);
            } else {
                changeState(STATE_DEVICE_FOUND);
            }
        }
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        // State stays CONNECTING here; the connection completes in finishConnection after service
        // discovery or a characteristic read.
        cancelConnectTimeout();
        connectedBtDevice = device;
        if (connectingDevice != null) {
            connectedDeviceName = connectingDevice.getName();
        } else if (directConnectName != null) {
            connectedDeviceName = directConnectName;
        } else {
            // Without BLUETOOTH_CONNECT on Android 12 and above, getName is not called and
            // connectedDeviceName keeps its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            connectedDeviceName = device.getName();
        }
    }

    @Override
    public void onDisconnected() {
        cancelConnectTimeout();
        // A disconnect while connecting counts as a failed attempt, one while connected is
        // reported to EcgDeviceManager, and other states ignore it.
        if (currentState == STATE_CONNECTING) {
            if (connectingDevice != null) {
                connectingDevice.setConnectionState(0);
            }
            notifyDeviceListUpdated();
            changeState(STATE_DEVICE_FOUND);
            if (isSwitchingDevice) {
                isSwitchingDevice = false;
                // 切换设备引起的断开，不提示用户
                return;
            }
            if (listener != null) listener.onConnectionError("设备已断开，请重试");
        } else if (currentState == STATE_CONNECTED) {
            EcgDeviceManager mgr = EcgDeviceManager.getInstance();
            mgr.notifyBleDisconnected();
            mgr.setDisconnected();
        }
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services) {
        // Notifications are enabled first; the delayed task finishes the connection only if
        // nothing else already did.
        enableAllNotify(services);
        mainHandler.postDelayed(() -> {
            if (currentState == STATE_CONNECTING) {
                finishConnection();
            }
        }, NOTIFY_SETTLE_DELAY_MS);
    }

    @Override
    public void onDataReceived(UUID characteristicUuid, byte[] data) {
        if (data == null) return;
        EcgDeviceManager mgr = EcgDeviceManager.getInstance();
        // Every packet goes to EcgDeviceManager; it is also fed to EcgSdk only when no data
        // listener is registered there, with bytes widened to unsigned 0..255 and SDK exceptions
        // discarded.
        mgr.forwardBleData(data);
        if (!mgr.hasBleDataListener()) {
            int[] intData = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                intData[i] = data[i] & 0xFF;
            }
            try {
                EcgSdk.addOnePackage(intData);
            } catch (Exception e) {
                // ignore
            }
        }

        // Battery packets need at least 11 bytes. Example: bytes 9 and 10 holding 1 and 20 give
        // raw 1*255+20 = 275 and voltage 2.75.
        if (data.length >= 11 && (data[0] & 0xFF) == BATTERY_PACKET_HEADER) {
            int raw = (data[9] & 0xFF) * 255 + (data[10] & 0xFF);
            double voltage = raw / 100.0;
            int percent = calcBatteryPercent(voltage);
            if (percent >= 0 && percent <= 100) {
                batteryReadings.add(percent);
            }
            // Five readings are collected, the second smallest becomes the level and the buffer
            // restarts, so one low outlier is ignored; 80, 60, 90, 70, 75 give 70.
            if (batteryReadings.size() >= BATTERY_SAMPLE_COUNT) {
                batteryLevel = getSecondSmallest(batteryReadings);
                EcgDeviceManager.getInstance().updateBattery(batteryLevel);
                batteryReadings.clear();
            }
        }
    }

    private static final int BATTERY_SAMPLE_COUNT = 5;

    @Override
    public void onCharacteristicRead(UUID characteristicUuid, byte[] value) {
        // A read of the standard battery level characteristic stores its first byte as the
        // percentage; any read while connecting also completes the connection.
        if (BATTERY_CHAR_UUID.equals(characteristicUuid)
                && value != null && value.length > 0) {
            batteryLevel = value[0] & 0xFF;
        }
        if (currentState == STATE_CONNECTING) {
            finishConnection();
        }
    }

    @Override
    public void onError(String message) {
        // Errors outside the connecting state only cancel the timeout and are not reported to the
        // listener.
        cancelConnectTimeout();
        if (currentState == STATE_CONNECTING) {
            if (connectingDevice != null) {
                connectingDevice.setConnectionState(0);
            }
            notifyDeviceListUpdated();
            changeState(STATE_DEVICE_FOUND);
            if (listener != null) listener.onConnectionError(message);
        }
    }

    // ==================== 内部方法 ====================

    private void disconnectCurrentDevice() {
        // Destroys the manager EcgDeviceManager holds, marks the singleton disconnected and resets
        // every connecting or connected entry to state 0, leaving the map's entries in place.
        EcgDeviceManager mgr = EcgDeviceManager.getInstance();
        BleManager activeMgr = mgr.getActiveBleManager();
        if (activeMgr != null) {
            isSwitchingDevice = true;
            activeMgr.disconnect();
            activeMgr.destroy();
            mgr.clearActiveBleManager();
        }
        mgr.setDisconnected();
        for (BleDeviceInfo info : deviceMap.values()) {
            if (info.getConnectionState() == 2
                    || info.getConnectionState() == 1) {
                info.setConnectionState(0);
            }
        }
        notifyDeviceListUpdated();
    }

    /**
     * Enables notification on one characteristic only, the first of the service at index 2; fewer
     * than three services or an empty characteristic list does nothing.
     */
    private void enableAllNotify(List<BluetoothGattService> services) {
        if (bleManager == null) return;
        if (services == null || services.size() <= 2) return;

        BluetoothGattService dataService = services.get(2);
        List<BluetoothGattCharacteristic> chars = dataService.getCharacteristics();
        if (chars == null || chars.isEmpty()) return;

        BluetoothGattCharacteristic dataChar = chars.get(0);
        bleManager.enableNotify(dataService.getUuid(), dataChar.getUuid());
    }

    /**
     * Runs at most once per attempt: the state check and the switch to CONNECTED stop the settle
     * task and the read callback from both completing it.
     */
    private void finishConnection() {
        if (currentState != STATE_CONNECTING) return;
        changeState(STATE_CONNECTED);
        // connectingDevice is null for direct connections, so no list row is marked then.
        if (connectingDevice != null) {
            connectingDevice.setConnectionState(2);
        }
        notifyDeviceListUpdated();

        EcgDeviceManager mgr = EcgDeviceManager.getInstance();
        // Empty address if onConnected never stored a device.
        String addr = connectedBtDevice != null ? connectedBtDevice.getAddress() : "";
        mgr.updateConnected(connectedDeviceName, addr, batteryLevel);
        // Ownership of bleManager passes to EcgDeviceManager here; the detached flag makes the
        // next scan or connect build a new manager.
        mgr.setActiveBleManager(bleManager);
        bleManagerDetached = true;

        if (listener != null) {
            listener.onConnectedDevice(connectedBtDevice, connectedDeviceName, batteryLevel);
        }
    }

    private void changeState(int newState) {
        currentState = newState;
        if (listener != null) listener.onStateChanged(newState);
    }

    private void notifyDeviceListUpdated() {
        if (listener != null) {
            // Listeners get a new list of the same entry objects: later additions or removals
            // don't change it, but connection-state changes on entries do show.
            listener.onDeviceListUpdated(new ArrayList<>(deviceMap.values()));
        }
    }

    private void cancelConnectTimeout() {
        if (connectTimeoutRunnable != null) {
            mainHandler.removeCallbacks(connectTimeoutRunnable);
            connectTimeoutRunnable = null;
        }
    }

    private int calcBatteryPercent(double voltage) {
        // 取第一个低于当前电压的表项位置
        int level = 0;
        // Example: a voltage above the first entry gives i = 0, level 100 and 100 percent; first
        // exceeding index 75 gives level 25 and sqrt(25)*10 = 50; exceeding none leaves level 0
        // and 0 percent.
        for (int i = 0; i < VOLTAGE_TABLE.length; i++) {
            if (voltage > VOLTAGE_TABLE[i]) {
                level = 100 - i;
                break;
            }
        }
        return (int) Math.round(Math.sqrt(level) * 10);
    }

    private int getSecondSmallest(List<Integer> values) {
        if (values == null || values.isEmpty()) return -1;
        List<Integer> sorted = new ArrayList<>(values);
        Collections.sort(sorted);
        // A single reading falls back to that value; a null or empty list gives -1.
        return sorted.size() >= 2 ? sorted.get(1) : sorted.get(0);
    }
}
