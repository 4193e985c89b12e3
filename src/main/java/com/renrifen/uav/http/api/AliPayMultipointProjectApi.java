/*
 * Describes a pay-order request at /api/yfapp/self-project/pay-order built from an order number, a
 * project id and a scenic area id, with a ResultBean for the reply's alipay_url and trade_no. Each
 * setter stores one value and returns this, so a caller can chain all three in any order.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class AliPayMultipointProjectApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/self-project/pay-order";
    }

    @ParamName("order_number")
    private String orderNumber;
    @ParamName("project_id")
    private String projectId;
    @ParamName("scenic_area_id")
    private String scenicId;

    public AliPayMultipointProjectApi setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
        return this;
    }

    public AliPayMultipointProjectApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public AliPayMultipointProjectApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    public class ResultBean {

        @SerializedName("alipay_url")
        private String alipayUrl;
        @SerializedName("trade_no")
        private String tradeNo;

        public String getAlipayUrl() {
            return alipayUrl;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setAlipayUrl(String alipayUrl) {
            this.alipayUrl = alipayUrl;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}
