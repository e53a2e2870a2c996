/*
 * Stand-in for the XXPermissions library (com.hjq.permissions), which no registry serves.
 * Only the members the app calls; requests are handed on to Android's runtime-permission API.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects permissions and asks for the missing ones: runtime permissions through the system
 * dialog (Activity Result API), a special permission through its settings page.
 */
public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    private final List<IPermission> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;
    private OnPermissionDescription description;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(IPermission permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions description(OnPermissionDescription description) {
        this.description = description;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        Activity activity = findActivity(context);
        List<IPermission> missing = new ArrayList<>();
        for (IPermission p : permissions) {
            if (!p.isGranted(context)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || !(activity instanceof ComponentActivity)) {
            // Nothing to ask, or no screen to ask on: report the state as it is.
            finish(activity, missing, Collections.emptyMap(), callback);
            return;
        }
        ComponentActivity host = (ComponentActivity) activity;
        if (description != null) {
            description.onRequestStart(host, missing);
        }
        String key = "xxpermissions#" + NEXT_KEY.incrementAndGet();
        Intent setting = null;
        for (IPermission p : missing) {
            if (setting == null) {
                setting = p.getSettingIntent(host);
            }
        }
        if (setting != null) {
            ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = host.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        launcher[0].unregister();
                        finish(host, missing, Collections.emptyMap(), callback);
                    });
            launcher[0].launch(setting);
            return;
        }
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getPermissionName();
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    finish(host, missing, result, callback);
                });
        launcher[0].launch(names);
    }

    private void finish(Activity activity, List<IPermission> asked, Map<String, Boolean> answers,
                        OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>();
        List<IPermission> denied = new ArrayList<>();
        for (IPermission p : permissions) {
            if (Boolean.TRUE.equals(answers.get(p.getPermissionName())) || p.isGranted(context)) {
                granted.add(p);
            } else {
                denied.add(p);
            }
        }
        if (description != null && activity != null && !asked.isEmpty()) {
            description.onRequestEnd(activity, asked);
        }
        if (interceptor != null && activity != null) {
            interceptor.onResult(activity, granted, denied, callback);
        } else {
            callback.onResult(granted, denied);
        }
    }

    public static boolean isGrantedPermission(Context context, IPermission permission) {
        return permission.isGranted(context);
    }

    public static boolean isGrantedPermissions(Context context, List<IPermission> permissions) {
        for (IPermission p : permissions) {
            if (!p.isGranted(context)) {
                return false;
            }
        }
        return true;
    }

    public static void startPermissionActivity(Context context, IPermission permission) {
        startPermissionActivity(context, Collections.singletonList(permission));
    }

    /** Opens the settings page of the first special permission, else the app's own page. */
    public static void startPermissionActivity(Context context, List<IPermission> permissions) {
        Intent intent = null;
        for (IPermission p : permissions) {
            if (intent == null) {
                intent = p.getSettingIntent(context);
            }
        }
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
