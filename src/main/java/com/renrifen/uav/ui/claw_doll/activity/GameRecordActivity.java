/*
 * Shows the user's game records as a paged list with pull-to-refresh and load-more. Both gestures
 * go through loadRecords, which requests the page held in page, 20 records at a time. The first
 * page replaces the adapter's data and later pages append to it. initData starts the first load by
 * triggering an automatic refresh. All requests share the page counter, so a failed load-more
 * steps it back and the next attempt repeats the same page.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.ui.StatusPageHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.GameRecordEntity;
import com.renrifen.uav.http.api.GetGameRecordListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.widget.StatusLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import base.BaseActivity;

import request.PostRequest;

import callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import app.support.SpacingItemDecoration;

import okhttp3.Call;

import app.adapter.GameRecordAdapter;

public class GameRecordActivity extends BaseActivity implements StatusPageHelper {

    private StatusLayout statusLayout;
    private SmartRefreshLayout refreshLayout;
    private GameRecordAdapter adapter;
    /**
     * The 1-based page number of the latest request. It is reset to 1 on refresh and incremented
     * before each load-more.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.claw_doll_activity_game_record;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 12));

        adapter = new GameRecordAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so that loadRecords fetches the next page; onFail
                // undoes the increment if the request fails.
                page++;
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadRecords();
            }
        });
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    private void loadRecords() {
        new PostRequest(this).api(new GetGameRecordListApi().setPage(page).setPageSize(20))
                .request(new HttpCallback<HttpListData<GameRecordEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<GameRecordEntity> data) {
                        List<GameRecordEntity> records = new ArrayList<>();
                        if (data != null && data.getData() != null) {
                            HttpListData.ListBean<GameRecordEntity> bean = data.getData();
                            List<GameRecordEntity> fetchedRecords = bean.getItems();
                            int total = bean.getTotal();
                            records.addAll(fetchedRecords);

                            if (page == 1) {
                                adapter.setData(records);
                            } else {
                                adapter.addData(records);
                            }
                            // The last page is reached once the adapter holds at least total
                            // records. Example: with total 45, pages 1 to 3 bring the count to 20,
                            // 40 and 45, and after page 3 load-more is switched off.
                            adapter.setLastPage(adapter.getCount() >= total);

                        } else {
                            // A missing body still clears the list on page 1, and it ends paging.
                            if (page == 1) {
                                adapter.setData(records);
                            } else {
                                adapter.addData(records);
                            }
                            adapter.setLastPage(true);
                        }

                        if (adapter.getData() != null && adapter.getData().size() > 0) {
                            statusLayout.hide();
                        } else {
                            // With no records, the status layout is left as it was and a toast
                            // says there are none.
                            toast("暂无记录");
                        }

                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Page 1 is never stepped back, so the counter stays at 1 or above.
                        if (page != 1) page--;
                        toast("请求失败");
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs after both success and failure, so whichever indicator was started
                        // gets stopped.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onStart(Call call) {
                        // The adapter receives the page number as soon as the request starts,
                        // before any data arrives.
                        adapter.setPageNumber(page);
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
