package com.lorletro.fitcard;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.UUID;

/**
 * The "WL ECG" card as a shadow device: it advertises to Robolectric's LE scanner, answers the
 * GATT connection with its services and sends packets in the layout the library stand-in reads
 * (stubs/native/fitcardsdk.c).
 */
public final class EcgCard {
    public final BluetoothDevice device;
    private final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    public EcgCard(Context context, String mac, String name) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    /** Puts the card in range of the scanner. */
    public void advertise(Context context, int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
    }

    /** Accepts the pending GATT connection: the app then discovers the card's services. */
    public BluetoothGatt acceptConnection() {
        BluetoothGatt gatt = gatt();
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    public void dropConnection() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    public BluetoothGatt gatt() {
        return shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
    }

    public void send(byte[] packet) {
        BluetoothGatt gatt = gatt();
        data.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
    }

    /** A 0xC0 battery packet for the given cell voltage x100, e.g. 280 for 2.80 V. */
    public void sendBattery(int centiVolts) {
        byte[] p = new byte[20];
        p[0] = (byte) 0xC0;
        p[9] = (byte) (centiVolts / 255);
        p[10] = (byte) (centiVolts % 255);
        send(p);
    }

    /** An ECG packet: signal state, heart rate x10 (0: none yet), 25 wave samples. */
    public void sendEcg(int signal, int heartRateX10, int... wave) {
        byte[] p = new byte[54];
        p[0] = (byte) 0xA0;
        p[1] = (byte) signal;
        p[2] = (byte) (heartRateX10 >> 8);
        p[3] = (byte) heartRateX10;
        for (int i = 0; i < 25; i++) {
            int v = i < wave.length ? wave[i] : 0;
            p[4 + 2 * i] = (byte) (v >> 8);
            p[5 + 2 * i] = (byte) v;
        }
        send(p);
    }
}
