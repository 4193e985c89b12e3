/*
 * Shows the user's recharge records as a paged list, 20 per request, with pull-to-refresh and
 * load-more. The shared `page` field drives everything. A refresh resets it to 1, a load-more
 * increments it, and a failed load-more steps it back. `requestRecords` sends that page, and its
 * success handler either replaces the adapter data (page 1) or appends to it (later pages). It
 * then decides whether more pages exist by comparing the adapter's row count with the server's
 * total, and switches load-more off when none remain.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.RechargeRecordEntity;
import com.renrifen.uav.http.api.GetRechargeRecordListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import app.adapter.RechargeRecordAdapter;
import base.BaseActivity;
import callback.HttpCallback;
import app.support.SpacingItemDecoration;
import request.PostRequest;
import app.ui.StatusPageHelper;

public class RechargeRecordActivity extends BaseActivity
        implements StatusPageHelper {

    public StatusLayout statusLayout;
    public SmartRefreshLayout refreshLayout;

    /**
     * One-based page number sent by the next request; the callbacks read this field when the
     * response arrives rather than a value captured when the request was sent.
     */
    public int page = 1;

    public RechargeRecordAdapter recordAdapter;

    @Override
    public void initView() {

        statusLayout = findViewById(R.id.status_layout);

        refreshLayout = findViewById(R.id.smart_refresh);

        RecyclerView recycle = findViewById(R.id.recycle);

        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.addItemDecoration(new SpacingItemDecoration(this, 12));
        recordAdapter = new RechargeRecordAdapter(this);
        recycle.setAdapter(recordAdapter);


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the success handler replace the list instead of appending
                // to it.
                page = 1;
                requestRecords();

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request is sent; `onFail` steps it back so the next
                // load-more asks for the same page again.
                page++;

                requestRecords();


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.claw_doll_activity_recharge_record;
    }

    @Override
    public void initData() {
        // Starts the first load through the same `onRefresh` path, so `page` is set to 1 before
        // the request.
        refreshLayout.autoRefresh();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 请求列表数据
     */
    public final void requestRecords() {
        new PostRequest(this)
                .api(new GetRechargeRecordListApi()
                        .setPage(page)
                        .setPageSize(20))
                .request(new HttpCallback<HttpListData<RechargeRecordEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<RechargeRecordEntity> result) {
                        List<RechargeRecordEntity> list = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            com.renrifen.uav.http.model.HttpListData.ListBean<RechargeRecordEntity> listBean = result.getData();
                            List<RechargeRecordEntity> items = listBean.getItems();
                            int total = listBean.getTotal();
                            list.addAll(items);
                            // Page 1 replaces whatever is shown; any later page is appended after
                            // the existing rows.
                            if (page == 1) {
                                recordAdapter.setData(list);
                            } else {
                                recordAdapter.addData(list);
                            }
                            // Last page is reached once the shown row count meets the server
                            // total; with total 45 the counts go 20, 40, 45, and only after page 3
                            // is it marked last.
                            recordAdapter.setLastPage(recordAdapter.getCount() >= total);
                        } else {
                            if (page == 1) {
                                recordAdapter.setData(list);
                            } else {
                                recordAdapter.addData(list);
                            }
                            // A response without a data body is treated as the end of the list, so
                            // load-more is switched off.
                            recordAdapter.setLastPage(true);
                        }

                        // Checked after merging, so an empty later page still leaves earlier rows
                        // visible and only an empty list shows the empty text.
                        if (recordAdapter.getData() == null || recordAdapter.getData().size() <= 0) {
                            showEmptyText("暂无记录");
                        } else {
                            statusLayout.hide();
                        }
                        // Load-more stays available only while the adapter is not on its last
                        // page.
                        refreshLayout.setEnableLoadMore(!recordAdapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Page 1 is never stepped back, so a failed refresh retries page 1.
                        if (page != 1) {
                            page--;
                        }

                        // Rows already shown stay on screen; the failure text replaces only an empty list.
                        if (recordAdapter.getCount() == 0) showEmptyText("请求失败");
                    }

                    @Override
                    public void onStart(Call call) {
                        // Hands the page being requested to the adapter before the request runs.
                        recordAdapter.setPageNumber(page);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Both are called whichever gesture started the request, ending either
                        // indicator once the request is over.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
