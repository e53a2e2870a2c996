/*
 * Shows a share poster built from a bitmap and a description handed over through ShareUtils'
 * static state. The poster also carries a date line, the sharer's avatar and name and a fixed QR
 * code, and the user can send the poster view to WeChat or save it. The type extra picks extra
 * padding for the content image. ShareUtils.getUserId decides whether the header shows a family
 * member fetched from the server or the cached current user. onDestroy clears the handed-over
 * bitmap and recycles the QR bitmap, so the poster data lasts for a single visit.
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
import com.zalderen.family.databinding.ActivitySharePosterBinding;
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

public class SharePosterActivity extends BaseActivity<ActivitySharePosterBinding> {

    /**
     * Poster kind from the intent; only the two type strings checked in setSpecialStyle change the
     * layout.
     */
    private String type;
    /**
     * Kept so that onDestroy can recycle it.
     */
    private Bitmap qrBitmap;

    @Override
    protected ActivitySharePosterBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivitySharePosterBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("");
        type = getIntent().getStringExtra("type");
        String date = getIntent().getStringExtra("date");
        // Without a bitmap in ShareUtils, the poster image and description keep their layout
        // defaults.
        if (ShareUtils.getShareBitmap() != null) {
            Glide.with(this).load(ShareUtils.getShareBitmap()).into(binding.ivPosterContent);
            binding.tvDesc.setText(ShareUtils.getShareDesc());
        }
        // A missing or empty date extra falls back to today formatted as yyyy/MM/dd; a supplied
        // date is shown as given.
        if (TextUtils.isEmpty(date)) {
            binding.tvDate.setText(DateUtils.dateToString("yyyy/MM/dd"));
        } else {
            binding.tvDate.setText(date);
        }
        binding.tvShare.setOnClickListener(v -> {
            WeChatShareHelper shareHelper = new WeChatShareHelper(this);
            // The whole poster view is captured at tap time, so it includes the avatar and name
            // only if the user request has already finished.
            Bitmap bitmap = AppUtil.viewToBitmap(binding.llPoster);
            shareHelper.shareImageData(this, bitmap);
        });
        binding.tvSave.setOnClickListener(v -> {
            WeChatShareHelper shareHelper = new WeChatShareHelper(this);
            shareHelper.saveImage(SharePosterActivity.this, binding.llPoster);
        });
        createQRCode();
        reqUserInfo();
        setSpecialStyle();
    }

    private void setSpecialStyle() {
        if ("TYPE_FamilyDynamic".equals(type)) {
            // Family-dynamic posters get 16dp side padding and real-time glucose posters 16dp top
            // padding; any other type keeps the layout's padding.
            binding.ivPosterContent.setPadding((int) AppUtil.dp2px(getResources(), 16), 0, (int) AppUtil.dp2px(getResources(), 16), 0);
        } else if ("TYPE_NowBloodGlucose".equals(type)) {
            binding.ivPosterContent.setPadding(0, (int) AppUtil.dp2px(getResources(), 16), 0, 0);
        }
    }

    private void reqUserInfo() {
        // A positive shared user id means the poster is about another member, looked up within the
        // cached family. Otherwise the cached current user's avatar and nickname are used.
        if (ShareUtils.getUserId() > 0) {
            NetworkManager networkManager = NetworkManager.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put("familyId", DataCache.getInstance().getFamilyId());
            params.put("targetUserId", ShareUtils.getUserId());
            networkManager.get("abodeapi/appguardian/member/userDetail", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean data) {
                    runOnUiThread(() -> {
                        if (data != null) {
                            AppUtil.loadHeader(SharePosterActivity.this, data.getAvatar(), binding.ivAvatar);
                            // Member posters show getShowName, while the fallback below uses
                            // getNickname.
                            binding.tvName.setText(data.getShowName());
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
            UserBean userBean = DataCache.getInstance().getUserInfo();
            AppUtil.loadHeader(this, userBean.getAvatar(), binding.ivAvatar);
            binding.tvName.setText(userBean.getNickname());
        }
    }

    private void createQRCode() {
        // A 200-pixel QR code with the logo, pointing at a fixed page that does not depend on the
        // user or the poster.
        int size = 200;
        String content = "https://app.example/mobile/pages/share/expect";

        // 创建带Logo的二维码
        Bitmap qrCode = QRCodeUtils.createQRCodeWithLogo(this, content, size, R.drawable.icon_logo);

        if (qrCode != null) {
            binding.ivPosterCode.setImageBitmap(qrCode);
            qrBitmap = qrCode;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the bitmap is cleared here, a later poster must set a new one through ShareUtils
        // before this screen opens.
        if (ShareUtils.getShareBitmap() != null) {
            ShareUtils.clearShareBitmap();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
