package com.zalderen.family.permission;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hjq.permissions.OnPermissionDescription;
import com.hjq.permissions.permission.base.IPermission;
import com.zalderen.family.databinding.PermissionDescriptionPopupBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限说明：系统申请权限时，在页面顶部说明每项权限的用途，申请结束后收起。
 */
public class PermissionDescription implements OnPermissionDescription {

    private static final Map<String, String> USES = new HashMap<>();

    static {
        USES.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置：用于在地图上显示家人位置，守护出行安全");
        USES.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "后台位置：用于应用在后台时持续守护位置");
        USES.put(Manifest.permission.ACTIVITY_RECOGNITION, "运动健身：用于统计每日步数");
        USES.put(Manifest.permission.POST_NOTIFICATIONS, "通知：用于接收家人提醒与求助消息");
        USES.put(Manifest.permission.CAMERA, "相机：用于扫码、拍照和健康快扫");
        USES.put(Manifest.permission.READ_MEDIA_IMAGES, "相册：用于选择并上传图片");
        USES.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储：用于选择并上传图片");
        USES.put(Manifest.permission.RECORD_AUDIO, "麦克风：用于录制语音留言");
        USES.put(Manifest.permission.BLUETOOTH_SCAN, "蓝牙：用于搜索健康设备");
        USES.put(Manifest.permission.BLUETOOTH_CONNECT, "蓝牙：用于连接健康设备");
        USES.put(Manifest.permission.BLUETOOTH_ADVERTISE, "蓝牙：用于与健康设备通信");
        USES.put(Manifest.permission.NEARBY_WIFI_DEVICES, "附近的WLAN设备：用于为设备配置网络");
        USES.put(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "忽略电池优化：用于在后台持续守护");
        USES.put(Manifest.permission.REQUEST_INSTALL_PACKAGES, "安装应用：用于安装新版本");
    }

    private PopupWindow popupWindow;

    /**
     * 每项权限一行“名称：用途”，重复的行只保留一次。
     */
    static List<String> describe(List<IPermission> permissions) {
        List<String> lines = new ArrayList<>();
        for (IPermission permission : permissions) {
            String use = USES.get(permission.getPermissionName());
            if (use == null) {
                use = permission.getPermissionName();
            }
            if (!lines.contains(use)) {
                lines.add(use);
            }
        }
        return lines;
    }

    @Override
    public void onRequestStart(Activity activity, List<IPermission> requestList) {
        PermissionDescriptionPopupBinding binding = PermissionDescriptionPopupBinding.inflate(activity.getLayoutInflater());
        binding.tvPermissionDescriptionMessage.setText(String.join("\n", describe(requestList)));
        popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View decorView = activity.getWindow().getDecorView();
        // 页面可能尚未挂到窗口上（如在 onCreate 中申请），等到下一帧再弹出
        decorView.post(() -> {
            if (popupWindow != null && !activity.isFinishing()) {
                popupWindow.showAtLocation(decorView, Gravity.TOP, 0, 0);
            }
        });
    }

    @Override
    public void onRequestEnd(Activity activity, List<IPermission> requestList) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
