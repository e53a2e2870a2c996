package com.zalderen.family.activity.physicalsigns;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A sleep belt as the phone meets it, on Robolectric's Bluetooth shadows: it advertises as
 * "LZ-OTA" + SN, accepts a GATT connection, serves service FFF0 (write FFF1, notify FFF2 with its
 * CCCD) and answers each whole frame written to FFF1 (header CD, type, 2-byte length, payload,
 * 4-byte check) with a receipt on FFF2 whose status byte is 0 unless a test sets another.
 */
final class Belt {
    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    final BluetoothDevice device;
    /** The payload of the last frame of each type (0x1F Wi-Fi, 0x23 server), as text. */
    final Map<Integer, String> received = new LinkedHashMap<>();
    /** The receipt status the belt gives to frames of a type; 0 (success) when absent. */
    final Map<Integer, Integer> status = new LinkedHashMap<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    Belt(String sn, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("LZ-OTA" + sn);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Whether the phone is scanning. */
    boolean scanned() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** One advertisement, seen by every scan the phone is running. */
    void advertise() {
        ScanResult result = new ScanResult(device, null, -50, 0);
        for (ScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("fff1"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("fff2"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        BluetoothGattCallback app = shadow.getGattCallback();
        Handler air = new Handler(Looper.getMainLooper());
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int s, int state) {
                app.onConnectionStateChange(g, s, state);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int s) {
                app.onMtuChanged(g, mtu, s);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int s) {
                app.onServicesDiscovered(g, s);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) {
                app.onDescriptorWrite(g, d, s);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
                app.onCharacteristicWrite(g, c, s);
                byte[] receipt = take(c.getValue());
                if (receipt != null) air.post(() -> app.onCharacteristicChanged(g, notify, receipt));
            }
        });
        air.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Adds written bytes to the frame being received; returns the receipt once it is whole. */
    private byte[] take(byte[] bytes) {
        pending.write(bytes, 0, bytes.length);
        byte[] f = pending.toByteArray();
        if (f.length < 4 || f.length < 4 + (((f[2] & 0xFF) << 8) | (f[3] & 0xFF))) return null;
        pending.reset();
        int type = f[1] & 0xFF;
        received.put(type, new String(f, 4, f.length - 8, StandardCharsets.UTF_8));
        return new byte[]{(byte) 0xCD, f[1], 0, 5, (byte) (int) status.getOrDefault(type, 0), -1, -1, -1, -1};
    }
}
