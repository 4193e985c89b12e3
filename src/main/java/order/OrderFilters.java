/*
 * A single factory for order-list pages, so callers pick a status code without depending on
 * OrderListFragment directly.
 */
package order;

import base.BaseFragment;

/**
 * 订单筛选: the page of the order list for one order status.
 */
public final class OrderFilters {

    private OrderFilters() {
    }

    /** The list of the user's orders of that status (constant.OrderStatus code; ALL lists every order). */
    public static BaseFragment<?> byStatus(int status) {
        return OrderListFragment.newInstance(status);
    }
}
