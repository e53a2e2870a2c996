package com.zalderen.family.permission;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

/**
 * 权限申请拦截：结果原样交给调用方；有权限被拒绝时提示用户，并可前往设置页开启。
 */
public class PermissionInterceptor implements OnPermissionInterceptor {

    @Override
    public void onResult(Activity activity, List<IPermission> grantedList, List<IPermission> deniedList,
                         OnPermissionCallback callback) {
        if (!deniedList.isEmpty() && !activity.isFinishing()) {
            String message = "以下权限被拒绝，相关功能无法使用：\n"
                    + String.join("\n", PermissionDescription.describe(deniedList));
            new AlertDialog.Builder(activity)
                    .setTitle("权限提醒")
                    .setMessage(message)
                    .setPositiveButton("去设置", (dialog, which) ->
                            XXPermissions.startPermissionActivity(activity, deniedList))
                    .setNegativeButton("取消", null)
                    .show();
        }
        callback.onResult(grantedList, deniedList);
    }
}
