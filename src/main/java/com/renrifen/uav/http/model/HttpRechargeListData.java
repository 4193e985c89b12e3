/*
 * A recharge-package response body that holds a package list and a balance. A missing list reads
 * as size 0 with empty items.
 */
package com.renrifen.uav.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值套餐数据模型
 * 处理包含 packages_list 和 balance 的特殊响应格式
 *
 * @param <T> 泛型
 */
public class HttpRechargeListData<T> extends HttpData<HttpRechargeListData.ListBean<T>> {

    public static class ListBean<T> {

        /**
         * Gson fills this field from the JSON key "packages_list" instead of "list".
         */
        @SerializedName(value = "packages_list")
        private List<T> list;
        
        /**
         * Stays 0 when the response has no balance field.
         */
        private int balance;

        public int getBalance() {
            return balance;
        }

        public int getCurrentSize() {
            return list == null ? 0 : list.size();
        }

        public List<T> getItems() {
            return list == null ? new ArrayList<>() : list;
        }
    }
}
