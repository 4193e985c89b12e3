/*
 * Describes a request to /api/yfapp/get-alipay-url that needs only an order number, plus a
 * ResultBean whose tradeNo and alipayUrl are read from the JSON keys trade_no and alipay_url.
 * setOrderNumber returns this for chaining, and orderNumber stays null until it is called.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class AliPayOrderNumApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/get-alipay-url";
    }

    @ParamName("order_number")
    private String orderNumber;


    public AliPayOrderNumApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public class ResultBean {

        @SerializedName("trade_no")
        private String tradeNo;
        @SerializedName("alipay_url")
        private String alipayUrl;

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getAlipayUrl() {
            return alipayUrl;
        }

        public void setAlipayUrl(String alipayUrl) {
            this.alipayUrl = alipayUrl;
        }
    }


}
