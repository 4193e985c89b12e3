/*
 * Describes a request to /api/yfapp/claw-app/claw-operator keyed by a scenic id, plus a static
 * Bean for a reply that holds an operator name, a lock value and a balance.
 */
package com.renrifen.uav.http.api;

import com.google.gson.annotations.SerializedName;

import request.ParamName;

import db.RequestApi;

import androidx.annotation.NonNull;

public class GetOperotarApi implements RequestApi {

    @NonNull
    @Override
    public String getApi() {
        return "/api/yfapp/claw-app/claw-operator";
    }

    @ParamName("scenic_id")
    private String scenicId;

    public GetOperotarApi setScenicId(String scenicId) {
        this.scenicId = scenicId;
        return this;
    }

    /**
     * Gson fills operatorName from operator_name, isLock from is_lock and balance from balance.
     * Any int left absent stays 0.
     */
    public static class Bean {

        @SerializedName("operator_name")
        private String operatorName;
        @SerializedName("is_lock")
        private int isLock;
        private int balance;

        /**
         * Builds a debug text; for operator A, lock 1 and balance 50 it gives
         * Bean{operatorName='A', isLock=1, balance=50}.
         */
        @Override
        public String toString() {
            return "Bean{" +
                    "operatorName='" + operatorName + '\'' +
                    ", isLock=" + isLock +
                    ", balance=" + balance +
                    '}';
        }

        public int getBalance() {
            return balance;
        }

        public int getIsLock() {
            return isLock;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setIsLock(int isLock) {
            this.isLock = isLock;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }
    }
}
