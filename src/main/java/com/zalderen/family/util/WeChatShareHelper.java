/*
 * Sends content to WeChat through its open SDK and saves a view snapshot to the device gallery.
 * The constructor creates and registers one IWXAPI on the application context, and every share
 * method reuses it. Each share method first checks that WeChat is installed and, if not, shows a
 * toast and returns. Otherwise it wraps one media object (text, image, webpage or mini program) in
 * a WXMediaMessage, puts that in a SendMessageToWX.Req and passes it to sendReq. The resource-id
 * mini program overload decodes its icon and delegates to the Bitmap overload, which shrinks the
 * thumbnail through bitmapToByteArray; saveImage does not use the WeChat API.
 */
package com.zalderen.family.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.zalderen.family.bean.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WeChatShareHelper {
    /**
     * Created and registered once in the constructor; every share method sends through this one
     * instance.
     */
    private IWXAPI wxApi;
    /**
     * Holds the application context, so keeping this helper does not keep an Activity alive.
     */
    private Context context;
    // 缩略图边长（像素）
    private static int THUMB_SIZE = 60;

    /**
     * The API object is created and registered under the same app id here, so it is ready before
     * any share method calls sendReq.
     */
    public WeChatShareHelper(Context context) {
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 检查微信是否已安装
     */
    public boolean isWeChatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 分享文本到微信
     */
    public void shareText(String text) {
        // The install check comes before anything is built, so when WeChat is missing nothing is
        // sent and the caller only sees the toast.
        if (!isWeChatInstalled()) {
            AppUtil.toastMessage( "未安装微信");
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text doubles as the message summary.
        msg.description = text; // 支持文本摘要

        // No scene is set here, unlike the other share methods, so this request keeps the scene
        // that the Req starts with.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fixed transaction label, so repeated text shares all carry the same value, unlike the
        // timestamped mini program transaction.
        req.transaction = "text"; // 唯一标识
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信
     */
    public void shareImageData(Context context, Bitmap bitmap) {
        if (!isWeChatInstalled()) {
            AppUtil.toastMessage( "未安装微信");
            return;
        }
        // 创建图片消息对象
        WXImageObject imgObj = new WXImageObject(bitmap);

        // 设置消息
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 生成缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap returns a new 60x60 bitmap unless the source already has that size,
        // in which case it returns the source itself. The caller's bitmap is recycled only when a
        // new bitmap was made, so callers must not draw or reuse it after this call.
        if (thumb != bitmap) bitmap.recycle();
        msg.setThumbImage(thumb);

        // 构建请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img"; // 唯一标识
        req.message = msg;

        // Images go to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 分享网页链接到微信
     */
    public void shareUrl(Context context, ShareBean share) {
        if (!isWeChatInstalled()) {
            AppUtil.toastMessage( "未安装微信");
            return;
        }

        // 初始化 WXWebpageObject 对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getWebUrl(); // 设置网页地址

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getTitle(); // 标题
        msg.description = share.getContent(); // 描述

        // 读取图标资源生成 Bitmap
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), share.getIconResource());
        // The icon is decoded at its full resource size and passed to setThumbImage without
        // scaling, unlike shareImageData, which first shrinks to THUMB_SIZE.
        msg.setThumbImage(thumb); // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage"; // 唯一标识
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到聊天
        wxApi.sendReq(req);
    }

    /**
     * 分享小程序到微信聊天
     *
     * @param miniProgramId 小程序原始ID（如 "gh_xxxxxxxxxxx"）
     * @param path          小程序页面路径（如 "pages/index/index?id=123"）
     * @param webpageUrl    兜底网页地址
     * @param title         小程序卡片标题
     * @param description   小程序卡片描述
     * @param iconBitmap    小程序缩略图
     * @param isRelease     是否为正式版（false为体验版）
     */
    public void shareMiniProgram(String miniProgramId,
                                 String path,
                                 String webpageUrl,
                                 String title,
                                 String description,
                                 Bitmap iconBitmap,
                                 boolean isRelease) {

        if(!isWeChatInstalled()){
            AppUtil.toastMessage("未安装微信");
            return;
        }

        // 1. 构建小程序消息对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;        // 兜底网页
        miniProgramObj.userName = miniProgramId;       // 小程序原始ID
        miniProgramObj.path = path;                    // 页面路径（可带参数）
        miniProgramObj.miniprogramType = isRelease ?   // 小程序版本
                WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE :    // 正式版
                WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW; // 体验版

        // 2. 构建消息主体
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                // 卡片标题
        msg.description = description;    // 卡片描述

        // 3. 处理缩略图
        if (iconBitmap != null) {
            // The thumbnail is capped at 128 KB by repeated JPEG compression; a null icon leaves
            // thumbData unset.
            byte[] thumbData = bitmapToByteArray(iconBitmap, 128);
            msg.thumbData = thumbData;
        }

        // 4. 构建请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each mini program share its own transaction string, for
        // example "miniProgram_" followed by the current milliseconds.
        req.transaction = "miniProgram_" + System.currentTimeMillis(); // 唯一事务标识
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 5. 发送请求
        wxApi.sendReq(req);
    }

    /**
     * 简化版：快速分享小程序（使用资源ID图标）
     */
    public void shareMiniProgram(String miniProgramId,
                                 String path,
                                 String webpageUrl,
                                 String title,
                                 String description,
                                 int iconResourceId,
                                 boolean isRelease) {

        // The check is repeated here so the icon is not decoded when WeChat is missing; the
        // delegated call then checks again.
        if (!isWeChatInstalled()) {
            AppUtil.toastMessage( "未安装微信");
            return;
        }

        // 将资源ID转换为Bitmap
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), iconResourceId);

        // 调用主方法
        shareMiniProgram(miniProgramId, path, webpageUrl, title, description, iconBitmap, isRelease);

        // 回收临时Bitmap
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            // The icon can be recycled after the call because the delegated method has already
            // turned it into thumbData bytes.
            iconBitmap.recycle();
        }
    }

    /**
     * 将Bitmap转换为byte数组（自动压缩至指定大小）
     */
    private byte[] bitmapToByteArray(Bitmap bitmap, int maxSizeKB) {
        // Starts at JPEG quality 100 and lowers quality in steps of 10 while the output exceeds
        // maxSizeKB. The size uses integer division, so 131,500 bytes counts as 128 KB and passes
        // a 128 KB limit. For example, 400 KB at 100, then 250 KB at 90, then 120 KB at 80 returns
        // the quality-80 bytes. The loop ends at quality 10, so an image still too large there is
        // returned as it is.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 初始压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;

        // 循环压缩直到符合大小要求
        while (baos.toByteArray().length / 1024 > maxSizeKB && quality > 10) {
            // reset drops the previous attempt so the buffer holds only the latest encoding.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        return baos.toByteArray();
    }

    /**
     * Renders the view into a bitmap and writes it as a lossless PNG, named after the current
     * milliseconds, into Pictures/bscFile, then reports the outcome by toast. The bitmap is
     * recycled in finally on both success and failure.
     */
    public void saveImage(Context context, View view) {
        Bitmap bitmap = null;
        final String displayName = System.currentTimeMillis() + ".png";
        bitmap = AppUtil.viewToBitmap(view);
        try {
            // Android 10+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 使用 MediaStore API 保存到公共相册
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/bscFile");

                // On Android 10+ the file goes through MediaStore with RELATIVE_PATH, so no direct
                // file path is needed. A null uri or a null stream is turned into an IOException
                // so that it reaches the same failure handling.
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                if (uri != null) {
                    try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                        if (os != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            os.flush();
                        } else {
                            throw new IOException("openOutputStream returned null");
                        }
                    }
                } else {
                    throw new IOException("MediaStore insert returned null");
                }
            } else {
                // Android 10 以下直接保存
                String bscFilePath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath();
                String savePath = bscFilePath + "/bscFile/";
                File dir = new File(savePath);
                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream throws and the catch reports failure.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, displayName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }

                // 通知系统相册更新
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{file.getAbsolutePath()},
                        new String[]{"image/png"},
                        null);
            }
            AppUtil.toastMessage("已保存到相册");

        } catch (Exception e) {
            // A failure shows two messages: the fixed text through AppUtil and a Toast that
            // includes the exception message.
            AppUtil.toastMessage("保存失败");
            Toast.makeText(context, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // 回收Bitmap资源
            bitmap.recycle();
        }
    }
}
