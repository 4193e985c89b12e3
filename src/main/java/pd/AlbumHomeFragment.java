/*
 * Shows the user's album orders in a pull-to-refresh list and reacts to taps and outside events.
 * Every path to new data goes through refreshLayout.autoRefresh, whose refresh callback resets
 * page to 1 and calls loadAlbumList, while load-more advances page; the request callbacks then
 * replace or append adapter data, set the last-page flag and show a status page when the list is
 * empty or loading failed. Refreshes are also triggered by EventBus events, a socket message,
 * timed tasks on a Timer and delayed posts. Item taps open the preview screen, a payment flow or
 * sharing.
 */
package pd;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.StatusPageHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumListEntity;
import com.renrifen.uav.entity.AlbumSliceBean;
import com.renrifen.uav.http.api.GetMyAlbumListApi;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.http.socket.AlbumSocketResponse;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity;
import com.renrifen.uav.widget.StatusLayout;

import androidx.annotation.NonNull;

import base.BaseFragment;

import callback.HttpCallback;

import constant.OrderStatus;
import constant.OrderType;

import app.model.FlagCountHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.common.AliPayLauncher;
import app.common.LogUtils;
import app.common.WeChatShareHelper;

import app.support.SpacingItemDecoration;

import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

import app.album.adapter.AlbumListAdapter;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import request.GetRequest;

/**
 * Paged album list, 6 items per page, with 1-based page numbers. The socket listener is registered
 * in initView and removed in onDestroy. scheduledTimes tracks the pending timed refreshes, keyed
 * by order id.
 */
public class AlbumHomeFragment extends BaseFragment<HomeActivity> implements StatusPageHelper {

    /**
     * Page last requested; onLoadMore raises it before the request and onFail lowers it back, so a
     * failed load-more retries the same page.
     */
    public int page = 1;
    public StatusLayout statusLayout;
    public SmartRefreshLayout refreshLayout;
    public AlbumListAdapter adapter;
    /**
     * Created on first use in scheduleTimedRefresh, and cancelled and cleared in onDestroy.
     */
    public Timer timer;
    /**
     * An id stays here until its task fires. Until then, scheduling the same id again is ignored.
     * Synchronized, as the tasks remove their ids on the timer thread.
     */
    public final Map<String, Long> scheduledTimes = Collections.synchronizedMap(new LinkedHashMap<>());

