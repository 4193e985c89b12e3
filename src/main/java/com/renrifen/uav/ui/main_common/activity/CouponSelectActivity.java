/*
 * Lists the user's usable coupons for one order, page by page, and returns the picked coupon's
 * title and record id to the caller. start packs the order details into the Intent. initView reads
 * them back and wires the list, refresh layout and status layout, and initData sends the first
 * request. loadCoupons reads the shared pageIndex, which refresh, load-more and retry set before
 * calling it. Its callback either replaces or appends rows depending on that index. A tap on an
 * available coupon sets the result, and dispatchCouponResult turns it into a CouponPickCallback
 * call.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.StatusPageHelper;

import app.adapter.CouponSelectAdapter;

import base.BaseActivity;


import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.CouponEntity;
import com.renrifen.uav.http.api.CouponUserListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.widget.StatusLayout;

import androidx.annotation.NonNull;

import callback.HttpCallback;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.support.SpacingItemDecoration;

public class CouponSelectActivity extends BaseActivity  implements StatusPageHelper {

    /**
     * Receives the outcome of start. The second argument of onCouponSelected carries the coupon
     * record id, and onCancel does nothing by default.
     */
    public interface CouponPickCallback {

        void onCouponSelected(String couponName, String couponId);

        default void onCancel() { }
    }

    public static final String EXTRA_SCENIC_ID = "scenic_id";
    public static final String EXTRA_PROJECT_ID = "project_id";
    public static final String EXTRA_ORDER_TYPE = "order_type";
    public static final String EXTRA_ORDER_NUMBER = "order_number";
    public static final String EXTRA_COUPON_RECORD_ID = "coupon_record_id";
    public static final String EXTRA_COUPON_NAME = "coupon_name";

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private CouponSelectAdapter couponAdapter;

    /**
     * One-based page number shared by loadCoupons and its callback; page 1 rebuilds the list,
     * while higher pages extend it.
     */
    private int pageIndex = 1;
    private String scenicId;
    private String projectId;
    private String orderNumber;
    /**
     * Filled in initView from the int extra written by start.
     */
    private Integer orderType;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_coupon_select;
    }

    @Override
    public void initData() {

        // Sends the order fields and uses the adapter, so it depends on initView having set them.
        loadCoupons();
    }

    private void loadCoupons() {

        // Asks for pages of 15 coupons with the use status fixed at 1, filtered by the order's
        // scenic id, project, type and number.
        new PostRequest(this)
                .api(new CouponUserListApi().setPage(pageIndex).setUid()
                        .setPageSize(15)
                        .setUseStatus(1)
                        .setScenicId(scenicId)
                        .setProjectId(projectId)
                        .setOrderType(orderType)
                        .setOrderNumber(orderNumber))
                .request(new HttpCallback<HttpListData<CouponEntity>>(this) {

                    @Override
                    public void onSucceed(HttpListData<CouponEntity> result) {

                        ArrayList<CouponEntity> recordList = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            HttpListData.ListBean<CouponEntity> data = result.getData();
                            List<CouponEntity> records = data.getItems();
                            int total = data.getTotal();
                            recordList.addAll(records);
                            // Page 1 replaces the rows and later pages append. The list counts as
                            // complete once the adapter holds at least total items. For example,
                            // with total 20, holding 15 after page 1 keeps load-more on, and
                            // holding 20 after page 2 turns it off.
                            if (pageIndex == 1) {
                                couponAdapter.setData(recordList);
                            } else {
                                couponAdapter.addData(recordList);
                            }
                            couponAdapter.setLastPage(couponAdapter.getCount() >= total);
                        } else {

                            // With no data body, the current page is treated as the last one, so
                            // load-more is switched off.
                            if (pageIndex == 1) {
                                couponAdapter.setData(recordList);
                            } else {
                                couponAdapter.addData(recordList);
                            }
                            couponAdapter.setLastPage(true);
                        }
                        // The empty message depends on all rows the adapter holds, not only on
                        // whether this page was empty.
                        if (couponAdapter.getData() == null || couponAdapter.getData().size() <= 0) {
                            showEmptyText("暂无内容");

                        } else {
                            statusLayout.hide();
                        }


                        refreshLayout.setEnableLoadMore(!couponAdapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        // A failed load-more steps pageIndex back so the next load-more asks for
                        // the same page again; page 1 is never decremented.
                        if (pageIndex != 1) {
                            pageIndex--;
                        }

                        // The failure message is shown on the status layout for any page,
                        // including a failed load-more.
                        showEmptyText("请求失败");


                    }

                    @Override
                    public void onEnd(Call call) {
                        // Both indicators are stopped when any request ends, whether refresh or
                        // load-more started it.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();


                    }

                    @Override
                    public void onStart(Call call) {
                        // The adapter is told which page is loading before the response arrives.
                        couponAdapter.setPageNumber(pageIndex);
                    }
                });
    }

    @Override
    public void initView() {

        // The order filter comes from the extras written by start.
        scenicId = getString(EXTRA_SCENIC_ID);
        projectId = getString(EXTRA_PROJECT_ID);
        orderType = getInt(EXTRA_ORDER_TYPE);
        orderNumber = getString(EXTRA_ORDER_NUMBER);


        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);

        RecyclerView recyclerView = findViewById(R.id.rv_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 12));
        recyclerView.setAdapter(couponAdapter = new CouponSelectAdapter(this));
        couponAdapter.setOnItemClickListener((recyclerView1, itemView, position) -> onCouponItemClick(recyclerView1, itemView, position));


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1, so the callback replaces the rows;
                // load-more moves to the next page, so the callback appends.
                pageIndex = 1;
                loadCoupons();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadCoupons();
            }
        });

        // Retry from the status layout also restarts at page 1.
        statusLayout.setOnRetryListener(layout -> onRetry(layout));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    private void onCouponItemClick(RecyclerView recyclerView, View itemView, int position) {

        CouponEntity item = couponAdapter.getItem(position);
        if (item==null){
            return;
        }
        // Only coupons whose able status is 1 return a result; taps on other coupons are ignored
        // and the page stays open. The record id is stored as a string so dispatchCouponResult can
        // read it with getStringExtra.
        if (item.getAbleStatus() == 1){
            Intent data = new Intent()
                    .putExtra(EXTRA_COUPON_NAME, item.getTitle())
                    .putExtra(EXTRA_COUPON_RECORD_ID, String.valueOf(item.getCouponRecordId()));
              setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

    private void onRetry(StatusLayout layout) {
        pageIndex = 1;
        loadCoupons();

    }

    /**
     * 启动选择优惠券页面
     */
    public static void start(
            BaseActivity activity,
            String scenicId,
            String projectId,
            int orderType,
            String orderNumber,
            CouponPickCallback callback) {
        Intent intent = new Intent(activity, CouponSelectActivity.class);
        intent.putExtra(EXTRA_SCENIC_ID, scenicId);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        // The order type is stored as an int, matching the getInt read in initView.
        intent.putExtra(EXTRA_ORDER_TYPE, orderType);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        activity.startActivityForResult(intent, (resultCode, data) -> dispatchCouponResult(callback, resultCode, data));
    }

    private static void dispatchCouponResult(CouponPickCallback callback, int resultCode, Intent data) {
        // A non-OK result, or one without a result Intent (the back button), counts as a cancel.
        if (callback == null) return;
        // A selection delivers the title and record id under the same keys that onCouponItemClick
        // wrote.
        if (resultCode == Activity.RESULT_OK && data != null) {

            callback.onCouponSelected(
                    data.getStringExtra(EXTRA_COUPON_NAME),
                    data.getStringExtra(EXTRA_COUPON_RECORD_ID)
            );
        } else {
            callback.onCancel();
        }
    }
}
