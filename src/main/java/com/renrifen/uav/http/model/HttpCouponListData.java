package com.renrifen.uav.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a coupon-list request: its data holds the coupons ("list") and the coupon ids
 * ("ids").
 */
public class HttpCouponListData<T> extends HttpData<HttpCouponListData.ListBean<T>> {

    public static class ListBean<T> {
        @SerializedName("list")
        private List<T> list;
        private List<Integer> ids;

        /**
         * A null list yields a fresh empty list that is not kept, so adding to it changes nothing.
         */
        public List<T> getItems() {
            return list == null ? new ArrayList<>() : list;
        }
        public List<Integer> getCouponIds() {
            return ids;
        }

        public int getCurrentSize() {
            return list == null ? 0 : list.size();
        }
    }
}
