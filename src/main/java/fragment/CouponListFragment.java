/*
 * Loads the coupons of the status passed to newInstance and keeps the page bookkeeping in the
 * adapter. initData and pull-to-refresh ask for page 1, and pull-up asks for the adapter's page
 * plus one. Each response replaces or extends the list, records its page, and turns load-more off
 * once everything has arrived.
 */
package fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.CouponEntity;
import com.renrifen.uav.http.api.CouponUserListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.CouponSelectAdapter;
import base.BaseActivity;
import base.BaseFragment;
import callback.HttpCallback;
import okhttp3.Call;
import request.PostRequest;

/**
 * 我的优惠券: the user's coupons of one use status (1 unused, 2 used, 3 expired), a page at a time
 * (pull to reload, pull up for the next page).
 */
public final class CouponListFragment extends BaseFragment<BaseActivity> {

    private static final String KEY_USE_STATUS = "use_status";
    private static final int PAGE_SIZE = 15;

    public SmartRefreshLayout refreshLayout;
    public CouponSelectAdapter adapter;

    /**
     * The status travels in the arguments so it survives the fragment being recreated; loadCoupons
     * reads it back on every request.
     */
    public static CouponListFragment newInstance(int useStatus) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_USE_STATUS, useStatus);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_common_fragment_coupon_list;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.srl_coupon_list);
        RecyclerView recyclerView = findViewById(R.id.rv_coupon_list);
        adapter = new CouponSelectAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadCoupons(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadCoupons(adapter.getPageNumber() + 1));
    }

    @Override
    protected void initData() {
        loadCoupons(1);
    }

    private void loadCoupons(int page) {
        new PostRequest(this).api(new CouponUserListApi().setUseStatus(requireArguments().getInt(KEY_USE_STATUS))
                        .setPage(page).setPageSize(PAGE_SIZE).setUid())
                .request(new HttpCallback<HttpListData<CouponEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<CouponEntity> result) {
                        HttpListData.ListBean<CouponEntity> data = result.getData();
                        // Page 1 replaces the rows, so a refresh drops what was shown before;
                        // later pages append.
                        if (page == 1) {
                            adapter.setData(data.getItems());
                        } else {
                            adapter.addData(data.getItems());
                        }
                        adapter.setPageNumber(page);
                        // This is the last page once the rows held reach the server's total. With
                        // 32 coupons and pages of 15, the counts go 15, 30, 32, and the third page
                        // disables load-more.
                        adapter.setLastPage(adapter.getCount() >= data.getTotal());
                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }
}
