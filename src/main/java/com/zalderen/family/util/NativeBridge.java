package com.zalderen.family.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zalderen.family.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class NativeBridge {
    private Activity mContext;
    private OnBridgeListener onBridgeListener;
    private int entranceType = 0;

    public interface OnBridgeListener {
        void goback();

        void gotoPay(String url);

        void gotoNewPage(String url);

        void onPermission(int permission);

        void onShare(int sharedType);

        void onDetect(int type);

        void updateHeadPortrait();
    }

    public void setOnBridgeListener(OnBridgeListener onBridgeListener) {
        this.onBridgeListener = onBridgeListener;
    }

    public NativeBridge(Activity context, int type) {
        this.mContext = context;
        this.entranceType = type;
    }

    @JavascriptInterface
    public String getToken() {
        return DataCache.getInstance().getToken();
    }


    @JavascriptInterface
    public void goback() {
        if (onBridgeListener != null) {
            onBridgeListener.goback();
        }
    }

    @JavascriptInterface
    public void gotoPay(String path) {
        if (onBridgeListener != null) {
            onBridgeListener.gotoPay(path);
        }
    }

    @JavascriptInterface
    public void gotoNewPage(String path) {
        if (onBridgeListener != null) {
            onBridgeListener.gotoNewPage(path);
        }
    }

    @JavascriptInterface
    public void onPermission(int permission) {
        if (onBridgeListener != null) {
            onBridgeListener.onPermission(permission);
        }
    }

    @JavascriptInterface
    public void onShare(int sharedType) {
        if (onBridgeListener != null) {
            onBridgeListener.onShare(sharedType);
        }
    }

    @JavascriptInterface
    public void onDetect(int type) {
        if (onBridgeListener != null) {
            onBridgeListener.onDetect(type);
        }
    }

    @JavascriptInterface
    public void updateHeadPortrait() {
        if (onBridgeListener != null) {
            onBridgeListener.updateHeadPortrait();
        }
    }

    @JavascriptInterface
    public int entranceType() {
        return entranceType;
    }


    @JavascriptInterface
    public void tokenExpired() {
        EventBus.getDefault().post(new MessageEvent("token_expired"));
    }
}
