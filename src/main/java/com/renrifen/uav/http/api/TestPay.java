/*
 * Builds a request to /alipay/testAliPay carrying a subject, a trade number, an amount and a
 * nested ExtendPramsObject, each paired with its key by ParamName. All four setters return the
 * instance for chaining.
 */
package com.renrifen.uav.http.api;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

/**
 * @desc: 模拟APP拉起支付宝支付
 */
public class TestPay implements RequestApi {
    @NonNull
    @Override
    public String getApi() {
        return "/alipay/testAliPay";
    }


    /**
     * 标题
     */
    @ParamName("subject")
    private String subject;
    /**
     * 订单号
     */
    @ParamName("trade_no")
    private String tradeNo;
    /**
     * 金额
     */
    @ParamName("total_amount")
    private float totalAmount;
    /**
     * 附属信息
     */
    @ParamName("extend_prams")
    private ExtendPramsObject extendPrams;


    public TestPay setExtendPrams(ExtendPramsObject extendPrams) {
        this.extendPrams = extendPrams;
        return this;
    }

    public TestPay setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public TestPay setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    public TestPay setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    /**
     * ExtendPramsObject holds only a price, kept as a String while the top-level amount is a
     * float. Its setter also returns the instance, so the object can be built inline inside
     * setExtendPrams.
     */
    public static class ExtendPramsObject{
        private String price;

        public String getPrice() {
            return price;
        }

        public ExtendPramsObject setPrice(String price) {
            this.price = price;
            return this;
        }
    }

}
