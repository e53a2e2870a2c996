/*
 * Single entry point that owns one WeChat helper and one Alipay helper and forwards each payment
 * call unchanged to the matching one. getInstance builds the process-wide instance on first use,
 * creating both helpers then and reusing them for every later payment.
 */
package com.zalderen.family.pay;

import android.app.Activity;
import android.content.Context;

/**
 * 支付管理器 —— 统一入口
 * <p>
 * 使用 PayManager 可以同时管理微信支付和支付宝支付，
 * 上层业务只需调用 PayManager 即可完成发起支付和处理结果。
 */
public class PayManager {

    /**
     * volatile makes the fully constructed instance visible to other threads in the double-checked
     * locking in getInstance.
     */
    private static volatile PayManager sInstance;

    private WeChatPayHelper weChatPayHelper;
    private AliPayHelper aliPayHelper;

    /**
     * The WeChat helper registers with its SDK here, so this work happens once per process.
     */
    private PayManager(Context context) {
        weChatPayHelper = new WeChatPayHelper(context);
        aliPayHelper = new AliPayHelper();
    }

    public static PayManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PayManager.class) {
                if (sInstance == null) {
                    // Only the application context is kept, so the singleton never holds an
                    // Activity; contexts passed to later calls are ignored.
                    sInstance = new PayManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 检查微信是否可用
     */
    public boolean isWeChatPaySupported() {
        return weChatPayHelper.isWeChatPaySupported();
    }

    /**
     * 发起微信支付
     */
    public void payByWeChat(WeChatPayHelper.WeChatPayParams params, PayCallback callback) {
        weChatPayHelper.pay(params, callback);
    }

    /**
     * 发起微信支付（通过原始参数）
     */
    public void payByWeChat(String appId, String partnerId, String prepayId,
                            String nonceStr, String timeStamp, String packageValue,
                            String sign, PayCallback callback) {
        weChatPayHelper.pay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, callback);
    }

    /**
     * 发起支付宝支付
     *
     * @param activity  当前 Activity
     * @param orderInfo 服务端返回的签名字符串
     * @param callback  支付结果回调
     */
    public void payByAlipay(Activity activity, String orderInfo, PayCallback callback) {
        aliPayHelper.pay(activity, orderInfo, callback);
    }
}
