/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it with UCrop,
 * optionally uploads it, and hands the resulting file to a listener. Taps start XXPermissions
 * requests whose callbacks launch the camera or picker through launchers registered on the
 * activity in the constructor. Both results flow into handleImageSource, which dismisses the
 * dialog and either starts the crop launcher or delivers the file directly. Cropped and direct
 * files go to uploadImage when upload is set, otherwise straight to the listener with an empty
 * URL.
 */
package com.zalderen.family.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.zalderen.family.R;
import com.zalderen.family.base.BaseActivity;
import com.zalderen.family.bean.UploadImgBean;
import com.zalderen.family.network.NetworkManager;
import com.zalderen.family.permission.PermissionDescription;
import com.zalderen.family.permission.PermissionInterceptor;
import com.zalderen.family.util.AppUtil;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 图片选择器
 */
public class PhotoPickDialog extends DWDialog {

    /**
     * Kept as BaseActivity because it registers the result launchers and shows the upload loading
     * dialog.
     */
    private final BaseActivity mActivity;
    private final TextView mTvCamera, mTvPhoto, mTvCancel;

    private OnPickSuccessListener mSuccessListener;
    /**
     * The default 500 by 500 gives a square crop capped at 500 pixels per side.
     */
    private boolean mNeedCrop = true;          // 是否需要裁剪（默认需要）
    private int mCropWidth = 500;              // 裁剪宽度
    private int mCropHeight = 500;             // 裁剪高度

    /**
     * Set by the camera permission callback just before launching the camera and read back in the
     * camera result, since TakePicture only reports success, not where the photo went.
     */
    private Uri cameraUri;

    private ActivityResultLauncher<Uri> mCameraLauncher;
    private ActivityResultLauncher<Intent> mAlbumLauncher;
    private ActivityResultLauncher<Intent> mCropLauncher;

