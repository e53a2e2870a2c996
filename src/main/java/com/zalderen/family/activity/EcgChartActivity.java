/*
 * Shows one ECG chart image whose URL, timestamp and heart rate arrive as intent extras, and lets
 * the user save the chart area to the device's picture collection. onCreate sets up the header and
 * fills the date and rate labels from the extras. It then calls loadChart, which uses Glide to
 * fetch the image as a bitmap and sizes the image view to the screen width minus padding while
 * keeping the bitmap's aspect ratio. The header download icon triggers saveImage, which renders
 * the chart layout to a bitmap and writes it as a PNG through MediaStore or a direct file,
 * depending on the API level.
 */
package com.zalderen.family.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UserBean;
import com.zalderen.family.databinding.ActivityEcgChartBinding;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class EcgChartActivity extends BaseActivity<ActivityEcgChartBinding> {

    /**
     * Image address read from the "picUrl" extra in onCreate; loadChart reads it, so it must be
     * set before loadChart runs, which the order in onCreate ensures.
     */
    private String picUrl;

    @Override
    protected ActivityEcgChartBinding getViewBinding(LayoutInflater inflater) {
        return ActivityEcgChartBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding.header.ivBack.setVisibility(View.VISIBLE);
        binding.header.ivBack.setOnClickListener(v -> finish());
        binding.header.tvTitle.setText("\u5fc3\u7535\u56fe");
        // The download icon added to the header calls saveImage on click; the 50 is passed through
        // to BaseActivity.addHeaderIcon as given.
        addHeaderIcon(com.zalderen.family.R.drawable.header_icon_down, 50, v -> saveImage());

        picUrl = getIntent().getStringExtra("picUrl");

        // A missing "date" extra defaults to 0, which is passed to DateUtils.timestampToDate like
        // any other timestamp.
        String date = DateUtils.timestampToDate(getIntent().getLongExtra("date", 0), "yyyy-MM-dd HH:mm");
        binding.tvDate.setText("\u65e5\u671f\uff1a" + date);
        // If the "rate" extra is absent, string concatenation renders it as the text null in the
        // label.
        String rate = getIntent().getStringExtra("rate");
        binding.tvHeartRate.setText("\u5fc3\u7387: " + rate + "bpm");

        loadChart();


    }

    /**
     * Requests the current user's detail and hands a successful result to configWithData on the UI
     * thread; error and failure callbacks do nothing.
     */
    private void requestUserInfo() {
        // 获取用户表单信息
        NetworkManager.getInstance().get("api/user/user/detail",
                new HashMap<>(), UserBean.class, new NetworkManager.ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        runOnUiThread(() -> {
                            configWithData(data);
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                });
    }


    private void configWithData(UserBean data) {
        if (data != null) {
            String nickname = "\u59d3\u540d\uff1a" + data.getNickname();
        }
    }




    /**
     * Loads picUrl as a Bitmap through a CustomTarget rather than straight into the view, so the
     * view's size can be worked out from the decoded bitmap's dimensions before it is shown.
     */
    private void loadChart() {
        Glide.with(EcgChartActivity.this).asBitmap().load(picUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    int screenWidth = AppUtil.getWidth(EcgChartActivity.this);
                    int dpPadding = AppUtil.dpI(EcgChartActivity.this, 32.0F);
                    ViewGroup.LayoutParams layoutParams = binding.ivChart.getLayoutParams();
                    // Width fills the screen less the padding, and height follows the bitmap's
                    // aspect ratio in integer math: if the width comes to 984 px, a 2000x500
                    // bitmap gives 984*500/2000 = 246 px.
                    layoutParams.width = screenWidth - dpPadding;
                    int height = layoutParams.width * resource.getHeight() / resource.getWidth();
                    layoutParams.height = height;
                    binding.ivChart.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void saveImage() {
        // The current time in milliseconds names the file, so successive saves get distinct names
        // unless two fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".png";

        // The bitmap is drawn from the llChart container, so the saved image is what that layout
        // currently shows, not only the downloaded picture.
        Bitmap bitmap = AppUtil.viewToBitmap(binding.llChart);

        try {
            // From Android 10 (API 29) the image goes through MediaStore with a relative path
            // under Pictures/bscFile; a null Uri or stream is turned into an IOException so it
            // reaches the same failure branch.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/bscFile");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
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
                // Before Android 10 the file is written directly into the public Pictures/bscFile
                // folder, created if missing, and then passed to the media scanner so gallery apps
                // index it.
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/bscFile/";
                File dir = new File(imagesDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File imageFile = new File(dir, fileName);
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }

                MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/png"}, null);
            }
            AppUtil.toastMessage("\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
        } catch (Exception e) {
            AppUtil.toastMessage("\u4fdd\u5b58\u5931\u8d25");
            Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Runs on success and failure alike; the bitmap is not used after saving, so its pixel
            // memory is released here.
            bitmap.recycle();
        }
    }

}
