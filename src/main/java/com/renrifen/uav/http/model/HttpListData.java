/*
 * A paged response body whose ListBean holds a total count and the current page's items. A missing
 * list reads as size 0 with empty items.
 */
package com.renrifen.uav.http.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据
 *
 * @param <T> 泛型
 */
public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        private int total;
        private List<T> list;

        public int getTotal() {
            return total;
        }

        public int getCurrentSize() {
            return list == null ? 0: list.size();
        }

        public List<T> getItems() {
            // When list is null, each call returns a new empty list, so anything added to it is
            // not kept on the bean.
            return list == null? new ArrayList<>(): list;
        }

    }
}
