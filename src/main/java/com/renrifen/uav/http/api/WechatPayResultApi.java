package com.renrifen.uav.http.api;

import cb.d_2;

import e.n0_2;

import za.c_2;

public class WechatPayResultApi implements d_2 {

    @c_2("trade_no")
    private String tradeNo;

    @n0_2
    @Override
    public String getApi() {
        return "/api/wxpay/tradeQuery";
    }

    public WechatPayResultApi setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    /**
     * This is an inner class, so each instance belongs to an enclosing WechatPayResultApi.
     */
    public class ResultBean {

        @g9.c_2("trade_state")
        private String tradeState;

        @g9.c_2("trade_state_desc")
        private String tradeStateDesc;

        public String getTradeState() {
            return tradeState;
        }

        public String getTradeStateDesc() {
            return tradeStateDesc;
        }

        /**
         * This is an exact, case-sensitive match on "SUCCESS". A null or any other state gives
         * false rather than throwing.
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
