/*
 * Finds nearby BLE devices whose name starts with a fixed prefix, connects to one over GATT, and
 * sends it framed Wi-Fi credentials or a server host and port, then reports the device's notified
 * reply. Connection setup runs as a chain of GATT callbacks: connect, MTU request, service
 * discovery, CCCD write, and only then onConnected. Handler timers on the main looper stand in for
 * callbacks that never arrive. Frames larger than MTU-3 go through a shared chunk queue, which
 * write callbacks or a short timer advance one piece at a time. Volatile flags shared between the
 * binder callbacks and the caller's and main threads gate each step, and every listener event is
 * posted to the main thread.
 */
package com.zalderen.family.util.ble;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 小面蓝牙管理器
 * 负责小面设备的扫描、连接、GATT服务发现、写入WiFi凭据以及断开等完整BLE流程。
 *
 * 扫描策略：不使用服务 UUID 过滤，直接按设备名以 {@link #DEVICE_NAME_PREFIX} 开头匹配。
 * 连接后以设备实际暴露的 BLE 服务为准（{@link #SERVICE_UUID} / {@link #CHAR_WRITE_UUID} /
 * {@link #CHAR_NOTIFY_UUID}）定位特征值，定位不到即视为协议不匹配并给出错误提示。
 *
 * 协议要点：
 * - 数据帧：帧头(1) + 类型(1) + 长度(2,字符串长度+4) + 载荷 + 校验(4,0xFF占位)。
 * - WiFi配网(0x1F)：载荷为 "\"WIFI名称\",\"WIFI密码\""（UTF-8），
 *   长度字段 = WIFI字符串字节数 + 4；整帧字节数 = 8 + WIFI字符串字节数。
 * - 整帧不超过 MTU-3 时单包写入；超过上限的大帧
 *   由 {@link #writeNextChunk()} 按 MTU-3 分片串行写入，写入回调逐片驱动续写。
 * - 服务器配置(0x23)：输入为 "服务器地址,端口号" 或 "服务器地址:端口号"，
 *   内部统一为 "\"地址\",\"端口号\""，长度字段 = 字符串字节数 + 4，
 *   整帧字节数 = 8 + 字符串字节数。
 * - 回执：帧头(CD) + 类型(配网=1F，服务器=23) + 长度(2) + 状态(1, 0=成功,其他=失败) + 其余数据，至少 9 字节。
 *
 * 连接后的初始化顺序是：requestMtu() 先完成，再 discoverServices() 发现服务。
 * MTU协商不一定每次都会回调onMtuChanged()。
 * 若 onMtuChanged() 在 3 秒内未回调，则通过 Handler 兜底直接调用 discoverServices()
 */
public class XiaoMianBleManager {

    public static final String TAG = "XiaoMianBleManager";

    /** BLE设备名前缀（小面设备）*/
    public static final String DEVICE_NAME_PREFIX = "LZ-OTA";

    /** 帧头 */
    private static final byte HEADER = (byte) 0xCD;
    /** 消息类型：WiFi配网 */
    private static final byte MSG_TYPE_WIFI_CONFIG = (byte) 0x1F;
    /** 消息类型：服务器配置 */
    private static final byte MSG_TYPE_SERVER_CONFIG = (byte) 0x23;
    /** 校验占位 */
    private static final byte[] CRC_PLACEHOLDER = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    // ====== GATT服务与特征值UUID（以设备实际暴露的BLE服务为准）======
    // 缺业务特征值视为"协议不匹配"直接上报错误，不做任何降级。
    private static final UUID SERVICE_UUID     = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_WRITE_UUID  = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** 标准客户端特征配置描述符，缺失时无法接收数据 */
    private static final UUID CCCD             = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Time writeNextChunk waits for a chunk's write callback before its timer advances the queue
     * on its own.
     */
    private static final long CHUNK_WRITE_TIMEOUT_MS = 150L;

    /** 默认扫描超时时间（毫秒）*/
    private static final long DEFAULT_SCAN_TIMEOUT_MS = 10_000L;
    /** 连接超时时间（毫秒）*/
    private static final long CONNECT_TIMEOUT_MS = 30_000L;
    /** WiFi配网回执超时时间（毫秒）*/
    private static final long WIFI_CONFIG_TIMEOUT_MS = 60_000L;
    /** 服务器配置回执超时时间（毫秒）*/
    private static final long SERVER_CONFIG_TIMEOUT_MS = 30_000L;

    /**
     * Application context, taken in the constructor so the manager does not keep the caller's
     * Activity alive; used by connectGatt and by the permission check in scanCallback.
     */
    private final Context context;
    /**
     * Main-looper Handler that carries every listener event and every timeout in this class, which
     * is why destroy can cancel all of them with one call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write list, so the posted loops over listeners can run while another thread adds or
     * removes one; addBleListener keeps duplicates out.
     */
    private final List<XiaoMianBleListener> listeners = new CopyOnWriteArrayList<>();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bleScanner;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    private volatile boolean isScanning;
    private volatile boolean isConnected;
    private volatile boolean isNotifyEnabled;
    private volatile boolean isNotifyReady;   // Notify启用完成
    /**
     * True from just before a Wi-Fi frame is written until a 0x1F reply passes parsing, a write
     * fails, the 60 s timer expires, or disconnect runs; handleCharacteristicChanged uses it to
     * pick the parser.
     */
    private volatile boolean isWaitingWifiResult;
    /**
     * Server-config counterpart of isWaitingWifiResult; it is cleared by a parsed 0x23 reply, a
     * refused frame submission, or its 30 s timer.
     */
    private volatile boolean isWaitingServerResult;

    /**
     * Reset on each new link; onMtuChanged and the MTU fallback timer both check and set it before
     * calling discoverServices, so whichever runs first starts discovery.
     */
    private volatile boolean isMtuPhaseDone;
    /**
     * One shared instance, so startScan can cancel a pending timer with removeCallbacks before
     * posting a new one.
     */
    private final Runnable scanTimeoutRunnable = this::stopScan;
    /**
     * Incremented by every connectDevice call; each connect timeout captures its own value and
     * does nothing once a newer attempt has started.
     */
    private volatile int connectAttempt;
    private static final long MTU_TIMEOUT_MS = 3000L;
    private static final long NOTIFY_READY_TIMEOUT_MS = 3000L;
    /**
     * Negotiated ATT MTU, starting at the default minimum of 23; connectDevice resets it and
     * onMtuChanged sets it, and configureWifi and configureServer use MTU-3 as the largest single
     * write.
     */
    private volatile int currentMtu = 23;
    /**
     * Chunks of one oversized frame, head first; the head is the chunk in flight and leaves
     * through advanceChunkQueue, or all chunks leave at once when a write fails, a new frame is
     * queued or the link ends.
     */
    private final ArrayDeque<byte[]> writeChunkQueue = new ArrayDeque<>();
    private volatile boolean isChunkWritePending;   // 当前片已提交写入，等待写入回调（或超时兜底）推进

    /** 蓝牙事件回调接口 */
    public interface XiaoMianBleListener {
        /**
         * All methods are invoked on the main thread; onDeviceFound can repeat for the same device
         * within one scan.
         */
        void onDeviceFound(BluetoothDevice device, int rssi, String deviceName);
        void onScanFinished();
        void onConnecting();
        void onConnected(BluetoothDevice device);
        void onDisconnected();
        void onWifiConfigResult(boolean success, String message);
        void onServerConfigResult(boolean success, String message);
        void onError(String message);
    }

    /** 回调适配器，仅需关注所需回调即可 */
    public static abstract class SimpleXiaoMianBleListener implements XiaoMianBleListener {
        @Override public void onDeviceFound(BluetoothDevice device, int rssi, String deviceName) {}
        @Override public void onScanFinished() {}
        @Override public void onConnecting() {}
        @Override public void onConnected(BluetoothDevice device) {}
        @Override public void onDisconnected() {}
        @Override public void onWifiConfigResult(boolean success, String message) {}
        @Override public void onServerConfigResult(boolean success, String message) {}
        @Override public void onError(String message) {}
    }

    /**
     * Adapter and scanner stay null when the system service or adapter is missing;
     * getBluetoothLeScanner also returns null while Bluetooth is off. The scanner is fetched only
     * here, and startScan reports an error while it is null.
     */
    public XiaoMianBleManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.bluetoothAdapter = bluetoothManager.getAdapter();
            if (this.bluetoothAdapter != null) {
                this.bleScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    // ======================== 状态与监听 ========================

    /**
     * 设置唯一监听器（清除旧有监听器后添加，兼容单监听器调用模式）。
     */
    public void setListener(XiaoMianBleListener listener) {
        // Because addBleListener ignores null, setListener(null) leaves no listeners at all.
        listeners.clear();
        addBleListener(listener);
    }

    /** 添加一个蓝牙事件监听器（平级订阅，不抢占既有监听器）。 */
    public void addBleListener(XiaoMianBleListener listener) {
        // The duplicate check uses equals, so registering the same listener twice still delivers
        // each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** 移除一个蓝牙事件监听器。 */
    public void removeBleListener(XiaoMianBleListener listener) {
        listeners.remove(listener);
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

    /** 返回扫描与连接所需的运行时权限列表 */
    public static String[] getRequiredPermissions() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist from Android 12 (API 31); older releases need
        // the legacy Bluetooth permissions plus fine location to receive scan results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        }
        return new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    // ======================== BLE 扫描 ========================

    /**
     * 开始扫描小面蓝牙设备。
     * 不按服务UUID过滤扫描，仅通过设备名前缀 {@link #DEVICE_NAME_PREFIX} 匹配。
     * @param timeoutMs 扫描超时（毫秒），小于等于0时使用默认值
     */
    @SuppressLint("MissingPermission")
    public void startScan(long timeoutMs) {
        if (bleScanner == null) {
            notifyError("BluetoothLeScanner 不可用，请检查蓝牙是否开启");
            return;
        }
        // A second call while a scan is running returns at once and neither restarts the scan nor
        // extends its timer.
        if (isScanning) {
            return;
        }
        isScanning = true;
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list makes the scanner report every advertiser, and scanCallback keeps
        // only prefixed names. isScanning is set before this call so the SecurityException branch
        // can roll it back.
        try {
            // 不设置扫描过滤器，改为设备名前缀匹配判断
            bleScanner.startScan(null, settings, scanCallback);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙扫描权限");
            isScanning = false;
            return;
        }
        // Example: startScan(0) or startScan(-5) scan for 10 000 ms; startScan(3000) ends after 3
        // s when scanTimeoutRunnable calls stopScan.
        long delay = timeoutMs > 0 ? timeoutMs : DEFAULT_SCAN_TIMEOUT_MS;
        // A timer left from an earlier scan is removed first, so it cannot end this scan early.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        mainHandler.postDelayed(scanTimeoutRunnable, delay);
    }

    /** 使用默认超时开始扫描 */
    public void startScan() {
        startScan(DEFAULT_SCAN_TIMEOUT_MS);
    }

    /** 停止BLE扫描 */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        // This guard makes stopScan idempotent; the timer, destroy and the caller may all call it,
        // and only the call that ends an active scan posts onScanFinished.
        if (!isScanning) {
            return;
        }
        isScanning = false;
        if (bleScanner != null) {
            try {
                // Exceptions while stopping are swallowed because the flag is already cleared and
                // the scan counts as ended either way.
                bleScanner.stopScan(scanCallback);
            } catch (Exception ignored) {
            }
        }
        postCallback(() -> {
            for (XiaoMianBleListener l : listeners) l.onScanFinished();
        });
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // From API 31, reading the device name requires BLUETOOTH_CONNECT, so results are
            // dropped while it is not granted rather than letting getName throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String deviceName = device.getName();
            // Falls back to the name in the advertising record when the system has no cached name
            // for the device.
            if (deviceName == null && result.getScanRecord() != null) {
                deviceName = result.getScanRecord().getDeviceName();
            }
            // 仅匹配小面设备名前缀，不按服务UUID过滤
            if (deviceName == null || !deviceName.startsWith(DEVICE_NAME_PREFIX)) {
                return;
            }
            String finalName = deviceName;
            // Each matching advertisement is posted, so one device can reach onDeviceFound many
            // times during a scan; this class does not de-duplicate.
            postCallback(() -> {
                for (XiaoMianBleListener l : listeners) {
                    l.onDeviceFound(device, result.getRssi(), finalName);
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag here makes the later timeout call to stopScan return early, so a
            // failed scan ends with onError and no onScanFinished.
            isScanning = false;
            notifyError("BLE 扫描失败，errorCode=" + errorCode);
        }
    };

    // ======================== 连接 ========================

    /** 连接指定设备 */
    @SuppressLint("MissingPermission")
    public void connectDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // The previous GATT is closed and its flags reset first, so only one connection is held at
        // a time; disconnect already empties the chunk queue, and the MTU reset below is the part
        // it does not cover.
        disconnect();
        writeChunkQueue.clear();
        isChunkWritePending = false;
        currentMtu = 23;
        postCallback(() -> {
            for (XiaoMianBleListener l : listeners) l.onConnecting();
        });
        // 连接超时保护
        final int attempt = ++connectAttempt;
        mainHandler.postDelayed(() -> {
            if (attempt == connectAttempt && !isConnected) {
                disconnect();
                notifyError("蓝牙连接超时");
            }
        }, CONNECT_TIMEOUT_MS);
        try {
            // autoConnect false asks for a direct connection and TRANSPORT_LE forces LE on
            // dual-mode devices. The MTU and notify timers compare their gatt with this stored
            // handle to ignore replaced connections.
            bluetoothGatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            notifyError("缺少蓝牙连接权限");
        }
    }

    /** 断开当前连接 */
    @SuppressLint("MissingPermission")
    public void disconnect() {
        writeChunkQueue.clear();
        isChunkWritePending = false;
        isWaitingWifiResult = false;
        if (bluetoothGatt != null) {
            try {
                bluetoothGatt.disconnect();
                // close releases the client registration; the handle is then dropped, so a later
                // writePacket sees null and reports that the device is not connected.
                bluetoothGatt.close();
            } catch (Exception ignored) {
            }
            bluetoothGatt = null;
        }
        isConnected = false;
        isNotifyEnabled = false;
        isNotifyReady = false;
        writeCharacteristic = null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // isConnected turns true as soon as the link is up, before services are known;
            // configureWifi and configureServer therefore also require writeCharacteristic, which
            // only onServicesDiscovered sets.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
                isMtuPhaseDone = false;
                isNotifyReady = false;
                Log.d(TAG, "已连接设备，先协商 MTU...");
                try {
                    // The peer's answer arrives in onMtuChanged, which moves on to service
                    // discovery; the timer below covers the case where that callback never comes.
                    gatt.requestMtu(512);
                } catch (SecurityException e) {
                    notifyError("缺少蓝牙权限");
                    return;
                }
                // 兜底：部分设备 MTU 协商失败不回调，超时后直接进入服务发现
                mainHandler.postDelayed(() -> {
                    // Runs MTU_TIMEOUT_MS after the request and proceeds only if onMtuChanged has
                    // not, and only if this gatt is still the current connection. currentMtu then
                    // stays at 23, so any frame over 20 bytes is chunked.
                    if (!isMtuPhaseDone && gatt == bluetoothGatt) {
                        isMtuPhaseDone = true;
                        try { gatt.discoverServices(); } catch (Exception ignored) {}
                    }
                }, MTU_TIMEOUT_MS);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Mirrors the state reset in disconnect but keeps bluetoothGatt, and it is the
                // only place that posts onDisconnected.
                isConnected = false;
                isNotifyEnabled = false;
                isNotifyReady = false;
                writeCharacteristic = null;
                writeChunkQueue.clear();
                isChunkWritePending = false;
                postCallback(() -> {
                    for (XiaoMianBleListener l : listeners) l.onDisconnected();
                });
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, "MTU 协商完成: mtu=" + mtu + ", status=" + status);
            // Example: a reply of 185 gives currentMtu 185 and a 182-byte single-write limit; a
            // reply below 23 is raised to 23, giving 20. The value is kept even when status
            // reports a failure.
            currentMtu = Math.max(mtu, 23);
            if (status != BluetoothGatt.GATT_SUCCESS || mtu <= 23) {
                Log.w(TAG, "MTU 协商未达预期(mtu=" + mtu + ", status=" + status + "), 配网帧将按 MTU-3 分片下发");
            }
            if (!isMtuPhaseDone && gatt == bluetoothGatt) {
                isMtuPhaseDone = true;
                try {
                    gatt.discoverServices();
                } catch (SecurityException e) {
                    notifyError("缺少蓝牙权限");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: " + (status == BluetoothGatt.GATT_SUCCESS));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                notifyError("服务发现失败，status=" + status);
                return;
            }
            // Each failed lookup below reports a protocol mismatch through onError and returns
            // before the notify timer is posted, so onConnected is never reached for this link.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                Log.e(TAG, "未定位到协议指定的 BLE 服务, 设备实际服务: " + serviceUuids(gatt));
                notifyError("未定位到协议指定的 BLE 服务");
                return;
            }
            writeCharacteristic = service.getCharacteristic(CHAR_WRITE_UUID);
            if (writeCharacteristic == null) {
                notifyError("未找到写入特征值: " + CHAR_WRITE_UUID);
                return;
            }
            BluetoothGattCharacteristic notifyChar = service.getCharacteristic(CHAR_NOTIFY_UUID);
            if (notifyChar == null) {
                notifyError("未找到通知特征值: " + CHAR_NOTIFY_UUID);
                return;
            }
            // 超时兜底：CCCD 写入回调不触发时依然收敛到连接成功
            mainHandler.postDelayed(() -> {
                // This timer is posted before the CCCD write and fires NOTIFY_READY_TIMEOUT_MS
                // later; if onDescriptorWrite has not marked notify ready for this same connection
                // by then, it marks it ready and reports onConnected itself.
                if (!isNotifyReady && gatt == bluetoothGatt) {
                    isNotifyReady = true;
                    isNotifyEnabled = true;
                    BluetoothDevice device = gatt.getDevice();
                    postCallback(() -> {
                        for (XiaoMianBleListener l : listeners) {
                            l.onConnected(device);
                        }
                    });
                }
            }, NOTIFY_READY_TIMEOUT_MS);
            enableNotification(gatt, notifyChar);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only CCCD writes matter here; on success the isNotifyReady check lets whichever of
            // this callback and the fallback timer runs first report onConnected, and the other
            // does not report it again.
            if (CCCD.equals(descriptor.getUuid())) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, "Notify 使能失败(CCCD 写入 status=" + status + "), 设备数据将无法接收");
                    notifyError("Notify 使能失败(status=" + status + ")");
                    return;
                }
                isNotifyEnabled = true;
                if (!isNotifyReady) {
                    Log.d(TAG, "Notify 使能完成");
                    isNotifyReady = true;
                    BluetoothDevice device = gatt.getDevice();
                    postCallback(() -> {
                        for (XiaoMianBleListener l : listeners) {
                            l.onConnected(device);
                        }
                    });
                }
            }
        }

        // API 33+ 回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Both overloads end in handleCharacteristicChanged, which filters by UUID and picks
            // the reply parser.
            handleCharacteristicChanged(characteristic.getUuid(), value);
            Log.d(TAG, "收到设备数据 133 (" + value.length + "字节): " + bytesToHex(value));
        }

        // API 33以下 回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Before API 33 the value is read from the characteristic object.
            handleCharacteristicChanged(characteristic.getUuid(), characteristic.getValue());
            Log.d(TAG, "收到设备数据 122 (" + characteristic.getValue().length + "字节): " + bytesToHex(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            // Work moves to the main thread so the chunk queue is advanced on the same thread as
            // the chunk timers.
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "数据写入成功: " + characteristic.getUuid());
                    // Single-packet writes leave isChunkWritePending false, so their success
                    // callback changes nothing.
                    if (isChunkWritePending) {
                        isChunkWritePending = false;
                            advanceChunkQueue();
                    }
                } else {
                    Log.e(TAG, "数据写入失败: status=" + status + ", " + characteristic.getUuid());
                    // A failed write abandons the rest of the frame. Only a pending Wi-Fi wait is
                    // ended with an error here; a pending server wait is left to its 30 s timer.
                    writeChunkQueue.clear();
                    isChunkWritePending = false;
                    if (isWaitingWifiResult) {
                        isWaitingWifiResult = false;
                        notifyError("WiFi 配网指令写入失败(status=" + status + ")");
                    }
                }
            });
        }
    };

    // ======================== 写入数据（WiFi配网） ========================

    /**
     * 配置WiFi。根据协议拼接配网数据帧并通过写入特征值下发，
     * 结果异步通过 {@link XiaoMianBleListener#onWifiConfigResult(boolean, String)} 返回。
     * @param ssid WiFi名称
     * @param password WiFi密码
     */
    @SuppressLint("MissingPermission")
    public boolean configureWifi(String ssid, String password) {
        if (!isConnected || writeCharacteristic == null) {
            notifyError("蓝牙未连接，无法进行 WiFi 配网");
            return false;
        }
        // The result arrives only as a notification, so without it the call fails at once instead
        // of waiting 60 s for a reply that cannot come.
        if (!isNotifyEnabled) {
            notifyError("通知未开启，无法接收配网结果");
            return false;
        }
        if (ssid == null || ssid.isEmpty()) {
            notifyError("WiFi 名称不能为空");
            return false;
        }

        // 协议：WiFi字符串 = "名称","密码"（双引号包裹，英文逗号分隔，密码可为空）
        String pwd = (password == null) ? "" : password;
        // Example: ssid ab with password 12 gives "ab","12", which is 9 UTF-8 bytes; a null
        // password becomes "ab","".
        String wifiStr = "\"" + ssid + "\",\"" + pwd + "\"";
        byte[] wifiBytes = wifiStr.getBytes(StandardCharsets.UTF_8);

        // 长度字段 = WIFI字符串字节数 + 4；帧头+类型+长度(4字节固定部分) + 载荷 + 校验(4字节)
        int lengthValue = wifiBytes.length + 4;
        // Continuing the example: lengthValue is 13 (0x000D) and frameLen 17, which fits the
        // 20-byte limit at MTU 23 and goes out in one write.
        int frameLen = 1 + 1 + 2 + wifiBytes.length + 4;
        byte[] packet = new byte[frameLen];
        int offset = 0;
        packet[offset++] = HEADER;
        packet[offset++] = MSG_TYPE_WIFI_CONFIG;
        // The length is stored big-endian in two bytes, so a string over 65531 bytes would wrap
        // the field.
        packet[offset++] = (byte) ((lengthValue >> 8) & 0xFF);
        packet[offset++] = (byte) (lengthValue & 0xFF);
        System.arraycopy(wifiBytes, 0, packet, offset, wifiBytes.length);
        offset += wifiBytes.length;
        // 校验占位 0xFF 0xFF 0xFF 0xFF
        System.arraycopy(CRC_PLACEHOLDER, 0, packet, offset, CRC_PLACEHOLDER.length);

        // 帧内含WiFi密码，日志只记录长度
        Log.d(TAG, "下发配网帧(" + packet.length + "字节)");
        // Set before the write so a reply notified right after it is already routed to the Wi-Fi
        // parser.
        isWaitingWifiResult = true;

        // 单包上限 = MTU-3；不超过上限直接单包，超出则按 MTU-3 分片串行发送
        int maxAtt = currentMtu - 3;
        boolean allOk;
        if (frameLen <= maxAtt) {
            allOk = writePacket(packet);
        } else {
            // MTU太小导致单包上限小于帧字节数，应该对数据进行分片
            writeChunkQueue.clear();
            // 以 MTU-3 为上限将整帧切分入队
            for (int start = 0; start < packet.length; start += maxAtt) {
                // Example: a 50-byte frame at MTU 23 (limit 20) becomes chunks of 20, 20 and 10
                // bytes; Math.min cuts the last one short.
                int end = Math.min(start + maxAtt, packet.length);
                writeChunkQueue.addLast(Arrays.copyOfRange(packet, start, end));
            }
            Log.d(TAG, "帧长" + packet.length + "超过单包上限" + maxAtt + "(当前MTU=" + currentMtu + "), 分" + writeChunkQueue.size() + "片串行写入");
            // Only the first chunk is written here; the rest follow from onCharacteristicWrite or
            // the chunk timer, so true means submitted, not delivered.
            allOk = writeNextChunk();
        }
        // For a single write, false means the stack refused the request; for a chunked frame it
        // means the first chunk was refused and the queue is already empty.
        if (!allOk) {
            isWaitingWifiResult = false;
            return false;
        }
        // A reply does not cancel this timer; the timer checks the flag instead, so a parsed reply
        // turns it into a no-op.
        mainHandler.postDelayed(() -> {
            if (isWaitingWifiResult) {
                isWaitingWifiResult = false;
                notifyError("WiFi 配网超时，未收到设备响应");
            }
        }, WIFI_CONFIG_TIMEOUT_MS);
        return true;
    }

    // ======================== 写入数据（服务器配置） ========================

    /**
     * 配置服务器地址。根据配网协议拼接服务器配置数据帧
     * （类型 0x23）并通过写入特征值下发，结果异步通过
     * {@link XiaoMianBleListener#onServerConfigResult(boolean, String)} 返回。
     * @param address 服务器地址，格式支持"主机,端口"（逗号分隔）或"主机:端口"（冒号分隔）
     */
    @SuppressLint("MissingPermission")
    public boolean configureServer(String address) {
        if (!isConnected || writeCharacteristic == null) {
            notifyError("蓝牙未连接，无法配置服务器");
            return false;
        }
        if (!isNotifyEnabled) {
            notifyError("通知未开启，无法接收服务器配置结果");
            return false;
        }
        if (address == null || address.isEmpty()) {
            notifyError("服务器地址不能为空");
            return false;
        }

        Log.d(TAG, "下发服务器配置: " + address);

        // 解析主机与端口：逗号出现在冒号之前（或无冒号）时按第一个逗号分隔"host,port"，
        // 否则按第一个冒号分隔"host:port"；输出统一为协议要求的 "host","port"。
        String host = null;
        String port = null;
        int comma = address.indexOf(',');
        int colon = address.indexOf(':');
        // Example: abc,80 splits at the comma, abc:80 at the colon, and a,b:c has the comma first,
        // giving host a and port b:c. A separator at index 0, such as :80, or no separator at all
        // falls to the error branch.
        if (comma > 0 && (colon < 0 || comma < colon)) {
            host = address.substring(0, comma).trim();
            port = address.substring(comma + 1).trim();
        } else if (colon > 0) {
            host = address.substring(0, colon).trim();
            port = address.substring(colon + 1).trim();
        } else {
            notifyError("服务器地址格式错误");
            return false;
        }
        // An empty part still passes: abc, yields host abc and an empty port, sent as "abc","".
        // The port is sent as text and is not checked as a number.
        String serverStr = "\"" + host + "\",\"" + port + "\"";
        byte[] serverBytes = serverStr.getBytes(StandardCharsets.UTF_8);

        // 长度字段 = 服务器字符串字节数 + 4；整帧 = 帧头+类型+长度 + 载荷 + 校验
        int lengthValue = serverBytes.length + 4;
        // Same layout as the Wi-Fi frame: for abc,80 the string "abc","80" is 10 bytes,
        // lengthValue 14 and frameLen 18.
        int frameLen = 1 + 1 + 2 + serverBytes.length + 4;
        byte[] packet = new byte[frameLen];
        int offset = 0;
        packet[offset++] = HEADER;
        packet[offset++] = MSG_TYPE_SERVER_CONFIG;
        packet[offset++] = (byte) ((lengthValue >> 8) & 0xFF);
        packet[offset++] = (byte) (lengthValue & 0xFF);
        System.arraycopy(serverBytes, 0, packet, offset, serverBytes.length);
        offset += serverBytes.length;
        // 校验占位 0xFF 0xFF 0xFF 0xFF
        System.arraycopy(CRC_PLACEHOLDER, 0, packet, offset, CRC_PLACEHOLDER.length);

        Log.d(TAG, "下发服务器帧(" + packet.length + "字节): " + bytesToHex(packet));
        // Set before writing, like the Wi-Fi flag; if a Wi-Fi wait is also active,
        // handleCharacteristicChanged sends replies to the Wi-Fi parser first, which drops 0x23
        // frames.
        isWaitingServerResult = true;

        // 单包上限 = MTU-3；不超过上限直接单包，超出则按 MTU-3 分片串行发送
        int maxAtt = currentMtu - 3;
        boolean allOk;
        if (frameLen <= maxAtt) {
            allOk = writePacket(packet);
        } else {
            writeChunkQueue.clear();
            for (int start = 0; start < packet.length; start += maxAtt) {
                int end = Math.min(start + maxAtt, packet.length);
                writeChunkQueue.addLast(java.util.Arrays.copyOfRange(packet, start, end));
            }
            Log.d(TAG, "帧长" + packet.length + "超过单包上限" + maxAtt + "(当前MTU=" + currentMtu + "), 分" + writeChunkQueue.size() + "片串行写入");
            allOk = writeNextChunk();
        }
        if (!allOk) {
            isWaitingServerResult = false;
            return false;
        }
        // Flag-checked timer, as in configureWifi, with the shorter SERVER_CONFIG_TIMEOUT_MS.
        mainHandler.postDelayed(() -> {
            if (isWaitingServerResult) {
                isWaitingServerResult = false;
                notifyError("服务器配置超时，未收到设备响应");
            }
        }, SERVER_CONFIG_TIMEOUT_MS);
        return true;
    }

    /** 写单个数据包到GATT，根据特征值属性自动选择写入类型，不做分片发送。 */
    @SuppressLint("MissingPermission")
    private boolean writePacket(@NonNull byte[] packet) {
        // Fields are read once into locals so the null check and the write use the same objects
        // even if disconnect clears the fields meanwhile.
        BluetoothGatt gatt = bluetoothGatt;
        BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (gatt == null || characteristic == null) {
            notifyError("设备未连接或未初始化特征值");
            return false;
        }

        int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        // Write-without-response is used whenever the characteristic allows it; otherwise the
        // default acknowledged write is kept.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        }

        // 数据包可能含WiFi密码，日志只记录长度
        Log.d(TAG, "写入(" + packet.length + "字节)");
        try {
            boolean ok;
            // From API 33 the call takes the value directly and returns a status code; older
            // releases use setValue plus the boolean form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int result = gatt.writeCharacteristic(characteristic, packet, writeType);
                ok = (result == BluetoothGatt.GATT_SUCCESS);
                if (!ok) {
                    Log.e(TAG, "写入请求被拒绝: code=" + result);
                }
            } else {
                characteristic.setWriteType(writeType);
                characteristic.setValue(packet);
                ok = gatt.writeCharacteristic(characteristic);
                if (!ok) {
                    Log.e(TAG, "写入请求被拒绝");
                }
            }
            return ok;
        } catch (SecurityException e) {
            notifyError("缺少蓝牙权限");
            return false;
        }
    }

    /**
     * 写入队首分片（仅取首片，不移出队列）。返回 true 表示写入请求已提交（待回调推进）或队列为空，
     * false 表示请求被拒绝，此时队列已被清空。
     */
    private boolean writeNextChunk() {
        // The chunk stays at the head while in flight; its timer and advanceChunkQueue both rely
        // on finding it there.
        byte[] chunk = writeChunkQueue.peekFirst();
        if (chunk == null) {
            return true;
        }
        if (!writePacket(chunk)) {
            writeChunkQueue.clear();
            return false;
        }
        // The pending flag lets onCharacteristicWrite tell chunk writes apart from single writes.
        isChunkWritePending = true;
        mainHandler.postDelayed(() -> {
            // Comparing the head by reference makes a timer for a chunk that was already advanced
            // do nothing.
            if (isChunkWritePending && writeChunkQueue.peekFirst() == chunk) {
                isChunkWritePending = false;
                Log.w(TAG, "分片写入回调超时, 兜底推进下一片");
                advanceChunkQueue();
            }
        }, CHUNK_WRITE_TIMEOUT_MS);
        return true;
    }

    // 在写入成功回调或分片写入超时兜底时调用
    private void advanceChunkQueue() {
        // The empty check covers a queue cleared by a failure or disconnect while a callback or
        // timer was still queued.
        if (writeChunkQueue.isEmpty()) {
            return;
        }
        // 当前片（位于队首）已处理，移出后继续下一片
        writeChunkQueue.pollFirst();
        // Listeners get no completion event; the frame's outcome comes only from the device reply.
        if (writeChunkQueue.isEmpty()) {
            Log.d(TAG, "全部分片写入完成");
            return;
        }
        // The return value is ignored: on refusal writeNextChunk has already emptied the queue,
        // and the reply timer later reports the timeout.
        writeNextChunk();
    }

    // ======================== 通知回执解析 ========================

    /**
     * 解析配网回执。返回帧格式：
     * 帧头(1) + 类型(1) + 长度(2) + 状态(1) + 其余数据，至少 9 字节。
     * 状态为载荷首字节（0=成功，非0=失败）。
     */
    private boolean parseWifiConfigResponse(byte[] data) {
        // 9 bytes is the smallest reply accepted: header, type, two length bytes, status and at
        // least four more bytes.
        if (data == null || data.length < 9) {
            Log.w(TAG, "回执不足 9 字节, 丢弃: " + bytesToHex(data));
            return false;
        }
        if (data[0] != HEADER) {
            Log.w(TAG, "回执帧头不匹配: " + String.format("%02X", data[0]) + ", 丢弃");
            return false;
        }
        if (data[1] != MSG_TYPE_WIFI_CONFIG) {
            Log.w(TAG, "回执类型非配网(0x1F): " + String.format("%02X", data[1]) + ", 丢弃");
            return false;
        }
        // The length is decoded only for the log and is not compared with data.length.
        int length = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        // 载荷首字节为状态：0 成功，非0 失败
        boolean success = data[4] == 0;
        Log.d(TAG, "配网回执解析: length=" + length + ", status=" + (success ? "成功" : "失败") + ", data=" + bytesToHex(data));
        // Cleared only after header and type match, so a stray frame leaves the wait and its timer
        // active.
        isWaitingWifiResult = false;
        if (success) {
            postCallback(() -> {
                for (XiaoMianBleListener l : listeners) l.onWifiConfigResult(true, "WiFi 配网成功");
            });
        } else {
            postCallback(() -> {
                for (XiaoMianBleListener l : listeners) l.onWifiConfigResult(false, "WiFi 配网失败");
            });
        }
        return true;
    }

    /**
     * 解析服务器配置回执。返回帧格式：
     * 帧头(1) + 类型(1) + 长度(2) + 状态(1) + 其余数据，至少 9 字节。
     * 状态为载荷首字节（0=成功，非0=失败），
     * 与WiFi配网回执结构一致，仅类型为 0x23。
     */
    private boolean parseServerConfigResponse(byte[] data) {
        if (data == null || data.length < 9) {
            Log.w(TAG, "服务器回执不足 9 字节, 丢弃: " + bytesToHex(data));
            return false;
        }
        if (data[0] != HEADER) {
            Log.w(TAG, "服务器回执帧头不匹配: " + String.format("%02X", data[0]) + ", 丢弃");
            return false;
        }
        if (data[1] != MSG_TYPE_SERVER_CONFIG) {
            Log.w(TAG, "服务器回执类型非0x23: " + String.format("%02X", data[1]) + ", 丢弃");
            return false;
        }
        int length = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        boolean success = data[4] == 0;
        Log.d(TAG, "服务器配置响应解析: length=" + length + ", status=" + (success ? "成功" : "失败") + ", data=" + bytesToHex(data));
        // Example: CD 23 00 05 00 FF FF FF FF reports success; the same frame with 01 at index 4
        // reports failure.
        isWaitingServerResult = false;
        if (success) {
            postCallback(() -> {
                for (XiaoMianBleListener l : listeners) l.onServerConfigResult(true, "服务器配置成功");
            });
        } else {
            postCallback(() -> {
                for (XiaoMianBleListener l : listeners) l.onServerConfigResult(false, "服务器配置失败");
            });
        }
        return true;
    }

    /** 所有通知数据统一入口，只处理协议的 notify 特征值 */
    private void handleCharacteristicChanged(@NonNull UUID characteristicUuid, byte[] data) {
        // Null values are dropped before the UUID filter.
        if (data == null) {
            return;
        }
        Log.d(TAG, "收到设备数据(" + data.length + "字节): " + bytesToHex(data));
        // Values from any other characteristic UUID are logged and ignored.
        if (!CHAR_NOTIFY_UUID.equals(characteristicUuid)) {
            Log.w(TAG, "收到非协议特征值数据: " + characteristicUuid);
            return;
        }
        // 按当前等待的流程选择解析函数：等待配网回执优先，其次服务器配置回执；
        // 解析函数再校验回执携带的类型（0x1F / 0x23）。
        if (isWaitingWifiResult) {
            // When neither wait flag is set the data is only logged, so replies arriving after a
            // timeout have no effect.
            parseWifiConfigResponse(data);
        } else if (isWaitingServerResult) {
            parseServerConfigResponse(data);
        }
    }

    /**
     * 使能特征值数据接收（notify/indicate）。
     * 按特征值自身 properties 判定：支持 NOTIFY 时用 NOTIFY，仅支持 INDICATE 时用 INDICATE。
     * 本地注册后写入 CCCD 描述符；描述符缺失时上报错误。
     */
    @SuppressLint("MissingPermission")
    private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Example: properties with only INDICATE set give the indication value; NOTIFY alone or
        // NOTIFY plus INDICATE give the notification value.
        final int props = characteristic.getProperties();
        final boolean useIndicate = (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        final byte[] enableValue = useIndicate
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        Log.d(TAG, "使能数据接收: 属性=" + props + ", 模式=" + (useIndicate ? "INDICATE" : "NOTIFY"));
        // A failed local registration is only logged; the CCCD write still goes ahead and its
        // callback decides the outcome.
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            Log.e(TAG, "setCharacteristicNotification 本地注册失败");
        }
        // 标准CCCD描述符写入，结果在 onDescriptorWrite 中处理
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(CCCD);
        // Without the descriptor nothing is written, so onDescriptorWrite never runs for this
        // connection.
        if (cccd == null) {
            Log.e(TAG, "特征值缺少 CCCD 描述符: " + characteristic.getUuid());
            notifyError("设备特征值缺少描述符，无法接收数据");
            return;
        }
        try {
            // The outcome is taken from onDescriptorWrite, not from the return value of either
            // writeDescriptor form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(cccd, enableValue);
            } else {
                cccd.setValue(enableValue);
                gatt.writeDescriptor(cccd);
            }
        } catch (SecurityException e) {
            notifyError("缺少蓝牙权限");
        }
    }

    // ======================== 工具方法 ========================

    private void postCallback(Runnable action) {
        // Every listener loop goes through this method or notifyError, so listeners always run on
        // the main thread.
        mainHandler.post(action);
    }

    private void notifyError(String message) {
        // Errors are posted to listeners rather than thrown, so callers learn the reason only
        // through onError.
        mainHandler.post(() -> {
            for (XiaoMianBleListener l : listeners) l.onError(message);
        });
    }

    /** 拼接设备实际暴露的服务UUID，供服务发现失败时排障日志 */
    private static String serviceUuids(BluetoothGatt gatt) {
        StringBuilder sb = new StringBuilder();
        // Used only in the missing-service log; an empty result means discovery returned no
        // services.
        for (BluetoothGattService s : gatt.getServices()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(s.getUuid());
        }
        return sb.toString();
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        // Example: {0xCD, 0x1F} becomes CD 1F; each byte takes three characters and the trailing
        // space is trimmed.
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /** 释放资源 */
    public void destroy() {
        // Order matters: stopScan and disconnect clear state and may post callbacks first.
        // removeCallbacksAndMessages(null) then cancels every timer and any listener event still
        // queued, which can include the onScanFinished just posted.
        stopScan();
        disconnect();
        mainHandler.removeCallbacksAndMessages(null);
        // Clearing listeners last means an event already running finishes, but nothing further
        // reaches them.
        listeners.clear();
    }
}
