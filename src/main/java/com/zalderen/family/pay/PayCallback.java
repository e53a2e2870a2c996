package com.zalderen.family.pay;

/**
 * 支付结果回调接口
 */
public interface PayCallback {

    /**
     * 支付成功
     */
    void onPaySuccess(PayResult result);

    /**
     * 支付失败
     *
     * @param result 包含错误码和错误信息
     */
    void onPayFail(PayResult result);

    /**
     * 支付取消
     */
    void onPayCancel();
}
