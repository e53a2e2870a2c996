/*
 * Shows the avatar of the newly added member or pet, with the tag and background chosen by the
 * type extra, then loads the device's properties by its deviceId. The battery level and online
 * state are read from that list. The page closes itself two seconds after this information is
 * shown. That delayed finish is scheduled only once the request succeeds, so when the family id is
 * not positive or the request fails, the page stays open. The handler's pending work is cleared in
 * onDestroy.
 */
package com.zalderen.family.activity.deviceMember;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.core.content.res.ResourcesCompat;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.DeviceDetailInfoBean;
import com.zalderen.family.databinding.ActivityAddMemberSucessBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMemberSuccessActivity extends BaseActivity<ActivityAddMemberSucessBinding> {
    private String avatarUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Given in seconds and multiplied by 1000 when scheduled, so 2 gives a delay of 2000 ms.
     */
    private final long COUNT_DOWN_SECOND = 2;

    @Override
    protected ActivityAddMemberSucessBinding getViewBinding(LayoutInflater inflater) {
        return ActivityAddMemberSucessBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "0" is sent by AddMemberDetailInfoActivity for a member with a GPS device and "1"
        // selects the pet look; any other value keeps the layout's defaults.
        String type = getIntent().getStringExtra("type");
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        if (avatarUrl != null) {
            Glide.with(this)
                    .load(avatarUrl)
                    .into(binding.ivHeader);
        }
        if (type.equals("0")) {
            binding.ivTag.setImageResource(R.drawable.tag_avatar_gps);
            binding.ivBg.setBackgroundResource(R.drawable.bg_marker_member);
        } else if (type.equals("1")) {
            binding.ivTag.setImageResource(R.drawable.tag_avatar_pet);
            binding.ivBg.setBackgroundResource(R.drawable.bg_marker_pet);
        }
        requestDeviceInfo();
    }

    private void requestDeviceInfo() {
        // With no positive cached family id, no request is made, and so no automatic close is
        // scheduled.
        if (DataCache.getInstance().getFamilyId() <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // A missing extra is sent as device id 0.
        params.put("deviceId", getIntent().getIntExtra("deviceId", 0));
        NetworkManager.getInstance().postList("abodeapi/iot/user-device/get-device-property", params,
                DeviceDetailInfoBean.class, new NetworkManager.ApiCallback<List<DeviceDetailInfoBean>>() {

            @Override
            public void onSuccess(List<DeviceDetailInfoBean> list) {
                runOnUiThread(() -> {
                    configInfo(list);
                });
            }

            @Override
            public void onError(int code, String message) {
                AppUtil.toastMessage(message);
            }

            @Override
            public void onFailure(Throwable throwable) {
                AppUtil.toastMessage(throwable.getMessage());
            }
        });
    }

    /**
     * Takes the first property whose code matches each name. The battery value is parsed as an
     * integer percent, for example "85" gives 85. An online value of exactly "1" shows 在线 with the
     * second drawable, and any other value shows 离线. A missing property leaves that widget
     * untouched.
     */
    private void configInfo(List<DeviceDetailInfoBean> result) {
        DeviceDetailInfoBean battery = result.stream()
                .filter(x -> "battery_level".equals(x.getPropertyCode()))
                .findFirst()
                .orElse(null);
        DeviceDetailInfoBean online = result.stream()
                .filter(x -> "online_status".equals(x.getPropertyCode()))
                .findFirst()
                .orElse(null);
        if (battery != null) {
            binding.battery.setBatteryPercent(Integer.parseInt(battery.getPropertyValue()));
        }
        if (online != null) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_9e9e9e_4, null);
            binding.tvOnline.setText("离线");
            if (online.getPropertyValue().equals("1")) {
                binding.tvOnline.setText("在线");
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_18df0d_4, null);
            }
            binding.vOnline.setBackground(drawable);
        }
        // Closes the page after the delay counted from when the info was shown, not from when the
        // page opened.
        mMainHandler.postDelayed(this::finish, COUNT_DOWN_SECOND * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending finish so it does not run after the activity is destroyed.
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
