/*
 * Read-only reply object in which Gson maps each server key onto a field through SerializedName,
 * so a field may be renamed freely while the annotation strings must match the server's keys.
 */
package com.renrifen.uav.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 支付参数: what the server answers to a pay request (OrderNumPayApi, CreateOrderPayApi): the
 * order and trade numbers, the AliPay order string, and the WeChat Pay request fields.
 */
public class PayParamsEntity {

    @SerializedName("order_number")
    private String orderNumber;
    @SerializedName("trade_no")
    private String tradeNo;
    @SerializedName("alipay_url")
    private String alipayUrl;
    @SerializedName("appid")
    private String appId;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepayid")
    private String prepayId;
    /**
     * The server key is package, a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("noncestr")
    private String nonceStr;
    /**
     * Held as a String, so callers pass it on to the pay request without conversion.
     */
    @SerializedName("timestamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getAlipayUrl() {
        return alipayUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