    public static AlbumHomeFragment newInstance() {
        return new AlbumHomeFragment();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_fragment_home;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachActivity()));
        SpacingItemDecoration spaceItemDecoration = new SpacingItemDecoration(getAttachActivity(), 12);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new AlbumListAdapter(getAttachActivity(), this);
        adapter.setOnChildClickListener(R.id.fl_video, this::onVideoClick);
        adapter.setOnChildClickListener(R.id.fl_single, this::onSingleClick);
        adapter.setOnChildClickListener(R.id.btn_pay, this::onPayClick);
        adapter.setOnChildClickListener(R.id.btn_share, this::onShareClick);
        recyclerView.setAdapter(adapter);
        // Both callbacks call loadAlbumList with page already set, so autoRefresh anywhere in this
        // class ends up here.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                page = 1;
                loadAlbumList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                page++;
                loadAlbumList();
            }
        });
        // eventListener is set when the fragment is constructed, so it is already non-null when
        // registered here.
        SocketManager.INSTANCE.addListener(eventListener);
    }

    @Override
    public void initData() {
        // First load: autoRefresh fires onRefresh, which sets page 1 and sends the request.
        refreshLayout.autoRefresh();
    }

    public final void loadAlbumList() {
        new GetRequest(this)
                .api(new GetMyAlbumListApi()
                        .setPage(page)
                        .setPageSize(6)
                        .setUserId())
                .request(new HttpCallback<HttpListData<AlbumListEntity>>(this) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Only pages after the first are rolled back, so page never goes below 1;
                        // e.g. a failed load of page 3 leaves page at 2.
                        if (page != 1) {
                            page--;
                        }
                        // The retry action hides the status page and starts a full refresh from
                        // page 1.
                        showEmptyWithAction("请求失败", layout -> {
                            statusLayout.hide();
                            refreshLayout.autoRefresh();
                        });
                    }

                    @Override
                    public void onStart(Call call) {
                        // The refresh and load-more indicators are closed as soon as the request
                        // starts, not when it ends.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onEnd(Call call) {
                        adapter.setPageNumber(page);
                    }

                    @Override
                    public void onSucceed(HttpListData<AlbumListEntity> result) {
                        // Starts empty, so a missing result body still replaces page 1 with an
                        // empty list or appends nothing.
                        List<AlbumListEntity> data = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            HttpListData.ListBean<AlbumListEntity> pageData = result.getData();
                            List<AlbumListEntity> items = pageData.getItems();
                            int dataSize = pageData.getTotal();
                            data.addAll(items);
                            if (page == 1) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                            // Last page once the adapter holds at least total items, e.g. total
                            // 14: counts 6 and 12 keep loading, and count 14 after page 3 stops.
                            adapter.setLastPage(adapter.getCount() >= dataSize);
                        }else {
                            if (page == 1) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                            // Without a result body there is nothing further to fetch, so paging
                            // stops.
                            adapter.setLastPage(true);
                        }
                        // The check covers the whole adapter, so an empty later page leaves
                        // earlier items showing.
                        if (adapter.getData() == null || adapter.getData().size() <= 0) {
                            showEmptyWithAction("暂无内容", layout -> {
                                statusLayout.hide();
                                refreshLayout.autoRefresh();
                            });
                        } else {
                            statusLayout.hide();
                        }
                        // Load-more is offered only while more items remain.
                        refreshLayout.setEnableLoadMore(!adapter.isLastPage());
                    }
                });
    }

    private void onVideoClick(RecyclerView recyclerView, View view, int position) {
        // A null item makes the handler do nothing.
        AlbumListEntity entity = adapter.getItem(position);
        if (entity != null) {
            // Preview list: the first success slice, if present, followed by every bottom slice,
            // e.g. one success and two bottom slices give three entries.
            List<AlbumSliceBean> sliceList = new ArrayList<>();
            List<AlbumSliceBean> successSliceList = entity.getSuccessSlice();
            if (successSliceList != null && successSliceList.size() > 0) {
                AlbumSliceBean sliceBean = successSliceList.get(0);
                if (sliceBean != null) {
                    sliceList.add(sliceBean);
                }
            }
            List<AlbumSliceBean> bottomSliceList = entity.getBottomSlice();
            if (bottomSliceList != null && bottomSliceList.size() > 0) {
                sliceList.addAll(bottomSliceList);
            }
            // Paid means order status PAID or FINISHED; any other status opens the preview as
            // unpaid.
            boolean isPaid = entity.getOrderStatus() == OrderStatus.PAID.getStatus() || entity.getOrderStatus() == OrderStatus.FINISHED.getStatus();
            VideoAndImagePreviewActivity.start(getAttachActivity(), sliceList, isPaid);
        }
    }

    /**
     * Opens only the first bottom slice, and nothing if that list is empty or its first entry is
     * null.
     */
    private void onSingleClick(RecyclerView recyclerView, View view, int position) {
        AlbumListEntity entity = adapter.getItem(position);
        if (entity != null) {
            List<AlbumSliceBean> bottomSliceList = entity.getBottomSlice();
            if (bottomSliceList != null && bottomSliceList.size() > 0) {
                AlbumSliceBean sliceBean = bottomSliceList.get(0);
                if (sliceBean != null) {
                    boolean isPaid = entity.getOrderStatus() == OrderStatus.PAID.getStatus() || entity.getOrderStatus() == OrderStatus.FINISHED.getStatus();
                    VideoAndImagePreviewActivity.start(getAttachActivity(), sliceBean, isPaid);
                }
            }
        }
    }

    private void onPayClick(RecyclerView recyclerView, View view, int position) {
        AlbumListEntity entity = adapter.getItem(position);
        if (entity != null) {
            int orderType = entity.getOrderType();
            // Picks the payment flow by order type; types other than SELF and FLIGHT start no
            // payment.
            if (orderType == OrderType.SELF.getType()) {
                AliPayLauncher.startAliPayMultipointProject(getAttachActivity(), entity.getProjectId(),
                        entity.getScenicAreaId(), entity.getOrderNumber(), 4);
            } else if (orderType == OrderType.FLIGHT.getType()) {
                AliPayLauncher.startAliPayOrder(getAttachActivity(), entity.getOrderNumber(), 4);
            }
        }
    }

    private void onShareClick(RecyclerView recyclerView, View view, int position) {
        AlbumListEntity entity = adapter.getItem(position);
        if (entity != null) {
            // Passes the order number and project name to the share helper.
            WeChatShareHelper.shareWorkLink(getAttachActivity(), entity.getOrderNumber(), entity.getProjectName());
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        // Only counts 4 and 5 trigger a refresh; the subscription runs on the main thread, so the
        // view can be touched directly.
        if (event.getCount() == 4 || event.getCount() == 5) {
            LogUtils.logDebug("支付", "相册列表页支付结果推送");
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * 按预定时间刷新数据，同一标识只安排一次
     *
     * @param orderId 标识
     * @param time    刷新时间
     */
    public void scheduleTimedRefresh(String orderId, long time) {
        // An id already waiting is ignored even if time differs, so the first time given wins.
        if (scheduledTimes.containsKey(orderId)) {
            return;
        }
        scheduledTimes.put(orderId, time);
        if (timer == null) {
            // One Timer runs all scheduled tasks on its single background thread, one after
            // another.
            timer = new Timer();
        }
        // time is epoch milliseconds turned into a Date; a time already past makes Timer run the
        // task at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Removing the id first lets the same id be scheduled again once this task has
                // fired.
                Long removed = scheduledTimes.remove(orderId);
                // The task runs on the timer thread, so the refresh is handed to post rather than
                // touching the view here.
                if (removed != null) {
                    // 刷新数据
                    post(() -> refreshLayout.autoRefresh());
                }
            }
        }, new Date(time));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops every pending timed refresh; clearing timer lets a later schedule
        // create a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SocketManager.INSTANCE.removeListener(eventListener);
    }

    /**
     * 刷新控件已创建时才触发刷新
     */
    public void refreshIfShown() {
        // refreshLayout is set only in initView, so a call before the view exists does nothing.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 刷新控件已创建时，延迟一秒后触发刷新
     */
    public void scheduleDelayedRefresh() {
        // The null check runs when scheduling, not when autoRefresh runs one second later.
        if (refreshLayout != null) {
            postDelayed(this::autoRefresh, 1000L);
        }
    }

    private void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    /**
     * 收到 socket 通知刷新本页面
     */
    public final WebSocketListener eventListener = new SimpleWebSocketListener() {
        // Only AlbumSocketResponse messages of type 3000 cause a refresh; all other messages are
        // ignored.
        @Override
        public <T> void onTextMessage(String text, T message) {
            if (message instanceof AlbumSocketResponse) {
                int type = ((AlbumSocketResponse) message).getType();
                if (type == 3000) {
                    // The refresh goes through post instead of touching the view from the
                    // callback.
                    post(() -> refreshLayout.autoRefresh());
                }
            }
        }
    };
}
