/*
 * Pairs a trade-number request to a fixed path with a nested ResultBean whose fields Gson fills
 * from the JSON keys in their @SerializedName annotations. setTradeNo returns this so it can be
 * chained right after construction.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class AliPayResultApi implements RequestApi {

    @ParamName("trade_no")
    private String tradeNo;

    @NonNull
    @Override
    public String getApi() {
        return "/alipay/tradeQuery";
    }

    public AliPayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    /**
     * ResultBean is a non-static inner class, so creating one directly needs an enclosing
     * instance, as in api.new ResultBean(); its accessors only pass values through.
     */
    public class ResultBean {

        @SerializedName("out_trade_no")
        private String outTradeNo;

        @SerializedName("trade_no")
        private String tradeNo;

        @SerializedName("buyer_logon_id")
        private String totalAmount;

        /**
         * tradeStatus holds the raw status text, and callers compare it themselves.
         */
        @SerializedName("trade_status")
        private String tradeStatus;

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
