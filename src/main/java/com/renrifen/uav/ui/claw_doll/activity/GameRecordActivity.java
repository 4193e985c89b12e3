package com.renrifen.uav.ui.claw_doll.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.panel.f_2;

import app.ui.StatusPageHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.GameRecordEntity;
import com.renrifen.uav.http.api.GetGameRecordListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.widget.StatusLayout;

import e.NonNull;

import ec.h_2;

import base.BaseActivity;

import ib.l_2;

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
     * 1-based page of the current request. Refresh resets it to 1, and load-more advances it
     * before the request is sent.
     */
    private int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.claw_doll_activity_game_record;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.smart_refresh);
        RecyclerView recyclerView = findViewById(R.id.recycle);
        recyclerView.g2(new LinearLayoutManager(this));
        recyclerView.o(new SpacingItemDecoration(this, 12));

        adapter = new GameRecordAdapter(this);
        recyclerView.X1(adapter);

        refreshLayout.o(new h_2() {
            @Override
            public void n(@NonNull f_2 refreshLayout) {
                page++;
                loadRecords();
            }

            @Override
            public void h(@NonNull f_2 refreshLayout) {
                page = 1;
                loadRecords();
            }
        });
    }

    @Override
    protected void onLoadData() {
        refreshLayout.F();
    }

    private void loadRecords() {
        new l_2(this).f(new GetGameRecordListApi().setPage(page).setPageSize(20))
                .H(new HttpCallback<HttpListData<GameRecordEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<GameRecordEntity> data) {
                        List<GameRecordEntity> records = new ArrayList<>();
                        if (data != null && data.getData() != null) {
                            HttpListData.ListBean<GameRecordEntity> bean = data.getData();
                            List<GameRecordEntity> fetchedRecords = bean.getItems();
                            int total = bean.getTotal();
                            records.addAll(fetchedRecords);

                            if (page == 1) {
                                adapter.setNewData(records);
                            } else {
                                adapter.addData(records);
                            }
                            // Paging stops once the loaded item count reaches the server total.
                            // Example: with total 45 and 20 per page, the count after page 3 is
                            // 45, so no more pages are loaded.
                            adapter.setNoMore(adapter.getDataCount() >= total);

                        } else {
                            if (page == 1) {
                                adapter.setNewData(records);
                            } else {
                                adapter.addData(records);
                            }
                            // A missing body is treated as the end of the list.
                            adapter.setNoMore(true);
                        }

                        // An empty list only raises a toast; the status layout is not switched to
                        // content.
                        if (adapter.getData() != null && adapter.getData().size() > 0) {
                            statusLayout.showContent();
                        } else {
                            showToast("暂无记录");
                        }

                        refreshLayout.z0(!adapter.isNoMore());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Undoes the load-more advance, so the next attempt asks for the same page
                        // again.
                        if (page != 1) page--;
                        showToast("请求失败");
                    }

                    @Override
                    public void onEnd(Call call) {
                        refreshLayout.W();
                        refreshLayout.i();
                    }

                    @Override
                    public void onStart(Call call) {
                        // The adapter is given this request's page before any response arrives.
                        adapter.setRequestPage(page);
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
