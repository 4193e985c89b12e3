/*
 * Describes a coin-charge request at /api/yfapp/claw-app/charge-coin built from a package id and a
 * scenic id, with a static ResultBean for the reply. Both setters return this, so a request reads
 * as new CoinPayApi().setPackageId(p).setScenicId(s).
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class CoinPayApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/charge-coin";
    }

    @ParamName("package_id")
    private String packageId;

    @ParamName("scenic_id")
    private String scenicId;


    public CoinPayApi setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public CoinPayApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    /**
     * Static nested, so it can be created without a CoinPayApi; Gson fills alipayUrl and tradeNo
     * from the alipay_url and trade_no keys.
     */
    public static class ResultBean {

        @SerializedName("alipay_url")
        private String alipayUrl;
        @SerializedName("trade_no")
        private String tradeNo;

        public String getAlipayUrl() {
            return alipayUrl;
        }

        public void setAlipayUrl(String alipayUrl) {
            this.alipayUrl = alipayUrl;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}
