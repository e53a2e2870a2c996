/*
 * Provides static helpers that fill in and animate one member card inflated from
 * dialog_home_member. bindTo is the full entry point. It fills the data with updateItemData (which
 * in turn calls initSign and updateAddressState), wires the click handlers, and then sets up the
 * floating animation. updateItemData, updateAddressState and updateScanCount can be called again
 * on the same root to refresh the card without rewiring its clicks. applyAvatarProgress scales the
 * avatar away and slides the name and online status left as a progress value moves from 0 to 1.
 * The user's own card is told apart from the others by comparing userId with DataCache.
 */
package com.zalderen.family.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zalderen.family.R;
import com.zalderen.family.activity.EditUserInfoActivity;
import com.zalderen.family.activity.deviceMember.DeviceMemberDetailActivity;
import com.zalderen.family.activity.deviceMember.PetMemberDetailActivity;
import com.zalderen.family.activity.health.BloodActivity;
import com.zalderen.family.activity.health.EcgActivity;
import com.zalderen.family.activity.health.QuickScanActivity;
import com.zalderen.family.activity.health.SleepNewActivity;
import com.zalderen.family.activity.physicalsigns.PhysicalSignsDetailActivity;
import com.zalderen.family.bean.HistoryRecord;
import com.zalderen.family.bean.MemberBean;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.LocationServiceManager;
import com.zalderen.family.util.ShakeAnimationUtil;
import com.zalderen.family.view.BatteryIconView;
import com.zalderen.family.view.NiceImageView;
import com.bumptech.glide.Glide;

import java.util.Random;

public class HomeMemberCardBinder {
    /**
     * Each floating group's duration is this base plus 0 to 799 ms of jitter, so it falls between
     * 1400 and 2199 ms.
     */
    private static final long FLOAT_DURATION_BASE_MS = 1400L;
    private static final long FLOAT_DURATION_JITTER_MS = 800L;
    private static final long FLOAT_DELAY_RANGE_MS = 600L;
    private static final float FLOAT_DISTANCE_DP = 2.0f;
    /**
     * A fixed seed makes each group's timing the same on every bind. The animation then does not
     * jump when the card is rebound.
     */
    private static final long FLOAT_RANDOM_SEED = 20260902L;
    private static final int AVATAR_WIDTH_DP = 30;
    private static final int AVATAR_NAME_GAP_DP = 12;
    /**
     * Views in one inner array share a duration and delay, so they move together. The first id of
     * each array also seeds that group's timing.
     */
    private static final int[][] FLOAT_GROUPS = new int[][]{
            {R.id.ivScan, R.id.tvScanTag, R.id.tvScanCount},
            {R.id.ivSign},
            {R.id.ivBlood},
            {R.id.ivEcg},
            {R.id.ivSleep}
    };

    public interface OnItemActionListener {
        void onAction(MemberBean bean, int actionId);
    }

