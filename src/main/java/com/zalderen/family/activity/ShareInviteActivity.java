/*
 * Builds an invitation card for joining a family. It loads the current user's profile, asks the
 * server to create a share record for the given family and relation, and then renders a QR code
 * carrying the returned share token. These steps are chained: profile, then share creation, then
 * QR code. The loading dialog stays up across the first two steps until share creation answers.
 * Saving to the gallery and WeChat sharing both capture the rlContent view as a bitmap, and both
 * do nothing until shareToken has been set.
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
import android.widget.Toast;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.ShareBean;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityShareInviteBinding;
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

public class ShareInviteActivity extends BaseActivity<ActivityShareInviteBinding> {
    /**
     * Set only after share creation succeeds; it gates both save and share.
     */
    private String shareToken;
    /**
     * Defaults to 0 when the intent has no familyId extra.
     */
    private int familyId;
    private String relation = "";

    @Override
    protected ActivityShareInviteBinding getViewBinding(LayoutInflater layoutInflater) {
        return ActivityShareInviteBinding.inflate(layoutInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyId = getIntent().getIntExtra("familyId", 0);
        // May be null when the extra is absent; it is put into the request as it is.
        relation = getIntent().getStringExtra("relation");
        binding.llSave.setOnClickListener(v -> saveImage());
        binding.llWx.setOnClickListener(v -> shareAction());
        binding.tvCancel.setOnClickListener(v -> finish());
        requestUserInfo();
    }

    private void requestUserInfo() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        showLoadDialog("加载中...");
        networkManager.get("api/user/user/detail", params, UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // The loading dialog is not dismissed here. configWithData either dismisses it or
                // leaves it open for saveShareData to close.
                runOnUiThread(() -> {
                    configWithData(data);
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
    }

    private void configWithData(UserBean data) {
        if (data != null) {
            binding.tvName.setText(data.getNickname());
            AppUtil.loadHeader(this, data.getAvatar(), binding.ivHeader);
            // Share creation starts only after a non-null profile, so a missing profile never
            // creates a share record.
            saveShareData();
        } else {
            dismissLoadDialog();
        }
    }

    private void saveShareData() {
        NetworkManager networkManager = NetworkManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("relation", relation);
        networkManager.post("abodeapi/appguardian/share/create", params, ShareBean.class, new NetworkManager.ApiCallback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean data) {
                // The dialog is dismissed before switching threads; the token is stored and the QR
                // code drawn on the UI thread.
                dismissLoadDialog();
                runOnUiThread(() -> {
                    if (data != null) {
                        shareToken = data.getShareToken();
                        createQRCode();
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
    }

    private void createQRCode() {
        int size = 600;
        // The share token is appended as the last query parameter, so a null token would end up in
        // the text as "null"; that case cannot reach here because only a non-null response calls
        // this method.
        String content = "https://app.example/mobile/pages/share/index?shareType=2&shareId=" + shareToken;

        // 创建带Logo的二维码
        Bitmap qrCode = QRCodeUtils.createQRCodeWithLogo(this, content, size, R.drawable.icon_logo);

        // A null result leaves the image view unchanged.
        if (qrCode != null) {
            binding.ivCode.setImageBitmap(qrCode);
        }
    }

    private void saveImage() {
        if (shareToken == null || shareToken.isEmpty()) return;
        // A name taken from the current milliseconds keeps repeated saves from overwriting each
        // other.
        String filename = System.currentTimeMillis() + ".png";
        // Captures whatever the card view shows at that moment, including the name, avatar and QR
        // code.
        Bitmap bitmap = AppUtil.viewToBitmap(binding.rlContent);
        try {
            // From Android 10 the image goes through MediaStore into Pictures/appFile; earlier
            // versions write a file to the same folder and then ask the media scanner to index it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用分区存储
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/appFile");

                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    // Converted into an exception so the catch below shows the failure toast.
                    throw new IOException("MediaStore insert returned null");
                }
                try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                    if (outputStream == null) {
                        throw new IOException("Cannot open output stream");
                    }
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                }
            } else {
                // Android 9及以下直接写入公共图片目录
                String savePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/appFile/";
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File imageFile = new File(saveDir, filename);
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                // 通知媒体库扫描
                MediaScannerConnection.scanFile(this,
                        new String[]{imageFile.getAbsolutePath()}, new String[]{"image/png"}, null);
            }
            AppUtil.toastMessage("已保存到相册");
        } catch (Exception e) {
            AppUtil.toastMessage("保存失败");
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Recycled whether saving succeeded or failed, so the capture must not be reused after
            // this method returns.
            bitmap.recycle();
        }
    }

    private void shareAction() {
        if (shareToken == null || shareToken.isEmpty()) return;
        WeChatShareHelper shareHelper = new WeChatShareHelper(this);
        // A fresh capture is taken on every tap.
        Bitmap bitmap = AppUtil.viewToBitmap(binding.rlContent);
        shareHelper.shareImageData(this, bitmap);
    }
}
