/*
 * Queries a trade by its number at /alipay/tradeQuery, a path outside the /api/yfapp prefix that
 * the other requests in this package use, and defines ResultBean for the fields read back.
 * ParamName sends the request's tradeNo as trade_no, while Gson's SerializedName maps ResultBean's
 * fields from the response keys.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class PayResultApi implements RequestApi{
    @NonNull
    @Override
    public String getApi() {
        return "/alipay/tradeQuery";
    }

    @ParamName("trade_no")
    private String tradeNo;

    public PayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }



    /**
     * ResultBean has one getter and one setter per field and no other logic. Its four fields are
     * strings and stay null until filled.
     */
    public class ResultBean{

        @SerializedName("out_trade_no")
        private String outTradeNo;
        @SerializedName("trade_no")
        private String tradeNo;
        @SerializedName("trade_status")
        private String tradeStatus;
        @SerializedName("buyer_logon_id")
        private String totalAmount;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getTradeStatus() {
            return tradeStatus;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setTradeStatus(String tradeStatus) {
            this.tradeStatus = tradeStatus;
        }
    }
}
