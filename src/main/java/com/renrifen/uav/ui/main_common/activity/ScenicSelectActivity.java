/*
 * Lets the user pick a scenic area from a paged server list and hands the choice back to the
 * caller as an activity result. On start it asks for location permission. Each outcome ends in
 * loadScenics: a one-shot location fix, a location error, or a denied or partial grant.
 * loadScenics posts the search text, the page and, when known, the coordinates. The fields page,
 * longitude and latitude are shared by every request, and page decides whether a response replaces
 * or extends the adapter's data. launch starts the screen and routes its result through
 * handleResult, which saves the pick in UserSettings before notifying the callback.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ScenicAdapter;

import androidx.annotation.NonNull;

import base.BaseActivity;

import callback.HttpCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.common.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ScenicEntity;
import com.renrifen.uav.http.api.GetScenicListApi;
import com.renrifen.uav.http.model.HttpListData;

import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;


import request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import location.LocationProvider;

import okhttp3.Call;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.support.PermissionCallback;
import app.support.SpacingItemDecoration;

public class ScenicSelectActivity extends BaseActivity {


    /**
     * Intent extra keys written by onItemClick and read back by handleResult, so both sides must
     * use these same constants.
     */
    public static final String KEY_SCENIC_ID = "key_out_scenic_id";
    public static final String KEY_SCENIC_NAME = "key_out_scenic_name";

    public SmartRefreshLayout refreshLayout;
    public RecyclerView scenicList;
    public ClearEditText searchEditText;
    public ScenicAdapter adapter;

    public TextView addressText;
    public TextView addressLabel;
    /**
     * Both stay 0 until a location fix arrives and go back to 0 when locating fails; loadScenics
     * reads 0 as "no position known".
     */
    public double longitude;
    public double latitude;
    /**
     * Kept so onDestroy can cancel a location request that has not finished yet.
     */
    public Disposable locationDisposable;
    /**
     * Page number sent with each request, starting at 1; on page 1 the response replaces the
     * adapter's list, on any other page it is appended.
     */
    public int page = 1;

    /**
     * Builds a list request from the current search text, page and position, then applies the
     * response to the adapter and enables load-more only while the list is not marked as the last
     * page.
     */
    public final void loadScenics() {
        Editable editable = this.searchEditText.getText();
        Objects.requireNonNull(editable);
        String key = editable.toString();
        GetScenicListApi scenicListApi = new GetScenicListApi();
        // Coordinates are sent only when both are non-zero, so the initial 0/0 and the reset done
        // by onLocationError both mean no position is sent.
        if (longitude != 0 && latitude != 0) {
            scenicListApi.setLng(longitude);
            scenicListApi.setLat(latitude);
        }
        // An empty search box sends no search term, so the server gets an unfiltered query.
        if (!TextUtils.isEmpty(key)) {
            scenicListApi.setSearch(key);
        }
        scenicListApi.setPage(page);
        new PostRequest(this)
                .api(scenicListApi)
                .request(new HttpCallback<HttpListData<ScenicEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ScenicEntity> result) {
                        List<ScenicEntity> list = new ArrayList<>();
                        // 获取服务器返回的景区列表
                        if (result != null && result.getData() != null) {
                            HttpListData.ListBean<ScenicEntity> data = result.getData();
                            List<ScenicEntity> items = data.getItems();
                            // Total number of matching items across all pages, not just this page.
                            int count = data.getTotal();
                            list.addAll(items);

                            if (page == 1) {
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }

                            // The list is complete once the adapter holds at least the total; for
                            // example with a total of 25, holding 20 items leaves more to load
                            // while holding 25 marks the last page.
                            adapter.setLastPage(adapter.getItemCount() >= count);
                        } else {
                            // A successful call without data still clears the list on page 1 and
                            // is then treated as the last page, which switches load-more off.
                            if (page == 1) {
                                adapter.setData(list);
                            } else {
                                adapter.addData(list);
                            }

                            adapter.setLastPage(true);
                        }

                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Steps the counter back so the next load asks for the same page again;
                        // page 1 is left as is so the counter never drops below 1.
                        if (page != 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Passes the settled page number to the adapter and stops both the refresh
                        // and load-more indicators, whichever of the two started this request.
                        adapter.setPageNumber(page);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Requests a single location with address lookup in battery-saving mode. The result is
     * delivered on the main thread to onLocationSuccess or onLocationError.
     */
    public final void startLocation() {
        LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(this);
        builder.onceLocation = true;
        builder.needAddress = true;

        builder.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
        LocationProvider provider = builder.build();

        locationDisposable = provider.createObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLocationSuccess, this::onLocationError);

    }

    /**
     * Shows the address and stores the coordinates both in these fields and in UserSettings before
     * loading, so this request already carries the position.
     */
    private void onLocationSuccess(AMapLocation location) throws Exception {
        addressText.setText(location.getAddress());
        addressLabel.setVisibility(View.VISIBLE);
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        UserSettings.getInstance().setCurrentLatitude(latitude);
        UserSettings.getInstance().setCurrentLongitude(longitude);
        loadScenics();
        LogUtils.logInfoFormat("Location", "当前位置：%s", location.getAddress());
        LogUtils.logInfoFormat("Location", "getLongitude：%s", location.getLongitude());
        LogUtils.logInfoFormat("Location", "getLatitude：%s", location.getLatitude());
    }

    /**
     * Resets the coordinates to 0 so the following load sends no position, yet still loads the
     * list so the screen is not left empty.
     */
    private void onLocationError(Throwable throwable) throws Exception {
        addressText.setText("定位失败");
        addressLabel.setVisibility(View.GONE);
        longitude = 0;
        latitude = 0;
        loadScenics();

        LogUtils.logDebugFormat("Location", "定位失败，原因：%s", throwable.getMessage());
    }

    /**
     * Sends the tapped item's id and short name back to the caller and closes the screen; if there
     * is no item at that position, it only shows a toast.
     */
    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        ScenicEntity scenicEntity = adapter.getItem(position);
        if (scenicEntity == null) {
            toast("请选择景区");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(KEY_SCENIC_ID, scenicEntity.getId());
        intent.putExtra(KEY_SCENIC_NAME, scenicEntity.getShortName());
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    /**
     * {@link TextView.OnEditorActionListener}
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action reloads. Returning false leaves the editor's default handling of
        // the action in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadScenics();
        }
        return false;
    }

    private void onRefresh(RefreshLayout layout) {
        loadScenics();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_scenic_select;
    }

    @Override
    public void initData() {
        // Only a full grant starts locating; a denial or a partial grant shows the
        // unknown-location text and loads without coordinates.
        PermissionRequests.requestLocationWithRationale(this, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                addressText.setText("未知位置");
                addressLabel.setVisibility(View.GONE);
                loadScenics();
            }

            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                if (all) {
                    startLocation();
                    return;
                }

                addressText.setText("未知位置");
                addressLabel.setVisibility(View.GONE);
                loadScenics();
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.smart_refresh);
        scenicList = findViewById(R.id.rv_scenic_list);
        searchEditText = findViewById(R.id.et_search);
        addressText = findViewById(R.id.tv_cur_address);
        addressLabel = findViewById(R.id.tv_cur_address_label);

        scenicList.setLayoutManager(new LinearLayoutManager(this));
        scenicList.addItemDecoration(new SpacingItemDecoration(this, 12));
        adapter = new ScenicAdapter(this);
        // Marks the last scenic area chosen, as stored in UserSettings, as selected in the list.
        adapter.setSelectedId(UserSettings.getInstance().getLastScenicId());
        adapter.setOnItemClickListener(this::onItemClick);
        scenicList.setAdapter(adapter);

        searchEditText.setOnEditorActionListener(this::onSearchAction);
        // Clearing the search box reloads the list with no search term.
        searchEditText.onClearListener = this::loadScenics;

        // Pull-to-refresh runs loadScenics again with the current search text and page.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadScenics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationDisposable != null) {
            // Stops a pending location request so its callbacks cannot touch this activity's views
            // after it is destroyed.
            locationDisposable.dispose();
        }
    }

    /**
     * Ignores a null callback and any result other than OK. A result counts when either extra is
     * non-empty; both values, even if one is null, are saved as the last selection before the
     * callback runs, and initView later reads that id to pre-select it.
     */
    public static void handleResult(ScenicSelectCallback callback, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String result_scenic_id = null;
            String result_scenic_name = null;
            if (data != null) {
                //获取回传数据
                result_scenic_id = data.getStringExtra(KEY_SCENIC_ID);
                result_scenic_name = data.getStringExtra(KEY_SCENIC_NAME);
            }
            if (!TextUtils.isEmpty(result_scenic_id) || !TextUtils.isEmpty(result_scenic_name)) {
                UserSettings.getInstance().setLastScenicId(result_scenic_id);
                UserSettings.getInstance().setLastScenicName(result_scenic_name);
                callback.onSelected(result_scenic_id, result_scenic_name);
            }
        }
    }

    public interface ScenicSelectCallback {
        void onSelected(String scenicId, String scenicName);
    }

    /**
     * Starts the picker with a result handler that forwards the result code and data to
     * handleResult for the given callback.
     */
    public static void launch(BaseActivity context, ScenicSelectCallback callback) {
        context.startActivityForResult(new Intent(context, ScenicSelectActivity.class), (resultCode, data) -> handleResult(callback, resultCode, data));
    }

}
