/*
 * Lets the user pick a scenic spot from a list that can be filtered by name, and returns the
 * choice to the caller. The list is loaded by `loadScenicSpots`, which runs on the initial
 * auto-refresh, on pull-to-refresh, on the keyboard search action, and when the search box is
 * cleared. Each load reads the current search text. Tapping a row puts its id and name into the
 * result intent and finishes the activity. The static `start` passes in the currently selected id,
 * and `deliverResult` turns the returned intent into a call on `OnScenicSelectedListener`.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.widget.view.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ScenicSpotEntity;
import com.renrifen.uav.http.api.GetScenicSpotListApi;
import com.renrifen.uav.http.model.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import app.adapter.ScenicSpotAdapter;
import base.BaseActivity;
import callback.HttpCallback;
import app.support.SpacingItemDecoration;
import request.PostRequest;

public class ScenicSpotSelectActivity extends BaseActivity {

    /**
     * Incoming extra holding the currently selected spot id, which is handed to the adapter as its
     * selected id.
     */
    public static final String KEY_INT_SCENIC_ID = "key_int_scenic_id";

    /**
     * Result extras written by `onItemSelected` and read back by `deliverResult`.
     */
    public static final String KEY_OUT_SCENIC_ID = "key_out_scenic_id";

    public static final String KEY_OUT_SCENIC_NAME = "key_out_scenic_name";

    /**
     * Called only after an OK result in which the id or the name is non-empty.
     */
    public interface OnScenicSelectedListener {
        void onScenicSelected(String id, String name);
    }

    public SmartRefreshLayout refreshLayout;

    public ClearEditText searchInput;

    public ScenicSpotAdapter adapter;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {

        String scenicId = getString(KEY_INT_SCENIC_ID);
        refreshLayout = findViewById(R.id.smart_refresh);

        RecyclerView rvScenicList = findViewById(R.id.rv_scenic_list);
        searchInput = findViewById(R.id.et_search);

        rvScenicList.setLayoutManager(new LinearLayoutManager(this));
        rvScenicList.addItemDecoration(new SpacingItemDecoration(this, 12));
        adapter = new ScenicSpotAdapter(this);
        adapter.setSelectedId(scenicId);
        adapter.setOnItemClickListener(this::onItemSelected);
        rvScenicList.setAdapter(adapter);

        searchInput.setOnEditorActionListener(this::onEditorAction);
        // After clearing, the search text is empty, so the reload fetches the list without a name
        // filter.
        searchInput.onClearListener = this::loadScenicSpots;

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh(RefreshLayout refreshLayout) {

        loadScenicSpots();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the search action reloads; returning false reports the action as not consumed, so
        // the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadScenicSpots();
        }
        return false;
    }

    private void onItemSelected(RecyclerView recyclerView, View itemView, int selectedPosition) {

        com.renrifen.uav.entity.ScenicSpotEntity entity = adapter.getItem(selectedPosition);
        // A null item shows a toast and keeps the screen open without setting a result.
        if (entity == null) {
            toast("请选择景区");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(KEY_OUT_SCENIC_ID, entity.getId());
        intent.putExtra(KEY_OUT_SCENIC_NAME, entity.getName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.claw_doll_activity_scenic_select;
    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();

    }

    public final void loadScenicSpots() {

        // Throws if the field has no text object; an empty string is not rejected here and simply
        // skips the filter below.
        String name = Objects.requireNonNull(searchInput.getText()).toString();

        GetScenicSpotListApi api = new GetScenicSpotListApi();

        // The name filter is sent only for non-empty text, so an empty box requests every spot.
        if (!TextUtils.isEmpty(name)) {
            api.setName(name);
        }

        // 请求列表接口
        new PostRequest(this)
                .api(api)
                .request(new HttpCallback<HttpData<List<ScenicSpotEntity>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<ScenicSpotEntity>> result) {
                        List<ScenicSpotEntity> scenicList = result.getData();
                        // A missing body becomes an empty list, so the adapter is cleared rather
                        // than left showing stale rows.
                        if (scenicList == null) {
                            scenicList = new ArrayList<>();
                        }
                        adapter.setData(scenicList);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs after success or failure, stopping the refresh indicator started by
                        // a pull or by `autoRefresh`.
                        super.onEnd(call);
                        refreshLayout.finishRefresh();
                    }
                });
    }

    public static void start(BaseActivity activity, String scenicSpotId, OnScenicSelectedListener listener) {
        Intent intent = new Intent(activity, ScenicSpotSelectActivity.class);
        intent.putExtra(KEY_INT_SCENIC_ID, scenicSpotId);
        // The result callback forwards the result code and intent to `deliverResult`, which calls
        // the listener.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            deliverResult(listener, resultCode, data);
        });
    }

    private static void deliverResult(OnScenicSelectedListener callback, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        String scenicSpotId;
        String scenicSpotName;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                scenicSpotId = data.getStringExtra(KEY_OUT_SCENIC_ID);
                scenicSpotName = data.getStringExtra(KEY_OUT_SCENIC_NAME);
            } else {
                // Without result data both values are null, so the check below skips the listener.
                scenicSpotId = scenicSpotName = null;
            }
            // Either value alone is enough: an id of "12" with an empty name is still delivered,
            // while two empty values are not, and a non-OK result never reaches the listener.
            if (!TextUtils.isEmpty(scenicSpotId) || !TextUtils.isEmpty(scenicSpotName)) {
                callback.onScenicSelected(scenicSpotId, scenicSpotName);
            }
        }
    }
}
