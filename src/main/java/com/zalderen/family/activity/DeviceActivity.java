/*
 * Manages the family's devices. A carousel of device guides drives an add button and a buy link,
 * and a grid lists the devices the server returns for the cached user and family. requestDevice
 * fetches that list on every resume and on device events, and configWithData refills the shared
 * dataList in place before notifying the adapter. Adding a sleep radar runs through a permission
 * request, a camera scan, onActivityResult and then bindDevice. Unbinding a radar or sleep belt
 * goes through a confirm dialog to unbindDevice, while other bound types are replaced by scanning
 * a new serial with ScanHelper into updateDevice, and each successful change reloads the list.
 */
package com.zalderen.family.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.activity.deviceMember.GuideAddMemberActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalDeviceDescActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalDeviceDetailActivity;
import com.zalderen.family.adapter.DeviceAdapter;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceInfo;
import com.zalderen.family.bean.MessageEvent;
import com.zalderen.family.constant.DeviceTypeCodes;
import com.zalderen.family.databinding.ActivityDeviceBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.ScanHelper;
import com.zalderen.family.util.TextAnimUtil;
import com.zalderen.family.view.CustomDialog;
import com.zalderen.family.view.DeviceRotateCarouselView;
import com.zalderen.family.view.dialog.AlertBottomDialog;
import com.zalderen.family.view.dialog.AlertBottomGuideDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class DeviceActivity extends BaseActivity<ActivityDeviceBinding>{

    /**
     * Adapter built once in onCreate over dataList, so it always reads the same list object that
     * configWithData clears and refills.
     */
    private DeviceAdapter adapter;
    /**
     * Created only in the replace flow, a new one on each confirmation; while it is non-null,
     * onActivityResult also forwards every result to it.
     */
    private ScanHelper mScanHelper;
    /**
     * Shared with the adapter: it holds the filtered server devices, plus a placeholder glucose
     * meter at index 0 when the server list has none.
     */
    private final List<DeviceInfo> dataList = new ArrayList<>();

    /**
     * typeIndex is never changed in this class, so bindDevice always reads the first entry of
     * typeLit.
     */
    private int typeIndex = 0;
    private final List<String> typeLit = new ArrayList<>();

    @Override
    protected ActivityDeviceBinding getViewBinding(LayoutInflater inflater) {
        return ActivityDeviceBinding.inflate(inflater);
    }

    private DeviceRotateCarouselView.DeviceGuideInfo selectedGuide; // 当前选中的体征指引
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts from the carousel's default guide so the add button and the buy link work before
        // any swipe; the index listener below replaces it.
        selectedGuide = binding.carouselView.defaultDeviceGuide();

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v->finish());
        binding.header.tvTitle.setText("设备管理");

        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
        // Adds 16dp of side padding and pads the bottom by the navigation bar height, because
        // bottomEnableEdgeToEdge lets content run under that bar.
        binding.llBottom.setPadding((int)(AppUtil.dp2px(getResources(), 16)),0,(int)(AppUtil.dp2px(getResources(), 16)),navigationBarHeight);

        // Picks the flow by comparing the selected guide's name with the DeviceTypeCodes names; a
        // guide that matches none of the four does nothing.
        binding.tvAddDevice.setOnClickListener(v->{
            // 判断是否为雷达
            if (Objects.equals(selectedGuide.getName(), DeviceTypeCodes.QINGLING_RADAR_SLEEP.getDeviceName())) {// 处理雷达睡眠带事件
                requestPermission();
            } else if (Objects.equals(selectedGuide.getName(), DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getDeviceName())) {// 小棉睡眠带
                startActivity(new Intent(this, PhysicalDeviceDescActivity.class));
            } else if (Objects.equals(selectedGuide.getName(), DeviceTypeCodes.QINGLING_ECG.getDeviceName())) {// 青岭心电仪
                startActivity(new Intent(this, EcgActivity.class));
            } else if (Objects.equals(selectedGuide.getName(), DeviceTypeCodes.SINO_ICAN_CGM.getDeviceName())) {// iCan SN 授权
                gotoAuthor();
            }
        });

        // The only entry, so bindDevice always sends qingling_radar_sleep as the type code.
        typeLit.add("qingling_radar_sleep");
        adapter = new DeviceAdapter(this, dataList);
        binding.gridView.setAdapter(adapter);
        adapter.setOnClickListener(new DeviceAdapter.OnClickListener() {

            // Acts only on devices with status 1. A sleep radar or sleep belt is unbound after the
            // tip dialog, while any other bound type is replaced by scanning a new serial after a
            // warning.
            @Override
            public void onUnbind(DeviceInfo info) {
                if (info.getDeviceStatus() != 1) {//0-未绑定，1-已绑定
                    return;
                }
                //判断是否为雷达/小棉
                if (info.getDeviceTypeCode().equals("qingling_radar_sleep") || info.getDeviceTypeCode().equals(DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())) {
                    showTipDialog(info);
                }else {
                    AlertBottomDialog alertBottomDialog = new AlertBottomDialog(DeviceActivity.this);
                    alertBottomDialog.setMessage("当前已绑定守护设备，更换后原设备将自动解绑，是否继续？")
                            .setCancelClickListener("取消")
                            .setConfirmClickListener("确定", v -> {
                                // The scan result reaches onScanSuccess through dispatchScanResult
                                // in onActivityResult, and the scanned value becomes the new
                                // serial for the tapped device.
                                mScanHelper = new ScanHelper(DeviceActivity.this);
                                mScanHelper.setScanListener(new ScanHelper.OnScanResultListener() {
                                    @Override
                                    public void onScanSuccess(HmsScan result) {
                                        String originalValue = result.getOriginalValue();
                                        updateDevice(info,originalValue);
                                    }

                                    @Override
                                    public void onScanCancel() {
                                        // 用户取消扫码
                                    }
                                });
                                mScanHelper.startScan();
                            }).show();
                }
            }

            // Only the sleep belt has a detail screen; taps on other device types are ignored.
            @Override
            public void onViewInfo(DeviceInfo info) {
                if (Objects.equals(info.getDeviceTypeCode(), DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())) {
                    Intent intent = new Intent(DeviceActivity.this, PhysicalDeviceDetailActivity.class);
                    intent.putExtra("deviceInfo",info);
                    startActivity(intent);
                }
            }

            // Opens the member guide whatever device was tapped; info is not used.
            @Override
            public void explainClick(DeviceInfo info) {
                Intent intent = new Intent(DeviceActivity.this, GuideAddMemberActivity.class);
                startActivity(intent);
            }
        });


        // ORs in the underline flag so the paint flags already set on the text stay in place.
        binding.tvGoBuy.setPaintFlags(binding.tvGoBuy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvGoBuy.setOnClickListener(v->{
            gotoWeixinMicroApp(selectedGuide.getWxBuyLink());
        });
        // 设置轮播监听（更新下方说明）
        binding.carouselView.setOnIndexChangeListener((selectedIndex, selectedItem, upIndex) -> {
            selectedGuide = selectedItem;
            TextAnimUtil.defaultAnim(binding.tvAddDevice, selectedItem.getBtnText());
            TextAnimUtil.defaultAnim(binding.tvTitle,selectedItem.getTitle());
            TextAnimUtil.defaultAnim(binding.tvDesc,selectedItem.getDetailDesc());
        });

    }


    /**
     * Reloads on the first show and on every return, so binds made on screens opened from here
     * show up without extra signalling.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDevice();
    }

    /**
     * Reached only from the header plus icon, which configWithData shows once the list has
     * devices.
     */
    private void selectDevice() {
        Intent intent = new Intent(this, AddDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for camera and image-reading permissions together and starts the scan only when none is
     * denied; after a denial nothing happens.
     */
    private void requestPermission() {
        XXPermissions xxPermissions = XXPermissions.with(this);
        xxPermissions.permission(PermissionLists.getCameraPermission());
        xxPermissions.permission(PermissionLists.getReadMediaImagesPermission());

        xxPermissions.request((granted, denied) -> {
            if (denied.isEmpty()) {
                startScan();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 始终调用 super 分发，确保事件能正确传递
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Fetches all devices of the cached user and family; on success the filtering and the view
     * update run on the UI thread.
     */
    private void requestDevice(){
        NetworkManager manager = NetworkManager.getInstance();
        Map<String,Object> params = new HashMap<>();
        params.put("userId",DataCache.getInstance().getUserId());
        params.put("familyId",DataCache.getInstance().getFamilyId());
        manager.postList("abodeapi/iot/family-device/get-all-device-list",params, DeviceInfo.class, new NetworkManager.ApiCallback<List<DeviceInfo>>() {
            @Override
            public void onSuccess(List<DeviceInfo> data) {
                runOnUiThread(()->{
                    // Leaves out devices whose source is FROM_OTHERS, so only the family's own
                    // devices are listed.
                    List<DeviceInfo> result = data.stream().filter(f->!f.getDeviceSource().equals("FROM_OTHERS"))
                            .collect(Collectors.toList());
                    configWithData(result);
                });
            }

            @Override
            public void onError(int code, String msg) {
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    private void configWithData(List<DeviceInfo> list) {
        // The list is cleared and then refilled rather than replaced, because the adapter reads
        // this same instance.
        dataList.clear();
        // The count is taken from the server list before any placeholder is added: two devices
        // with no glucose meter show (2) but fill three grid cells.
        String title = "我的设备(" + dataList.size() + ")";
        if (list != null && !list.isEmpty()) {
            dataList.addAll(list);
            title = "我的设备(" + dataList.size() + ")";
        }
        binding.tvCount.setText(title);

        if(dataList.isEmpty()){
            binding.gridView.setVisibility(View.GONE);
            binding.llNoData.setVisibility(View.VISIBLE);
            binding.llDeviceCount.setVisibility(View.GONE);
        }else{
            binding.llNoData.setVisibility(View.GONE);
            binding.gridView.setVisibility(View.VISIBLE);
            binding.llDeviceCount.setVisibility(View.VISIBLE);
            // header 添加更多按钮，开放添加设备入口
            binding.header.ivMore.setVisibility(View.VISIBLE);
            binding.header.ivMore.setImageResource(R.mipmap.title_add_black);
            binding.header.ivMore.setOnClickListener(v->{
                selectDevice();
            });

            // When no glucose meter is listed, an unbound placeholder with that type code is put
            // first, so its card offers the authorization path.
            boolean hasICanPermission = dataList.stream().anyMatch(f->f.getDeviceTypeCode().equals("sino_ican_cgm"));
            if (!hasICanPermission) {
                DeviceInfo canInfo = new DeviceInfo();
                canInfo.setDeviceStatus(0);
                canInfo.setDeviceTypeName("动态血糖仪");
                canInfo.setDeviceTypeCode("sino_ican_cgm");
                dataList.add(0,canInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The result returns to onActivityResult under REQUEST_CODE_SCAN.
     */
    private void startScan() {
        // 创建扫码配置
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(8191)
                .create();

        // 启动扫码
        ScanUtil.startScan(this, REQUEST_CODE_SCAN, options);
    }

    /**
     * Lets onActivityResult tell the result of startScan apart from other results.
     */
    private static final int REQUEST_CODE_SCAN = 100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bind is tried only for a successful scan of this request that carries an HmsScan under
        // SCAN_RESULT; a cancelled scan or missing data binds nothing.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && null != data) {
            // 获取扫码结果
            HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
            if (hmsScan != null) {
                // 获取扫码内容
                String scanText = hmsScan.getOriginalValue();
                bindDevice(scanText);
            }
        }

        // Whenever a ScanHelper exists, the result is forwarded as well, so the replace-scan flow
        // gets its callback through this same method.
        if (mScanHelper != null) {
            mScanHelper.dispatchScanResult(requestCode, resultCode, data);
        }
    }


    /**
     * Confirmation used only for the sleep radar and the sleep belt; the dialog is dismissed right
     * after unbindDevice starts, without waiting for the response.
     */
    private void showTipDialog(DeviceInfo info) {
        AlertBottomGuideDialog alertBottomDialog = new AlertBottomGuideDialog(this);
        alertBottomDialog.setTitle("温馨提示");
        alertBottomDialog.setIcon(R.drawable.icon_logo_tip).setMessage("是否解除绑定设备？\n解绑后，设备将从当前账号中移除。 ")
                .setButtonText("确认解绑")
                .setCancelClickListener(v->{
                    alertBottomDialog.dismiss();
                }).setOnConfirmClickListener(v->{
                    // 调用解绑接口
                    unbindDevice(info);
                    alertBottomDialog.dismiss();
                });

        alertBottomDialog.show();
    }

    // 网络请求（换绑）
    private void updateDevice(DeviceInfo info,String deviceSn) {
        // Sends the scanned serial with the existing device id and the family id. On success it
        // reloads the list and shows a confirmation dialog, and on error it only closes the
        // loading dialog and shows a toast.
        NetworkManager manager = NetworkManager.getInstance();
        Map<String,Object> params = new HashMap<>();
        params.put("deviceSN",deviceSn);
        params.put("deviceTypeCode","xinchun_slc_gps_vehicle_locator");
        params.put("familyId",DataCache.getInstance().getFamilyId());
        params.put("deviceId",info.getDeviceId());
        // Each of the three callbacks dismisses this dialog, so it cannot stay open after a
        // response or a failure.
        showLoadDialog("更换中...");
        manager.post("abodeapi/appguardian/member/device/change",params, DeviceInfo.class, new NetworkManager.ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo data) {
                runOnUiThread(()->{
                    dismissLoadDialog();
                    requestDevice();
                    CustomDialog customDialog = new CustomDialog(DeviceActivity.this);
                    customDialog.setTitleText("更换成功");
                    customDialog.setContent("");
                    customDialog.setOnConfirmClickListener("确定", () -> customDialog.dismiss());
                    customDialog.show();
                });
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadDialog();
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }


    /**
     * Binds the scanned text as a device serial for the cached user; on success the list is
     * reloaded and a toast is shown.
     */
    private void bindDevice(String deviceSn){
        NetworkManager manager = NetworkManager.getInstance();

        Map<String,Object> params = new HashMap<>();
        params.put("deviceSn",deviceSn);
        params.put("deviceTypeCode",typeLit.get(typeIndex));
        params.put("userId",DataCache.getInstance().getUserId());
        showLoadDialog("处理中...");
        manager.post("abodeapi/iot/user-device/bind-user-device",params, DeviceInfo.class, new NetworkManager.ApiCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo data) {
                runOnUiThread(()->{
                    dismissLoadDialog();
                    requestDevice();
                    AppUtil.toastMessage("设备绑定成功");
                });
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadDialog();
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }

    /**
     * Sleep radar and sleep belt use the user-device unbind path, and every other type keeps the
     * guardian path.
     */
    private void unbindDevice(DeviceInfo info){
        String path = "abodeapi/appguardian/member/device/unbind";
        if(info.getDeviceTypeCode().equals("qingling_radar_sleep") || info.getDeviceTypeCode().equals(DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())){
            path = "abodeapi/iot/user-device/unbind-user-device";
        }
        NetworkManager manager = NetworkManager.getInstance();
        Map<String,Object> params = new HashMap<>();
        params.put("userId",DataCache.getInstance().getUserId());
        // The sleep belt is unbound by a one-element list of its device id, while every other type
        // is unbound by its type code alone.
        if(Objects.equals(info.getDeviceTypeCode(), DeviceTypeCodes.XIAOMIAN_SLEEP_BELT.getCode())){
            params.put("deviceIds",List.of(info.getDeviceId()));
        }else {
            params.put("deviceTypeCode",info.getDeviceTypeCode());
        }
        showLoadDialog("处理中...");
        manager.post(path,params, Boolean.class, new NetworkManager.ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                runOnUiThread(()->{
                    dismissLoadDialog();
                    requestDevice();
                    // Announces the unbind so other screens can refresh their device views.
                    EventBus.getDefault().post(new MessageEvent("DEVICE_UNBIND_SUCCESS"));
                    AppUtil.toastMessage("设备解绑成功");
                });
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoadDialog();
                AppUtil.toastMessage(msg);
            }

            @Override
            public void onFailure(Throwable t) {
                dismissLoadDialog();
                AppUtil.toastMessage(t.getMessage());
            }
        });
    }


    /**
     * Opens the glucose-meter authorization page in a browser, with the user id as the unique id
     * and the cached phone number Base64-encoded.
     */
    private void gotoAuthor() {
        String phone = AppUtil.base64Encode(DataCache.getInstance().getUserPhone());
        String userId = DataCache.getInstance().getUserId() + "";
        String url = "https://ican.sinocare.com/mobile/auth" +
                "?appId=YOUR_APP_ID" +
                "&uniqueId=" + userId +
                "&redirectUrl=https://app.example/mobile/pages/snAuthor/successPage" +
                "&phone=" + phone;
        openBrowser(url);
    }

    /**
     * After the base handling, the list is reloaded only for the bind, update-info and unbind
     * events; every other identifier is ignored.
     */
    @Override
    public void onMessageEvent(MessageEvent message) {
        super.onMessageEvent(message);
        if (!message.identifier.equals("DEVICE_BIND_SUCCESS")
                && !message.identifier.equals("DEVICE_UPDATE_INFO")
                && !message.identifier.equals("DEVICE_UNBIND_SUCCESS")) {
            return;
        }
        requestDevice();
    }

    @Override
    public boolean bottomEnableEdgeToEdge() {
        // 启用底部区域透明，使内容可以扩展到导航栏下方
        return true;
    }
}
