/*
 * Shows an update prompt. On confirm it tries to open this app's page in a phone-brand app store,
 * and if that cannot be started it downloads the APK itself and hands it to the system installer.
 * On the download path, gotoDownload checks the install-unknown-apps permission and asks for it
 * through a tip dialog and XXPermissions when needed. startUpdate then swaps the buttons for a
 * progress row, and apkDownload sends progress to updateProgress and the finished file to
 * installApk. installApk passes the file on only when isSignedLikeInstalledApp finds the same
 * package name and signatures as the installed app. A forceUpdate of 1 hides cancel and keeps the
 * close icon hidden during download.
 */
package com.zalderen.family.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zalderen.family.R;
import com.zalderen.family.bean.UpdateBean;
import com.zalderen.family.databinding.DialogVersionCheckBinding;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.DownloadTask;
import com.zalderen.family.util.DownloadUtil;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class VersionCheckDialog extends Dialog {

    private DialogVersionCheckBinding binding;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;
    /**
     * Latest-version data. It stays null when the theme or cancelable constructor is used, and
     * every null check then falls back to non-forced behaviour and the default download link.
     */
    private UpdateBean updateBean;
    /**
     * Used for the download, package manager lookups and starting the installer. init sets it for
     * every constructor.
     */
    private Context mContext;

    public VersionCheckDialog(@NonNull Context context, UpdateBean updateBean) {
        super(context);
        // Assigned before init because init reads it to fill the version text and to hide cancel
        // for forced updates.
        this.updateBean = updateBean;
        mContext = context;
        init(context);
    }

    public VersionCheckDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // updateBean stays null here, so the version text keeps its layout value and cancel stays
        // visible.
        init(context);
    }

    protected VersionCheckDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The no-title feature has to be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogVersionCheckBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.drawable.shape_dialog_radius);
        // Back presses and outside taps cannot close the prompt; only the cancel and close views
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A max of 100 matches the percentage values that updateProgress passes in.
        binding.progressBar.setMax(100);
        binding.tvUpdate.setOnClickListener(v -> {
            // The caller's listener runs first. The dialog is not dismissed, so the progress row
            // can appear here if the store fails to open.
            if (onConfirmClickListener != null) onConfirmClickListener.onClick();
            // 跳转应用市场
            openAppMarket(context);
        });
        if (updateBean != null) binding.tvVersion.setText(updateBean.getLatestVersion());
        binding.tvCancel.setOnClickListener(v -> {
            if (onCancelClickListener != null) onCancelClickListener.onClick();
            dismiss();
        });
        binding.ivClose.setOnClickListener(v -> {
            dismiss();
        });
        // A forced update leaves no cancel button, so the update button is the only action.
        if (updateBean != null && updateBean.getForceUpdate() == 1){
            binding.tvCancel.setVisibility(View.GONE);
        }
    }

    public void openAppMarket(@NonNull Context context) {
        if (context == null) return;
        
        String packageName = context.getPackageName();
        // The brand key is a fixed literal, so the xiaomi case is the one taken.
        String brand = "xiaomi".toLowerCase();
        boolean marketOpened = false;
        
        // Each case maps a lowercase brand key to its store opener. An unmatched key leaves
        // marketOpened false.
        switch (brand) {
            case "xiaomi":
                marketOpened = openXiaomiMarket(context, packageName);
                break;
            case "huawei":
                marketOpened = openHuaweiMarket(context, packageName);
                break;
            case "oppo":
                marketOpened = openOppoMarket(context, packageName);
                break;
            case "vivo":
                marketOpened = openVivoMarket(context, packageName);
                break;
            case "honor":
                marketOpened = openHonorMarket(context, packageName);
                break;
            default:
                break;
        }
        // Falls back to the in-app download whenever the chosen opener returns false.
        if (!marketOpened) {
            // 应用市场打不开时, 直接下载安装包
            gotoDownload();
        }
    }

    /**
     * 打开小米应用市场
     */
    private static boolean openXiaomiMarket(Context context, String packageName) {
        // startActivity throws, typically ActivityNotFoundException, when the named store package
        // is not installed. The catch turns that into false so openAppMarket falls back to
        // downloading.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.xiaomi.market");
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开小米应用市场失败", e);
            return false;
        }
    }

    /**
     * 打开华为应用市场
     */
    private static boolean openHuaweiMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uses the same pattern as the Xiaomi opener, with this store's own scheme and
            // package.
            intent.setData(Uri.parse("appmarket://details?id=" + packageName));
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开华为应用市场失败", e);
            return false;
        }
    }

    /**
     * 打开vivo应用市场
     */
    private static boolean openVivoMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("vivomarket://details?id=" + packageName));
            intent.setPackage("com.bbk.appstore");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开vivo应用商店失败", e);
            return false;
        }
    }

    /**
     * 打开OPPO应用市场
     */
    private static boolean openOppoMarket(Context context, String packageName) {
        // Tries the heytap store package first and tries the older oppo package only if the first
        // start threw. Either success returns true.
        boolean marketOpened = false;
        
        // 尝试不同版本的OPPO应用商店
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("oppomarket://details?packagename=" + packageName));
            intent.setPackage("com.heytap.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            marketOpened = true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开OPPO软件商店失败", e);
        }
        
        if (!marketOpened) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("oppomarket://details?packagename=" + packageName));
                intent.setPackage("com.oppo.market");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                marketOpened = true;
            } catch (Exception e) {
                Log.e("AppUtil", "打开OPPO软件商店失败", e);
            }
        }
        
        return marketOpened;
    }

    /**
     * 打开荣耀应用市场
     */
    private static boolean openHonorMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("honormarket://details?id=" + packageName));
            intent.setPackage("com.hihonor.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开荣耀应用市场失败", e);
            return false;
        }
    }

    /**
     * 打开通用应用市场
     */
    private static boolean openGenericMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("AppUtil", "打开通用应用市场失败", e);
            return false;
        }
    }

    /**
     * 打开浏览器进行下载
     */
    private static void openBrowserDownload(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://downloadapp.example/app/01/download"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppUtil", "打开浏览器下载失败", e);
            // 最后的备用方案，显示提示信息
            AppUtil.toastMessage("无法打开应用市场，请稍后重试");
        }
    }


    private void gotoDownload() {
        // Installing a downloaded APK needs the request-install-packages permission, so the
        // download starts only once that permission is granted.
        if (XXPermissions.isGrantedPermission(getContext(), PermissionLists.getRequestInstallPackagesPermission())){
            startUpdate();
        }else {
            //没有安装未知应用的权限, 则需要申请
            showAuthorTipDialog();
        }
    }

    private void showAuthorTipDialog() {
        DWCustomDialog customDialog = new DWCustomDialog(getContext());
        customDialog.setTitleText("温馨提示");
        customDialog.setContent("新版本升级需要您允许安装应用权限，是否授权？");
        customDialog.hideCancelButton(true);
        customDialog.setTvConfirmTitle("确定授权");
        // Confirming the tip goes on to the real system permission request in gotoAuthor.
        customDialog.setOnConfirmClickListener(this::gotoAuthor);
        customDialog.show();
    }

    private void gotoAuthor() {

        XXPermissions.with(getContext())
                .permission(PermissionLists.getRequestInstallPackagesPermission())
                .request((grantedList, deniedList) -> {
                    // An empty denied list means the permission was granted, so the download can
                    // start. Otherwise the user is pointed to the settings page.
                    if (deniedList.isEmpty()){
                        startUpdate();
                    }else {
                        //权限被拒绝, 引导去设置
                        gotoSetting(deniedList, "安装未知应用权限被禁止");
                    }
                });
    }

    private void gotoSetting(List<IPermission> deniedList, String message) {
        // The positive button opens the settings page for the denied permissions. The negative
        // button has no listener and only closes the alert.
        new AlertDialog.Builder(getContext())
                .setTitle("权限被禁止")
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> {
                    // 跳转到应用设置
                    XXPermissions.startPermissionActivity(getContext(), deniedList);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void startUpdate() {
        // Replaces the update and cancel actions with the progress row, so update cannot be tapped
        // again while the download runs.
        binding.llAction.setVisibility(View.GONE);
        binding.llProgress.setVisibility(View.VISIBLE);
        // The close icon appears only for non-forced updates, including when updateBean is null,
        // so a forced download cannot be closed.
        if (updateBean == null || updateBean.getForceUpdate() != 1){
            binding.ivClose.setVisibility(View.VISIBLE);
        }
        apkDownload();
    }

    private void apkDownload() {
        String downloadUrl = "https://downloadapp.example/app/01/download";
        // The server link replaces the default only when it is non-null and non-empty. An empty
        // string keeps the default.
        if (updateBean != null && updateBean.getDownloadLink() != null && !updateBean.getDownloadLink().isEmpty()) {
            downloadUrl = updateBean.getDownloadLink();
        }
        DownloadUtil downloadUtil = new DownloadUtil(mContext);
        // Uses the fixed file name update.apk in the app's external files "apk" directory.
        String savePath = mContext.getExternalFilesDir("apk") + "/update.apk";
        DownloadTask downloadTask = new DownloadTask(downloadUrl, savePath);
        downloadUtil.addTask(downloadTask);
        // The listener is attached before startAllTasks is called. Progress drives the bar, and
        // the result hands the saved path to installApk.
        downloadTask.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long progress) {
                updateProgress(progress);
            }

            @Override
            public void onDownloadResult(DownloadTask downloadTask) {
                installApk(downloadTask.getSavePath());
            }
        });
        downloadUtil.startAllTasks();
    }

    private void updateProgress(long progress) {
        // Progress is treated as a percentage. For example, 42 sets the bar to 42 of 100 and the
        // text to "42%".
        binding.progressBar.setProgress((int) progress);
        binding.tvProgress.setText(progress+"%");
    }

    private void installApk(String savePath) {
        File apkFile = new File(savePath);
        // A missing path or a directory ends here silently, with no installer shown.
        if (!apkFile.exists() || !apkFile.isFile()) return;

        // 获取应用的 applicationId
        String applicationId = mContext.getApplicationContext().getPackageName();

        // 安装包须与当前应用包名一致且签名相同
        if (!isSignedLikeInstalledApp(savePath, applicationId)) {
            // A file that fails the package or signature check is deleted rather than offered to
            // the installer.
            apkFile.delete();
            return;
        }

        // 构建 authority
        String authority = applicationId + ".provider";

        // 使用 FileProvider 获取 Uri
        Uri apkUri = FileProvider.getUriForFile(mContext, authority, apkFile);

        // The authority built above must match a FileProvider declared in the manifest whose paths
        // cover the apk directory, or getUriForFile throws.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Compares the signing certificates of the APK at apkPath with those of the installed package
     * applicationId. GET_SIGNATURES and the signatures field are deprecated, which is what the
     * annotation silences.
     */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeInstalledApp(String apkPath, String applicationId) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, declares a different package name, or
            // carries no signatures.
            if (archiveInfo == null || !applicationId.equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(applicationId, PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same length and equal signatures in the same order. A
            // certificate in a different position counts as a mismatch.
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the lookup of the installed package declares this exception, and it is reported
            // as a failed check.
            Log.e("AppUtil", "读取安装包签名失败", e);
            return false;
        }
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public OnCancelClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * Called when update is tapped, before the dialog starts its own store or download handling.
     */
    public interface OnConfirmClickListener{
        void onClick();
    }

    /**
     * Called when cancel is tapped, just before the dialog dismisses itself.
     */
    public interface OnCancelClickListener{
        void onClick();
    }

}
