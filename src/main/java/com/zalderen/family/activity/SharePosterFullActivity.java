/*
 * Shows a full-screen share poster built from the bitmap and description staged in ShareUtils, a
 * date, a QR code, and the avatar and name of either a shared family member or the current user.
 * The share and save buttons both capture the llPoster layout as it is drawn at tap time, so the
 * QR code and profile must be filled in before the user taps. onDestroy clears the staged
 * ShareUtils bitmap and recycles the QR bitmap, so the staged poster lasts only as long as this
 * screen.
 */
package com.zalderen.family.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivitySharePosterFullBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DataCache;
import com.zalderen.family.util.DateUtils;
import com.zalderen.family.util.QRCodeUtils;
import com.zalderen.family.util.ShareUtils;
import com.zalderen.family.util.WeChatShareHelper;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class SharePosterFullActivity extends BaseActivity<ActivitySharePosterFullBinding> {
    private String type;
    /**
     * This activity owns the QR image. It is recycled in onDestroy, so it must not be given to
     * anything that is used after this screen is gone.
     */
    private Bitmap qrBitmap;

    @Override
    protected ActivitySharePosterFullBinding getViewBinding(LayoutInflater inflater) {
        return ActivitySharePosterFullBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("");
        type = getIntent().getStringExtra("type");
        String date = getIntent().getStringExtra("date");
        // Poster content and description are set only when another screen has staged a bitmap in
        // ShareUtils first. Otherwise the layout keeps its defaults.
        if (ShareUtils.getShareBitmap() != null) {
            Glide.with(this).load(ShareUtils.getShareBitmap()).into(binding.ivPosterContent);
            binding.tvDesc.setText(ShareUtils.getShareDesc());
        }
        // A missing or empty date extra falls back to the current date, formatted as year, month
        // and day separated by slashes.
        if (TextUtils.isEmpty(date)) {
            binding.tvDate.setText(DateUtils.dateToString("yyyy/MM/dd"));
        } else {
            binding.tvDate.setText(date);
        }
        binding.tvShare.setOnClickListener(v -> {
            WeChatShareHelper wechatShareHelper = new WeChatShareHelper(SharePosterFullActivity.this);
            // The poster layout is rendered to a bitmap at tap time. It therefore contains
            // whatever avatar, name and QR code have loaded by then.
            Bitmap bitmap = AppUtil.viewToBitmap(binding.llPoster);
            wechatShareHelper.shareImageData(this, bitmap);
        });
        binding.tvSave.setOnClickListener(v -> {
            WeChatShareHelper wechatShareHelper = new WeChatShareHelper(SharePosterFullActivity.this);
            wechatShareHelper.saveImage(this, binding.llPoster);
        });
        createQRCode();
        reqUserInfo();
    }

    private void reqUserInfo() {
        // A positive shared user id means the poster is about another member, so their details are
        // fetched with the cached family id. Zero or a negative id uses the logged-in user's
        // cached profile directly.
        if (ShareUtils.getUserId() > 0) {
            NetworkManager networkManager = NetworkManager.getInstance();
            Map<String, Object> bodyMap = new HashMap<>();
            bodyMap.put("familyId", DataCache.getInstance().getFamilyId());
            bodyMap.put("targetUserId", ShareUtils.getUserId());
            networkManager.get("abodeapi/appguardian/member/userDetail", bodyMap, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    // The result is posted to the main thread before any view is touched. A null
                    // bean leaves the avatar and name unset.
                    runOnUiThread(() -> {
                        if (userBean != null) {
                            AppUtil.loadHeader(SharePosterFullActivity.this, userBean.getAvatar(), binding.ivAvatar);
                            binding.tvName.setText(userBean.getShowName());
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    dismissLoadDialog();
                    AppUtil.toastMessage(message);
                }

                @Override
                public void onFailure(Throwable t) {
                    dismissLoadDialog();
                    AppUtil.toastMessage(t.getMessage());
                }
            });
        } else {
            // The cached user is shown by nickname, while a fetched member is shown by
            // getShowName.
            UserBean userBean = DataCache.getInstance().getUserInfo();
            AppUtil.loadHeader(SharePosterFullActivity.this, userBean.getAvatar(), binding.ivAvatar);
            binding.tvName.setText(userBean.getNickname());
        }
    }

    private void createQRCode() {
        // Builds a QR code of size 200 with the app logo. If generation returns null, the poster
        // code view is left unchanged.
        qrBitmap = QRCodeUtils.createQRCodeWithLogo(
                this,
                "https://app.example/mobile/pages/share/expect",
                200,
                R.drawable.icon_logo
        );
        if (qrBitmap != null) {
            binding.ivPosterCode.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the staged bitmap here means any caller that reopens the poster has to stage it
        // again.
        if (ShareUtils.getShareBitmap() != null) {
            ShareUtils.clearShareBitmap();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            // Nulled after recycling so a second pass through onDestroy skips the recycle.
            qrBitmap = null;
        }
    }
}
