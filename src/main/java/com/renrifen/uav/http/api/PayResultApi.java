package com.renrifen.uav.http.api;

import ab.c_2;

import db.d_2;

import e.n0_2;

public class PayResultApi implements d_2{
    @n0_2
    @Override
    public String getApi() {
        return "/alipay/tradeQuery";
    }

    /**
     * Stays null until setTradeNo runs.
     */
    @c_2("trade_no")
    private String tradeNo;

    public PayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }



    /**
     * Trade query reply; every field is a String, null when absent from the reply.
     */
    public class ResultBean{

        @h9.c_2("out_trade_no")
        private String outTradeNo;
        @h9.c_2("trade_no")
        private String tradeNo;
        @h9.c_2("trade_status")
        private String tradeStatus;
        @h9.c_2("buyer_logon_id")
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
