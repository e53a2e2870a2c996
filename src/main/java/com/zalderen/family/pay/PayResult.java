/*
 * Channel-neutral payment outcome that both helpers build and pass to PayCallback. Each result
 * carries its channel and status and, on failure, an error code and message; the Alipay helper
 * also stores the raw SDK result string. Fields are mutable, so the helpers create a FAIL result
 * and adjust it afterwards.
 */
package com.zalderen.family.pay;

/**
 * 统一支付结果封装类
 * <p>
 * 封装微信支付和支付宝支付的结果信息
 */
public class PayResult {

    /**
     * 支付结果状态枚举
     */
    public enum PayStatus {
        /**
         * 支付成功
         */
        SUCCESS,
        /**
         * 支付失败
         */
        FAIL,
        /**
         * 支付取消
         */
        CANCEL
    }

    /**
     * 支付渠道
     */
    public enum PayChannel {
        /**
         * 微信支付
         */
        WECHAT,
        /**
         * 支付宝支付
         */
        ALIPAY
    }

    /**
     * 支付渠道
     */
    private PayChannel channel;

    /**
     * 支付结果状态
     */
    private PayStatus status;

    /**
     * 错误码（仅在失败时有值）
     */
    private int errorCode;

    /**
     * 错误信息（仅在失败时有值）
     */
    private String errorMsg;

    /**
     * 支付结果原始数据
     */
    private String rawResult;

    /**
     * errorCode stays 0 and errorMsg and rawResult stay null until their setters are called.
     */
    public PayResult(PayChannel channel, PayStatus status) {
        this.channel = channel;
        this.status = status;
    }

    /**
     * Sets the error fields at construction instead of through setters; rawResult still stays
     * null.
     */
    public PayResult(PayChannel channel, PayStatus status, int errorCode, String errorMsg) {
        this.channel = channel;
        this.status = status;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public PayChannel getChannel() {
        return channel;
    }

    public void setChannel(PayChannel channel) {
        this.channel = channel;
    }

    public PayStatus getStatus() {
        return status;
    }

    public void setStatus(PayStatus status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRawResult() {
        return rawResult;
    }

    public void setRawResult(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 是否支付成功
     */
    public boolean isSuccess() {
        // Only SUCCESS counts; FAIL and CANCEL both return false.
        return status == PayStatus.SUCCESS;
    }

    @Override
    public String toString() {
        // rawResult is left out, so logged results show only channel, status and error fields.
        return "PayResult{" +
                "channel=" + channel +
                ", status=" + status +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
