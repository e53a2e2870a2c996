/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.hjq.permissions.permission.base.IPermission;

import java.util.HashMap;
import java.util.Map;

/**
 * The permissions the app asks for. Each getter returns the same object every time, so callers
 * can look one up in a result list with contains().
 */
public final class PermissionLists {

    private static final Map<String, IPermission> CACHE = new HashMap<>();

    private PermissionLists() {
    }

    public static IPermission getAccessFineLocationPermission() {
        return runtime(Manifest.permission.ACCESS_FINE_LOCATION, 1);
    }

    public static IPermission getAccessBackgroundLocationPermission() {
        return runtime(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Build.VERSION_CODES.Q);
    }

    public static IPermission getActivityRecognitionPermission() {
        return runtime(Manifest.permission.ACTIVITY_RECOGNITION, Build.VERSION_CODES.Q);
    }

    public static IPermission getPostNotificationsPermission() {
        return runtime(Manifest.permission.POST_NOTIFICATIONS, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getCameraPermission() {
        return runtime(Manifest.permission.CAMERA, 1);
    }

    public static IPermission getReadMediaImagesPermission() {
        return runtime(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU);
    }

    public static IPermission getReadExternalStoragePermission() {
        return runtime(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
    }

    public static IPermission getRecordAudioPermission() {
        return runtime(Manifest.permission.RECORD_AUDIO, 1);
    }

    public static IPermission getBluetoothScanPermission() {
        return runtime(Manifest.permission.BLUETOOTH_SCAN, Build.VERSION_CODES.S);
    }

    public static IPermission getBluetoothConnectPermission() {
        return runtime(Manifest.permission.BLUETOOTH_CONNECT, Build.VERSION_CODES.S);
    }

    public static IPermission getBluetoothAdvertisePermission() {
        return runtime(Manifest.permission.BLUETOOTH_ADVERTISE, Build.VERSION_CODES.S);
    }

    public static IPermission getNearbyWifiDevicesPermission() {
        return runtime(Manifest.permission.NEARBY_WIFI_DEVICES, Build.VERSION_CODES.TIRAMISU);
    }

    public static synchronized IPermission getRequestIgnoreBatteryOptimizationsPermission() {
        String name = Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
        IPermission p = CACHE.get(name);
        if (p == null) {
            p = new Special(name) {
                @Override
                public boolean isGranted(Context context) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
                }

                @Override
                public Intent getSettingIntent(Context context) {
                    return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + context.getPackageName()));
                }
            };
            CACHE.put(name, p);
        }
        return p;
    }

    public static synchronized IPermission getRequestInstallPackagesPermission() {
        String name = Manifest.permission.REQUEST_INSTALL_PACKAGES;
        IPermission p = CACHE.get(name);
        if (p == null) {
            p = new Special(name) {
                @Override
                public boolean isGranted(Context context) {
                    return context.getPackageManager().canRequestPackageInstalls();
                }

                @Override
                public Intent getSettingIntent(Context context) {
                    return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + context.getPackageName()));
                }
            };
            CACHE.put(name, p);
        }
        return p;
    }

    /** A runtime permission that only exists from minSdk on; below that it counts as granted. */
    private static synchronized IPermission runtime(String name, int minSdk) {
        IPermission p = CACHE.get(name);
        if (p == null) {
            p = new IPermission() {
                @Override
                public String getPermissionName() {
                    return name;
                }

                @Override
                public boolean isGranted(Context context) {
                    return Build.VERSION.SDK_INT < minSdk
                            || ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
                }

                @Override
                public Intent getSettingIntent(Context context) {
                    return null;
                }

                @Override
                public String toString() {
                    return name;
                }
            };
            CACHE.put(name, p);
        }
        return p;
    }

    private abstract static class Special implements IPermission {
        private final String name;

        Special(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
