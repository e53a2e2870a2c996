/*
 * Sends WeChat app payment requests through the open SDK and later turns the SDK's response code
 * into PayCallback calls. The constructor creates and registers the API object, and pay checks
 * that WeChat is installed and recent enough before filling a PayReq and sending it. Sending only
 * hands the request to the WeChat app, so pay cannot know the outcome: the callback is kept in a
 * static field until handlePayResult is called with the response code, which delivers it once and
 * clears the field.
 */
package com.zalderen.family.pay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付辅助类
 * 封装微信 SDK 的调用流程，便于上层业务直接使用
 */
public class WeChatPayHelper {

    private static final String TAG = "WeChatPayHelper";

    /**
     * Created once in the constructor; every support check and request goes through it.
     */
    private IWXAPI wxApi;

    /**
     * TODO: 替换为你在微信开放平台申请的 AppID
     */
    private static final String APP_ID = "wx你的AppID";

    /**
     * 支付回调
     */
    private static PayCallback sPayCallback;

    public WeChatPayHelper(Context context) {
        // 注册微信
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        // Registration uses the same APP_ID the API object was created with.
        wxApi.registerApp(APP_ID);
    }

    /**
     * 检查微信是否已安装且支持支付
     */
    public boolean isWeChatPaySupported() {
        // Both tests must pass; when the app is missing, the API level is not queried.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 发起微信支付
     *
     * @param appId        应用标识
     * @param partnerId    商户号
     * @param prepayId     预支付ID
     * @param nonceStr     随机字符串
     * @param timeStamp    时间戳
     * @param packageValue 固定值 Sign=WXPay
     * @param sign         签名
     * @param callback     支付结果回调
     */
    public void pay(String appId, String partnerId, String prepayId,
                    String nonceStr, String timeStamp, String packageValue,
                    String sign, PayCallback callback) {
        // Stored before the checks and the send, so it is already in place when the WeChat app
        // responds.
        sPayCallback = callback;

        // Fails at once on the caller's thread with code -1 and no request is sent.
        if (!isWeChatPaySupported()) {
            Log.e(TAG, "微信未安装或版本不支持支付");
            if (callback != null) {
                PayResult result = new PayResult(
                        PayResult.PayChannel.WECHAT,
                        PayResult.PayStatus.FAIL
                );
                result.setErrorCode(-1);
                result.setErrorMsg("微信未安装或版本不支持支付");
                callback.onPayFail(result);
            }
            return;
        }

        // Values are copied unchanged from the caller, so they must be exactly the ones the server
        // signed.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = packageValue;
        payReq.sign = sign;

        // true means only that the request was handed to WeChat, and the outcome arrives later
        // through handlePayResult; false fails at once with code -2.
        boolean result = wxApi.sendReq(payReq);
        if (!result) {
            Log.e(TAG, "微信支付请求发送失败");
            if (callback != null) {
                PayResult payResult = new PayResult(
                        PayResult.PayChannel.WECHAT,
                        PayResult.PayStatus.FAIL
                );
                payResult.setErrorCode(-2);
                payResult.setErrorMsg("微信支付请求发送失败");
                callback.onPayFail(payResult);
            }
        }
    }

    /**
     * 发起微信支付（通过参数对象）
     *
     * @param params   支付参数
     * @param callback 支付结果回调
     */
    public void pay(WeChatPayParams params, PayCallback callback) {
        // A null params throws NullPointerException before any request is sent or callback is
        // called.
        pay(params.appId, params.partnerId, params.prepayId,
                params.nonceStr, params.timeStamp, params.packageValue,
                params.sign, callback);
    }

    /**
     * 处理微信支付结果
     *
     * @param errCode 错误码
     * @param errStr  错误信息
     */
    public static void handlePayResult(int errCode, String errStr) {
        // Returns quietly when no payment is pending or its result was already delivered, since
        // the field is cleared after each delivery.
        if (sPayCallback == null) {
            return;
        }

        // 0 means success and -2 means the user cancelled; any other code, such as -1, is passed
        // through as the error code together with errStr.
        switch (errCode) {
            case 0:
                // 支付成功
                PayResult successResult = new PayResult(
                        PayResult.PayChannel.WECHAT,
                        PayResult.PayStatus.SUCCESS
                );
                sPayCallback.onPaySuccess(successResult);
                break;

            case -2:
                // 用户取消
                sPayCallback.onPayCancel();
                break;

            default:
                // 其他错误
                PayResult failResult = new PayResult(
                        PayResult.PayChannel.WECHAT,
                        PayResult.PayStatus.FAIL
                );
                failResult.setErrorCode(errCode);
                failResult.setErrorMsg(errStr);
                sPayCallback.onPayFail(failResult);
                break;
        }

        // 清除回调
        sPayCallback = null;
    }

    /**
     * 微信支付参数封装类
     */
    public static class WeChatPayParams {
        /**
         * Public fields with no defaults; any left unset reach PayReq as null.
         */
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