    /**
     * Only the two-argument constructor can turn this on; when true, a picked file is uploaded
     * before the listener hears of it.
     */
    private boolean upload = false;

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so this dialog has
     * to be built early, such as in onCreate; each construction registers three more launchers on
     * the activity.
     */
    public PhotoPickDialog(BaseActivity activity,boolean upload) {
        super(activity);
        this.mActivity = activity;
        this.upload = upload;

        setContentView(R.layout.dialog_photo, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTvCamera = findViewById(R.id.tv_camera);
        mTvPhoto = findViewById(R.id.tv_photo);
        mTvCancel = findViewById(R.id.tv_cancel);
        initWindowStyle();
        // Launchers are created before the click handlers are set, because those handlers launch
        // them.
        initLaunchers();
        initClickEvent();
    }

    public PhotoPickDialog(BaseActivity activity) {
        super(activity);
        this.mActivity = activity;

        setContentView(R.layout.dialog_photo, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTvCamera = findViewById(R.id.tv_camera);
        mTvPhoto = findViewById(R.id.tv_photo);
        mTvCancel = findViewById(R.id.tv_cancel);
        initWindowStyle();
        initLaunchers();
        initClickEvent();
    }

    private void initWindowStyle() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_dw_dialog_bottom2);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void initLaunchers() {
        // 相机拍照回调
        mCameraLauncher = mActivity.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean success) {
                        // TakePicture writes the photo into cameraUri and reports only whether it
                        // succeeded; on cancel or failure nothing happens.
                        if (success) {
                            handleImageSource(cameraUri);
                        }
                    }
                });

        // 相册选择回调
        mAlbumLauncher = mActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // ACTION_PICK returns the chosen image's content Uri as the intent
                            // data, which handleImageSource then crops or copies.
                            handleImageSource(result.getData().getData());
                        }
                    }
                });

        // 裁剪结果回调
        mCropLauncher = mActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // UCrop hands back the destination Uri given to UCrop.of, a file Uri,
                            // so its path is a real file in the app's Pictures folder.
                            Uri resultUri = UCrop.getOutput(result.getData());
                            // With no listener set the cropped image is dropped and no upload
                            // starts.
                            if (resultUri != null && mSuccessListener != null) {
                                File resultImageFile = new File(resultUri.getPath());
                                if (upload){
                                    uploadImage(resultImageFile);
                                } else {
                                    mSuccessListener.onSuccess(resultImageFile,"");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts the file as multipart field file with no extra form fields, showing a loading dialog
     * until the request ends; success passes both the local file and the returned picture URL to
     * the listener.
     */
    private void uploadImage(File resultImageFile) {
        mActivity.showLoadDialog("上传中...");
        NetworkManager.getInstance().postFile(
                "abodeapi/extended/file/uploadImg",
                new HashMap<>(),
                resultImageFile,
                "file",
                UploadImgBean.class,
                new NetworkManager.ApiCallback<UploadImgBean>() {
                    @Override
                    public void onSuccess(UploadImgBean data) {
                        mActivity.dismissLoadDialog();
                        mSuccessListener.onSuccess(resultImageFile,data.getPicUrl());
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Error and failure callbacks switch to the UI thread before closing the
                        // loading dialog and showing a toast with the message.
                        mActivity.runOnUiThread(() -> {
                            mActivity.dismissLoadDialog();
                            AppUtil.toastMessage(message);
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        mActivity.runOnUiThread(() -> {
                            mActivity.dismissLoadDialog();
                            AppUtil.toastMessage(t.getMessage());
                        });
                    }
                });
    }

    /**
     * Common sink for camera and album results; a null Uri ends here with the dialog left as it
     * was.
     */
    private void handleImageSource(Uri uri) {
        if (uri == null) return;

        dismiss();

        // With the defaults the crop is fixed at 500:500, that is 1:1, and the result is scaled to
        // at most 500 by 500 pixels; PNG output keeps it lossless.
        if (mNeedCrop) {

            // 配置UCrop不压缩
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);

            // 配置UCrop
            Intent intent = UCrop.of(uri, getDestinationUri(mActivity))
                    .withAspectRatio(mCropWidth, mCropHeight)
                    .withMaxResultSize(mCropWidth, mCropHeight)
                    .withOptions(options)
                    .getIntent(mActivity);

            // 启动裁剪
            mCropLauncher.launch(intent);
        } else {
            // In the no-crop path, a content Uri is copied to a local file first; any other Uri's
            // path is treated as a file path. The result is
            // reported only when a file exists there and a listener is set; otherwise it ends
            // silently.
            File path = "content".equals(uri.getScheme()) ? copyToFile(uri) : new File(uri.getPath());
            if (path.exists() && mSuccessListener != null) {
                if (upload) {
                    uploadImage(path);
                } else {
                    mSuccessListener.onSuccess(path,"");
                }
            }
        }
    }

    /**
     * Copies the content Uri's bytes in 8 KB chunks into a new timestamped file; on any
     * IOException, including a null stream, the partial file is deleted, yet the File is still
     * returned, so callers must check exists() as handleImageSource does.
     */
    private File copyToFile(Uri uri) {
        File file = new File(getDestinationUri(mActivity).getPath());
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }

    private void initClickEvent() {
        mTvCamera.setOnClickListener(v -> checkCameraPermission());
        mTvPhoto.setOnClickListener(v -> checkAlbumPermission());
        mTvCancel.setOnClickListener(v -> dismiss());
    }

    private void checkCameraPermission() {
        XXPermissions.with(mActivity)
                .permission(PermissionLists.getCameraPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request((permissions, all) -> {
                    // The camera is launched only when the second list given to the callback is
                    // empty.
                    if (all.isEmpty()) {
                        // The file Uri is only used for its path; FileProvider turns it into a
                        // content Uri under packageName.provider, which must match a declared
                        // provider, because on Android 7 and later a file Uri cannot be passed to
                        // the camera app.
                        cameraUri = getDestinationUri(mActivity);
                        String authority = mActivity.getPackageName() + ".provider";
                        cameraUri = FileProvider.getUriForFile(mActivity, authority, new File(cameraUri.getPath()));
                        mCameraLauncher.launch(cameraUri);
                    }
                });
    }

    private void checkAlbumPermission() {

        XXPermissions permissionRequest = XXPermissions.with(mActivity).interceptor(new PermissionInterceptor()).description(new PermissionDescription());

        // Android 13 (API 33) and later need READ_MEDIA_IMAGES, older versions
        // READ_EXTERNAL_STORAGE; both then open the same image picker.
        if (Build.VERSION.SDK_INT >= 33) {
            permissionRequest.permission(PermissionLists.getReadMediaImagesPermission())
                    .request((permissions, all) -> {
                        if (all.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            mAlbumLauncher.launch(intent);
                        }
                    });
        } else {
            permissionRequest.permission(PermissionLists.getReadExternalStoragePermission())
                    .request((permissions, all) -> {
                        if (all.isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            mAlbumLauncher.launch(intent);
                        }
                    });
        }
    }


    /**
     * 设置选择结果回调
     */
    public PhotoPickDialog setOnPickSuccessListener(OnPickSuccessListener listener) {
        // Read when a result arrives, not when the dialog opens, so it can be set any time before
        // the user finishes picking; returns this for chaining.
        this.mSuccessListener = listener;
        return this;
    }

    /**
     * 设置是否需要裁剪
     * @param needCrop true-启用裁剪（默认），false-禁用裁剪
     */
    public PhotoPickDialog setNeedCrop(boolean needCrop) {
        // Checked in handleImageSource; false delivers the camera or album file as is, without
        // UCrop.
        this.mNeedCrop = needCrop;
        return this;
    }

    /**
     * 设置裁剪尺寸
     */
    public PhotoPickDialog setCropSize(int width, int height) {
        // Used both as the aspect ratio and as the maximum output size, so 800 and 400 give a 2:1
        // crop of at most 800 by 400 pixels.
        this.mCropWidth = width;
        this.mCropHeight = height;
        return this;
    }

    /**
     * Builds a file Uri in the app's external Pictures folder named from the current millisecond
     * time plus .jpg; the file itself is not created here.
     */
    private Uri getDestinationUri(BaseActivity activity) {
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        return Uri.fromFile(file);
    }

    /**
     * netUrl is the empty string unless upload is on, in which case it is the server's picture
     * URL.
     */
    public interface OnPickSuccessListener {
        void onSuccess(File file,String netUrl);
    }
}
