/*
 * Keeps the paging state in the adapter. Page 1 loads on start and on pull-to-refresh, pull-up
 * requests the adapter's page plus one, and each reply replaces or extends the rows. Tapping a row
 * opens OrderDetailsActivity, and the row's button re-orders, pays or does nothing depending on
 * the order's type and status. A pay result event with this screen's pay location reloads from
 * page 1.
 */
package order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.OrderListEntity;
import com.renrifen.uav.http.api.GetOrderListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.ui.main_common.activity.OrderDetailsActivity;
import com.renrifen.uav.ui.main_common.activity.OrderSubmitActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.OrderListAdapter;
import app.common.AliPayLauncher;
import app.model.FlagCountHolder;
import base.BaseActivity;
import base.BaseFragment;
import callback.HttpCallback;
import constant.OrderStatus;
import constant.OrderType;
import constant.ProjectType;
import okhttp3.Call;
import request.GetRequest;

/**
 * 订单列表: the user's orders of one status, a page at a time (pull to reload, pull up for the
 * next page). An unpaid order is paid from its row, as on the order details; a paid order reloads
 * the list.
 */
public final class OrderListFragment extends BaseFragment<BaseActivity> {

    private static final String KEY_STATUS = "order_status";
    private static final int PAGE_SIZE = 10;
    /** Pay location of the order screens, echoed in the pay event (see OrderDetailsActivity). */
    private static final int PAY_LOCATION = 5;

    public SmartRefreshLayout refreshLayout;
    public OrderListAdapter adapter;

    public static OrderListFragment newInstance(int status) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_STATUS, status);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_common_fragment_order_list;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.srl_order_list);
        RecyclerView recyclerView = findViewById(R.id.rv_order_list);
        adapter = new OrderListAdapter(requireContext());
        adapter.setOnChildClickListener(R.id.btn_control, this::onAction);
        adapter.setOnItemClickListener((list, row, position) ->
                OrderDetailsActivity.start(getAttachActivity(), adapter.getItem(position).orderNumber));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadOrders(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadOrders(adapter.getPageNumber() + 1));
    }

    @Override
    protected void initData() {
        loadOrders(1);
    }

    private void loadOrders(int page) {
        new GetRequest(this).api(new GetOrderListApi().setPage(page).setPageSize(PAGE_SIZE)
                        .setOrderStatus(requireArguments().getInt(KEY_STATUS)))
                .request(new HttpCallback<HttpListData<OrderListEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<OrderListEntity> result) {
                        HttpListData.ListBean<OrderListEntity> data = result.getData();
                        if (page == 1) {
                            adapter.setData(data.getItems());
                        } else {
                            adapter.addData(data.getItems());
                        }
                        adapter.setPageNumber(page);
                        // This is the last page once the loaded rows reach the total. With 25
                        // orders and pages of 10, the counts go 10, 20, 25, so the third page
                        // disables load-more.
                        adapter.setLastPage(adapter.getCount() >= data.getTotal());
                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        // The same callback serves both refresh and load-more, so both indicators
                        // are finished here.
                        super.onEnd(call);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /** The row's button: an unpaid order goes to the cashier. */
    private void onAction(RecyclerView recyclerView, View button, int position) {
        // The re-order case is checked before the status gate below, because a refunded or
        // cancelled order is not WAIT_PAY and would otherwise be ignored.
        OrderListEntity order = adapter.getItem(position);
        // 再次购买: a refunded or cancelled follow shoot is ordered again
        if (order.orderType == OrderType.FOLLOW.getType() && (order.orderStatus == OrderStatus.REFUND.getStatus()
                || order.orderStatus == OrderStatus.CANCEL.getStatus())) {
            // Re-ordering goes back through order submission with this project and scenic area,
            // marked as a follow project and carrying this screen's pay location.
            OrderSubmitActivity.startForProject(getAttachActivity(), order.projectId, order.scenicAreaId, PAY_LOCATION,
                    ProjectType.FOLLOW.getType());
            return;
        }
        // Any other order that is not waiting for payment gets no button action.
        if (order.orderStatus != OrderStatus.WAIT_PAY.getStatus()) {
            return;
        }
        // SELF orders pay through the multipoint project flow, which also needs the project and
        // scenic area; all other types pay by order number alone.
        if (order.orderType == OrderType.SELF.getType()) {
            AliPayLauncher.startAliPayMultipointProject(getAttachActivity(), order.projectId, order.scenicAreaId,
                    order.orderNumber, PAY_LOCATION);
        } else {
            AliPayLauncher.startAliPayOrder(getAttachActivity(), order.orderNumber, PAY_LOCATION);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(FlagCountHolder event) {
        // Both the enabled flag and a matching count are required. Every list page shares
        // PAY_LOCATION, so each subscribed page reloads after one payment.
        if (event.getEnabled() && event.getCount() == PAY_LOCATION) {
            loadOrders(1);
        }
    }
}
