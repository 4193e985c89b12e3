package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

/**
 * Asks the server for the state of one Alipay trade, looked up by its trade number.
 */
public class AliPayResultApi implements d_2 {

    @c_2("trade_no")
    private String tradeNo;

    @n0_2
    @Override
    public String getApi() {
        return "/alipay/tradeQuery";
    }

    public AliPayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing AliPayResultApi.
     * tradeStatus stays raw text and is null until set; callers compare it themselves.
     */
    public class ResultBean {

        @g9.c_2("out_trade_no")
        private String outTradeNo;

        @g9.c_2("trade_no")
        private String tradeNo;

        @g9.c_2("buyer_logon_id")
        private String totalAmount;

        @g9.c_2("trade_status")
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
