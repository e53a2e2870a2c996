/*
 * Runs an Alipay app payment for a server-signed order string and reports the outcome through a
 * PayCallback. pay rejects a missing or finishing Activity and an empty order string on the
 * caller's thread, then runs the blocking SDK call on a new background thread. The SDK's result
 * map is posted back to the main looper, where handleResult maps its resultStatus code onto a
 * PayResult and picks which callback method to invoke.
 */
package com.zalderen.family.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付辅助类
 * 封装支付宝 App 支付 SDK 调用
 */
public class AliPayHelper {

    private static final String TAG = "AliPayHelper";

    /**
     * Bound to the main looper so results produced on the payment thread reach the callback on the
     * UI thread; one handler is shared by every payment this helper starts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发起支付
     *
     * @param activity  当前 Activity
     * @param orderInfo 从服务端获取的签名订单信息
     * @param callback  支付结果回调
     */
    public void pay(Activity activity, String orderInfo, PayCallback callback) {
        // Checked before the thread starts because PayTask is built from this Activity; this
        // failure calls onPayFail at once, on the caller's thread, with code -1.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "Activity 无效");
            if (callback != null) {
                PayResult result = new PayResult(
                        PayResult.PayChannel.ALIPAY,
                        PayResult.PayStatus.FAIL
                );
                result.setErrorCode(-1);
                result.setErrorMsg("Activity 无效");
                callback.onPayFail(result);
            }
            return;
        }

        // A null or empty order string fails the same way with code -2, and no thread is started.
        if (TextUtils.isEmpty(orderInfo)) {
            Log.e(TAG, "orderInfo 为空");
            if (callback != null) {
                PayResult result = new PayResult(
                        PayResult.PayChannel.ALIPAY,
                        PayResult.PayStatus.FAIL
                );
                result.setErrorCode(-2);
                result.setErrorMsg("订单信息为空");
                callback.onPayFail(result);
            }
            return;
        }

        // 必须在子线程执行支付，否则会阻塞 UI 线程
        new Thread(() -> {
            PayTask payTask = new PayTask(activity);
            // payV2 blocks this thread until the Alipay flow returns its map of result fields.
            Map<String, String> result = payTask.payV2(orderInfo, true);

            // Posting keeps handleResult and every callback method on the main thread, so
            // callbacks may update views directly.
            mainHandler.post(() -> handleResult(result, callback));
        }).start();
    }

    /**
     * 处理支付结果
     */
    private void handleResult(Map<String, String> resultMap, PayCallback callback) {
        // With no callback there is nobody to report to, so the result is dropped.
        if (callback == null) {
            return;
        }

        // A missing map is reported as a failure with code -3.
        if (resultMap == null) {
            PayResult result = new PayResult(
                    PayResult.PayChannel.ALIPAY,
                    PayResult.PayStatus.FAIL
            );
            result.setErrorCode(-3);
            result.setErrorMsg("支付结果为空");
            callback.onPayFail(result);
            return;
        }

        String resultStatus = resultMap.get("resultStatus");
        String memo = resultMap.get("memo");
        String resultJson = resultMap.get("result");

        // The wrapper turns absent keys into empty strings, so the switch below never sees null
        // and a missing resultStatus falls through to default.
        AliPayResultInfo aliPayResultInfo =
                new AliPayResultInfo(resultStatus, memo, resultJson);

        // Starts as FAIL and is changed only for success and cancel; rawResult keeps the SDK's
        // result field for every outcome.
        PayResult result = new PayResult(
                PayResult.PayChannel.ALIPAY,
                PayResult.PayStatus.FAIL
        );
        result.setRawResult(resultJson);

        switch (aliPayResultInfo.getResultStatus()) {
            case "9000":
                // 支付成功
                result.setStatus(PayResult.PayStatus.SUCCESS);
                callback.onPaySuccess(result);
                break;

            // The order may still settle later, so its final state has to be confirmed with the
            // server rather than taken from this callback.
            case "8000":
                // 支付处理中，按失败回调
                result.setErrorCode(8000);
                result.setErrorMsg("支付结果确认中，请查询服务端订单状态");
                callback.onPayFail(result);
                break;

            case "4000":
                // 支付失败
                result.setErrorCode(4000);
                // The SDK's memo is preferred; a fixed message is used only when memo is empty.
                result.setErrorMsg(TextUtils.isEmpty(memo) ? "订单支付失败" : memo);
                callback.onPayFail(result);
                break;

            case "6001":
                // 用户取消
                result.setStatus(PayResult.PayStatus.CANCEL);
                callback.onPayCancel();
                break;

            case "6002":
                // 网络连接错误
                result.setErrorCode(6002);
                result.setErrorMsg("网络连接出错");
                callback.onPayFail(result);
                break;

            default:
                // 其他错误
                result.setErrorCode(Integer.parseInt(TextUtils.isEmpty(resultStatus) ? "-1" : resultStatus));
                result.setErrorMsg(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                callback.onPayFail(result);
                break;
        }
    }

    /**
     * 支付宝支付结果信息封装类
     */
    public static class AliPayResultInfo {
        private String resultStatus;
        private String memo;
        private String result;

        /**
         * Each null argument is replaced by an empty string, so none of the getters returns null.
         */
        public AliPayResultInfo(String resultStatus, String memo, String result) {
            this.resultStatus = resultStatus != null ? resultStatus : "";
            this.memo = memo != null ? memo : "";
            this.result = result != null ? result : "";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }
}
