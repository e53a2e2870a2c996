/*
 * Shows the signed-in user's name, avatar and an invite QR code, and lets the user save that QR
 * image to the gallery or share it. The profile is fetched once on create. configWithData stores
 * it in userBean and draws the QR code. Save and share both return early while userBean is null,
 * so they do nothing until the profile has loaded. Both capture the image by rendering the QR
 * ImageView into a bitmap.
 */
package com.zalderen.family.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityInviteFriendBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.QRCodeUtils;
import com.zalderen.family.util.WeChatShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class InviteFriendActivity extends BaseActivity<ActivityInviteFriendBinding> {
    /**
     * Set only by configWithData after a non-null profile arrives; it gates saving and sharing.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("邀请好友");

        binding.tvSave.setOnClickListener(v -> {
            saveImage();
        });
        binding.tvShare.setOnClickListener(v -> {
            shareAction();
        });

        requestUserInfo();
    }

    @Override
    protected ActivityInviteFriendBinding getViewBinding(LayoutInflater inflater) {
        return ActivityInviteFriendBinding.inflate(inflater);
    }

    private void requestUserInfo() {
        NetworkManager manager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        manager.get("api/user/user/detail", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                runOnUiThread(() -> {
                    // configWithData touches views, so it runs on the UI thread.
                    configWithData(userBean);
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
    private void configWithData(UserBean user) {
        if (user == null) {
            return;
        }
        userBean = user;
        // Falls back to the username only when the nickname is null; an empty nickname is still
        // shown.
        String name = user.getNickname() != null ? user.getNickname() : user.getUsername();
        binding.tvName.setText(name);
        AppUtil.loadHeader(this, user.getAvatar(), binding.ivHeader);
        createQRCode(user.getInviteCode());
    }
    private void createQRCode(String inviteCode) {
        String url = "https://share.example/mobile/pages/share/index?shareType=1&inviteCode=" + inviteCode;
        // A 600-pixel code with the app logo; a null result leaves the image view unchanged.
        Bitmap bitmap = QRCodeUtils.createQRCodeWithLogo(this, url, 600, R.drawable.icon_logo);
        if (bitmap != null) {
            binding.ivQrCode.setImageBitmap(bitmap);
        }
    }

    private void saveImage() {
        if (userBean == null) {
            return;
        }
        // A millisecond timestamp gives each saved image its own name.
        String fileName = System.currentTimeMillis() + ".png";
        Bitmap bitmap = AppUtil.viewToBitmap(binding.ivQrCode);
        try {
            // From Android Q onward the image is inserted through MediaStore with a relative path
            // under Pictures. Older versions write a file into the public Pictures folder and then
            // scan it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/familyFile");
                Uri insertUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (insertUri == null) {
                    throw new IOException("MediaStore insert returned null");
                }
                // try-with-resources closes the MediaStore stream even when compress or flush
                // throws.
                try (OutputStream outputStream = getContentResolver().openOutputStream(insertUri)) {
                    if (outputStream == null) {
                        throw new IOException("Cannot open output stream");
                    }
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                }
            } else {
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/familyFile/";
                File appFile = new File(savePath);
                if (!appFile.exists()) {
                    appFile.mkdirs();
                }

                File file = new File(appFile, fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // Registers the new file with the media index so the gallery can list it.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            }

            AppUtil.toastMessage("已保存到相册");
        } catch (Exception e) {
            AppUtil.toastMessage("保存失败");
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Passes the rendered QR bitmap to WeChatShareHelper; it does nothing until the profile has
     * loaded.
     */
    private void shareAction() {
        if (userBean == null) {
            return;
        }

        WeChatShareHelper helper = new WeChatShareHelper(this);
        Bitmap bitmap = AppUtil.viewToBitmap(binding.ivQrCode);
        helper.shareImageData(this, bitmap);
    }
}