    /**
     * Inflated without a parent, so the caller must attach the returned view itself.
     */
    public static View create(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_home_member, null);
    }

    /**
     * Progress is clamped to 0..1. For example, 0.5 gives the avatar scale and alpha 0.5, and
     * shifts the name and status left by half of the 42 dp avatar width plus gap. At 1 the avatar
     * vanishes and the name moves fully into its place.
     */
    public static void applyAvatarProgress(View view, float progress) {
        View avatarView = view.findViewById(R.id.ivAvatar);
        if (avatarView == null) return;
        float clamp = Math.max(0f, Math.min(1f, progress));
        // The pivot is at the top-left corner, so the avatar shrinks toward that corner instead of
        // its center.
        avatarView.setPivotX(0f);
        avatarView.setPivotY(0f);
        float scale = 1f - clamp;
        avatarView.setScaleX(scale);
        avatarView.setScaleY(scale);
        avatarView.setAlpha(scale);
        float translationX = -AppUtil.dip2px(view.getContext(), AVATAR_WIDTH_DP + AVATAR_NAME_GAP_DP) * clamp;
        View nameView = view.findViewById(R.id.tvName);
        if (nameView != null) {
            nameView.setTranslationX(translationX);
        }
        View statusView = view.findViewById(R.id.ll_online_status);
        if (statusView != null) {
            statusView.setTranslationX(translationX);
        }
    }

    public static void applyFloatingAnimations(View root, MemberBean bean) {
        // A null bean counts as someone else's card, so its animations are only stopped.
        boolean isSelf = bean != null && bean.getUserId() == DataCache.getInstance().getUserId();
        applyFloatingAnimations(root, isSelf);
    }

    public static void applyFloatingAnimations(View root, boolean isSelf) {
        for (int[] group : FLOAT_GROUPS) {
            View first = root.findViewById(group[0]);
            if (first == null) continue;
            // The seed is the group's first view id plus the fixed seed. nextInt(800) then adds
            // 0..799 ms to the duration, and nextInt(600) gives a delay of 0..599 ms.
            Random random = new Random(group[0] + FLOAT_RANDOM_SEED);
            long duration = FLOAT_DURATION_BASE_MS + random.nextInt((int) FLOAT_DURATION_JITTER_MS);
            long delay = random.nextInt((int) FLOAT_DELAY_RANGE_MS);
            for (int viewId : group) {
                View v = root.findViewById(viewId);
                if (v == null) continue;
                // Each view is stopped first, then restarted only on the signed-in user's card.
                // Other cards are left still.
                if (isSelf) {
                    ShakeAnimationUtil.stopShake(v);
                    ShakeAnimationUtil.startShake(v, FLOAT_DISTANCE_DP, duration, delay);
                } else {
                    ShakeAnimationUtil.stopShake(v);
                }
            }
        }
    }

    public static void bindTo(View root, MemberBean item, OnItemActionListener listener) {
        Context context = root.getContext();
        // The data is filled in before the listeners are attached. Each handler captures this
        // item, so bindTo has to be called again when the card shows a different member.
        updateItemData(root, item);
        // With a null listener these action rows do nothing when tapped.
        root.findViewById(R.id.ll_set_reminder).setOnClickListener(v -> {
            if (listener != null) listener.onAction(item, R.id.ll_set_reminder);
        });
        root.findViewById(R.id.ll_health_archive).setOnClickListener(v -> {
            if (listener != null) listener.onAction(item, R.id.ll_health_archive);
        });
        root.findViewById(R.id.slSetFence).setOnClickListener(v -> {
            if (listener != null) listener.onAction(item, R.id.ll_set_reminder);
        });

        ImageView ivBottomBg = root.findViewById(R.id.ivBottomBg);
        Glide.with(context)
                .asGif()
                .load("file:///android_asset/xiaobai_book.gif")
                .into(ivBottomBg);

        // Each health shortcut opens its screen with the member's userId and display name, using
        // the card's own context.
        root.findViewById(R.id.ivScan).setOnClickListener(v -> {
            Intent intent = new Intent(context, QuickScanActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("name", item.getShowNameWithMe());
            context.startActivity(intent);
        });
        root.findViewById(R.id.ivSign).setOnClickListener(v -> {
            Intent intent = new Intent(context, PhysicalSignsDetailActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("name", item.getShowNameWithMe());
            context.startActivity(intent);
        });
        root.findViewById(R.id.ivBlood).setOnClickListener(v -> {
            Intent intent = new Intent(context, BloodActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("name", item.getShowNameWithMe());
            context.startActivity(intent);
        });
        root.findViewById(R.id.ivEcg).setOnClickListener(v -> {
            Intent intent = new Intent(context, EcgActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("name", item.getShowNameWithMe());
            context.startActivity(intent);
        });
        root.findViewById(R.id.ivSleep).setOnClickListener(v -> {
            Intent intent = new Intent(context, SleepNewActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("name", item.getShowNameWithMe());
            context.startActivity(intent);
        });

        // Runs last, after the card's views exist and are populated, so the grouped views can be
        // found and animated.
        applyFloatingAnimations(root, item);
    }

    public static void updateItemData(View root, MemberBean item) {
        Context context = root.getContext();
        NiceImageView ivAvatar = root.findViewById(R.id.ivAvatar);
        TextView tvName = root.findViewById(R.id.tvName);
        TextView tvOnline = root.findViewById(R.id.tvOnline);
        LinearLayout llOnlineStatus = root.findViewById(R.id.ll_online_status);
        TextView tvBattery = root.findViewById(R.id.tvBattery);
        TextView tvStep = root.findViewById(R.id.tvStep);
        View vOnline = root.findViewById(R.id.v_online);
        BatteryIconView battery = root.findViewById(R.id.battery);
        ImageView ivStep = root.findViewById(R.id.ivStep);
        LinearLayout locationView = root.findViewById(R.id.ll_location);
        LinearLayout locationFreezeView = root.findViewById(R.id.ll_location_freeze);
        LinearLayout healthArchiveView = root.findViewById(R.id.ll_health_archive);

        // The frozen-location row replaces the normal location row only on the user's own card
        // when frozen equals 1. Every other case shows the normal row.
        if (item.getUserId() == DataCache.getInstance().getUserId() && item.getFrozen() == 1) {
            locationFreezeView.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.GONE);
        } else {
            locationFreezeView.setVisibility(View.GONE);
            locationView.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps this row's space on other members' cards, so the layout
        // stays aligned.
        root.findViewById(R.id.ll_xiaobai).setVisibility(item.getUserId() == DataCache.getInstance().getUserId() ? View.VISIBLE : View.INVISIBLE);
        AppUtil.loadHeader(context, item.getAvatar(), ivAvatar);
        ivAvatar.setOnClickListener(v -> gotoEditUserInfo(context, item));
        tvName.setText(item.getShowNameWithMe());

        Drawable bgOutline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_ffe4dd_16, null);
        // The offline text, color and badge are set first, and are replaced only when isOnline is
        // exactly 1. Any other value therefore shows as offline.
        tvOnline.setText("离线");
        tvOnline.setTextColor(Color.parseColor("#D62C2C"));
        vOnline.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_d62c2c_10, null));
        if (item.getIsOnline() == 1) {
            tvOnline.setText("在线");
            tvOnline.setTextColor(Color.parseColor("#B2BC12"));
            vOnline.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_b2bc12_6, null));
            bgOutline = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_f8faec_16, null);
        }
        llOnlineStatus.setBackground(bgOutline);

        String batteryStr = item.getBatteryLevel() + "%";
        battery.setBatteryPercent(item.getBatteryLevel());
        tvBattery.setText(batteryStr);
        // Member type "1" shows the step count, with 0 shown as "--", plus the health-archive row.
        // Any other type shows a device icon and label, and hides that row while keeping its
        // space.
        if (item.getMemberType().equals("1")) {
            ivStep.setImageResource(R.drawable.icon_step);
            String stepStr = item.getStepCount() + "步";
            tvStep.setText(item.getStepCount() == 0 ? "--" : stepStr);
            healthArchiveView.setVisibility(View.VISIBLE);
        } else {
            ivStep.setImageResource(R.drawable.icon_gps_device);
            tvStep.setText("定位器");
            healthArchiveView.setVisibility(View.INVISIBLE);
        }
        initSign(item, root);
        updateAddressState(root, item);
    }

    /**
     * Chooses the signal icon and label. Type "1" shows a GPS icon only when the latest location
     * has type 3, and a wifi icon otherwise. Other types always show the GPS icon. Type "1" uses
     * the lower threshold (over 2), while other types need over 40.
     */
    private static void initSign(MemberBean item, View root) {
        ImageView ivSignType = root.findViewById(R.id.ivSignType);
        TextView tvSignal = root.findViewById(R.id.tvSignal);
        if (item.getMemberType().equals("1")) {
            if (item.getLatestLocation() != null && item.getLatestLocation().getLocationType() == 3) {
                ivSignType.setImageResource(R.drawable.icon_sign_type_gps);
            } else {
                ivSignType.setImageResource(R.drawable.icon_wifi);
            }
            tvSignal.setText(isSignalGood(item.getAppSignal()) ? "信号良好" : "信号较差");
            if (isSignalGood(item.getAppSignal())) {
                ivSignType.clearColorFilter();
            } else {
                // The color filter is set or cleared on every call, so a reused card never keeps a
                // tint from an earlier member.
                ivSignType.setColorFilter(Color.parseColor("#D62C2C"));
            }
        } else {
            ivSignType.setImageResource(R.drawable.icon_sign_type_gps);
            tvSignal.setText(isDeviceSignalGood(item.getAppSignal()) ? "信号良好" : "信号较差");
            if (isDeviceSignalGood(item.getAppSignal())) {
                ivSignType.clearColorFilter();
            } else {
                ivSignType.setColorFilter(Color.parseColor("#D62C2C"));
            }
        }
    }

    /**
     * On the user's own card, a missing location permission is checked before a disabled location
     * service, so only the permission message shows when both apply. Other members always get the
     * plain address.
     */
    public static void updateAddressState(View root, MemberBean item) {
        Context context = root.getContext();
        ImageView addressIcon = root.findViewById(R.id.ivAddressIcon);
        TextView addressName = root.findViewById(R.id.tvAddressName);
        TextView addressName2 = root.findViewById(R.id.tvAddressName2);
        HistoryRecord latestLocation = item.getLatestLocation();
        // With no latest location the address is empty, and bindAddressText shows "-".
        String address = latestLocation != null ? latestLocation.getAddress() : "";
        if (item.getUserId() == DataCache.getInstance().getUserId()) {
            String permissionHint = null;
            if (!LocationServiceManager.hasLocationPermission(context)) {
                permissionHint = "位置权限关闭";
            } else if (!LocationServiceManager.isLocationServiceEnabled(context)) {
                permissionHint = "位置服务未开启";
            }
            if (permissionHint != null) {
                int hintColor = Color.parseColor("#D62C2C");
                addressIcon.setColorFilter(hintColor);
                addressName.setText(permissionHint);
                addressName.setTextColor(hintColor);
                addressName2.setText(permissionHint);
                addressName2.setTextColor(hintColor);
                // Returns early so bindAddressText does not replace the hint text or reset its
                // #D62C2C color.
                return;
            }
            // The filter and text color are reset here because an earlier call on the same root
            // may have painted the hint.
            addressIcon.clearColorFilter();
            bindAddressText(addressName, addressName2, address);
            return;
        }
        addressIcon.clearColorFilter();
        bindAddressText(addressName, addressName2, address);
    }

    /**
     * Sets both address views to the same text in black. A null or empty address shows "-".
     */
    private static void bindAddressText(TextView addressName, TextView addressName2, String address) {
        int normalColor = Color.parseColor("#FF000000");
        addressName.setTextColor(normalColor);
        addressName2.setTextColor(normalColor);
        if (TextUtils.isEmpty(address)) {
            addressName.setText("-");
            addressName2.setText("-");
        } else {
            addressName.setText(address);
            addressName2.setText(address);
        }
    }

    /**
     * Does nothing if the card has no scan-count view.
     */
    public static void updateScanCount(View root, int remainTime) {
        TextView tvScanCount = root.findViewById(R.id.tvScanCount);
        if (tvScanCount != null) {
            tvScanCount.setText("剩余可用" + remainTime + "次");
        }
    }

    /**
     * Types "2" and "3" pass dmId along with bindUserId. Any other type does nothing on
     * tap.
     */
    private static void gotoEditUserInfo(Context context, MemberBean item) {
        if (item != null) {
            // Type "1" opens the profile editor with only the userId.
            if (item.getMemberType().equals("1")) {
                Intent intent = new Intent(context, EditUserInfoActivity.class);
                intent.putExtra("userId", item.getUserId());
                context.startActivity(intent);
            } else if (item.getMemberType().equals("2")) {
                Intent intent = new Intent(context, DeviceMemberDetailActivity.class);
                intent.putExtra("dmId", item.getDmId());
                intent.putExtra("memberType", "2");
                intent.putExtra("bindUserId", item.getBindUserId());
                context.startActivity(intent);
            } else if (item.getMemberType().equals("3")) {
                Intent intent = new Intent(context, PetMemberDetailActivity.class);
                intent.putExtra("dmId", item.getDmId());
                intent.putExtra("memberType", "3");
                intent.putExtra("bindUserId", item.getBindUserId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * The threshold is strictly greater than 40, so 40 counts as poor and 41 as good.
     */
    private static boolean isDeviceSignalGood(float signal) {
        return signal > 40;
    }

    /**
     * The threshold is strictly greater than 2, so 2 counts as poor and 2.5 as good.
     */
    private static boolean isSignalGood(float lastSignal) {
        return lastSignal > 2f;
    }
}
