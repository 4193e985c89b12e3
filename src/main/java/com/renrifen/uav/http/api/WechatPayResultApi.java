/*
 * Pairs a trade-number request to a fixed path with an inner ResultBean that Gson fills from
 * trade_state and trade_state_desc.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import db.RequestApi;

import androidx.annotation.NonNull;

import request.ParamName;

public class WechatPayResultApi implements RequestApi {

    @ParamName("trade_no")
    private String tradeNo;

    @NonNull
    @Override
    public String getApi() {
        return "/api/wxpay/tradeQuery";
    }

    public WechatPayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public class ResultBean {

        @SerializedName("trade_state")
        private String tradeState;

        @SerializedName("trade_state_desc")
        private String tradeStateDesc;

        public String getTradeState() {
            return tradeState;
        }

        public String getTradeStateDesc() {
            return tradeStateDesc;
        }

        /**
         * Calls equals on the literal, so a null tradeState returns false instead of throwing; the
         * match is exact and case-sensitive, so "success" or " SUCCESS" also return false.
         */
        public boolean isPaySuccess(){
            return "SUCCESS".equals(tradeState);
        }

        public void setTradeState(String tradeState) {
            this.tradeState = tradeState;
        }

        public void setTradeStateDesc(String tradeStateDesc) {
            this.tradeStateDesc = tradeStateDesc;
        }
    }
}
