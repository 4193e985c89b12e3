/*
 * Describes a request to /api/yfapp/order/create that carries a project id and a scenic area id,
 * plus a ResultBean shape for its reply. The setters return this, so both values can be chained
 * onto one instance. Gson's @SerializedName fills ResultBean's fields from the JSON keys
 * alipay_url and trade_no.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class AliPayFollowProjectApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/order/create";
    }

    @ParamName("project_id")
    private String projectId;
    @ParamName("scenic_area_id")
    private String scenicAreaId;

    public AliPayFollowProjectApi setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public AliPayFollowProjectApi setScenicAreaId(String scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
        return this;
    }

    public static class ResultBean {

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
