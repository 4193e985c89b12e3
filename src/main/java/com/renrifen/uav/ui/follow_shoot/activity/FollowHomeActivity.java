/*
 * Shows the follow-shoot home screen for the scenic area stored in UserSettings: a list of
 * follow-shoot projects, a location row and a draggable floating call window. initData reads the
 * saved scenic id and name, or fetches a default scenic first, then calls loadProjects and
 * loadOrder. Those two requests drive the shared state: the adapter's items decide whether the
 * floating window shows, and the order field decides whether the location row shows and whether
 * the location button works. A buy click runs checkCanBuy, which either shows a dialog or opens
 * order submission. A payment event reloads the order and offers a voice call to staff.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.TipsDialogs;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FollowProjectListEntity;
import com.renrifen.uav.entity.OrderListEntity;
import com.renrifen.uav.entity.ScenicEntity;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.http.api.FollowProjectListApi;
import com.renrifen.uav.http.api.GetOrderListApi;
import com.renrifen.uav.http.api.GetProjectIsCanBuyApi;
import com.renrifen.uav.http.api.GetScenicListApi;
import com.renrifen.uav.http.api.GetChatTokenApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.ui.main_common.activity.OrderSubmitActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.renrifen.uav.widget.StatusLayout;

import app.ui.StatusPageHelper;

import callback.HttpCallback;

import base.BaseActivity;

import request.PostRequest;
import request.GetRequest;

import constant.OrderStatus;
import constant.ProjectType;

import app.model.FlagCountHolder;

import app.common.UserSettings;
import app.common.LogUtils;
import app.common.PermissionRequests;

import holder.DialogViewHolder;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import floating.FloatWindow;

import app.support.PermissionCallback;
import app.support.SpacingItemDecoration;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import text.StringUtils;

import app.ui.adapter.HomeProjectListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟拍
 */
public class FollowHomeActivity extends BaseActivity implements StatusPageHelper {

    /**
     * Visible only while order is non-null; loadOrder's onEnd sets its visibility after every
     * order request.
     */
    public RelativeLayout findLocationLayout;
    public TextView scenicNameView;
    /**
     * Returned by getStatusLayout and hidden before each retry and after any project load that
     * yields items.
     */
    public StatusLayout statusLayout;
    public SmartRefreshLayout refreshLayout;
    public FrameLayout rootLayout;
    /**
     * Holds the project list; its item at position 0 also supplies the phone number for the
     * floating window's dial button.
     */
    public HomeProjectListAdapter adapter;
    /**
     * Built once in initView and shown or hidden against rootLayout by the adapter observer,
     * depending on whether the list has items.
     */
    public FloatWindow floatWindow;
    /**
     * Kept as a field so the scroll listener can read the first and last visible positions.
     */
    public LinearLayoutManager layoutManager;
    /**
     * The first paid follow-shoot order returned by loadOrder, or null when none is returned or
     * the request fails; the location button needs it for its scenicAreaId.
     */
    public OrderListEntity order;

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_home;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void initView() {
        findLocationLayout = findViewById(R.id.rl_find_location);
        scenicNameView = findViewById(R.id.tv_scenic_name);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        rootLayout = findViewById(R.id.fl_root);
        RecyclerView recyclerView = findViewById(R.id.recycle);

        // The assignment inside the call stores the manager in the layoutManager field that the
        // scroll listener reads.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));

        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), 12));

        adapter = new HomeProjectListAdapter(this);
        // A row click opens the project details, while a click on the row's btn_buy child goes
        // through checkCanBuy instead.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnChildClickListener(R.id.btn_buy, this::onBuyClick);
        recyclerView.setAdapter(adapter);

        // Releases the list's playing video once its row leaves the screen: if position 5 is
        // playing and rows 0 to 3 are visible, the video is released and row 5 is rebound, unless
        // the player is full screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both positions are recomputed on every scroll event, so they always match the
            // current viewport.
            public int firstVisible;
            public int lastVisible;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                //大于等于0说明有播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals(HomeProjectListAdapter.PLAY_TAG)) {
                        //不在可见范围时释放资源
                        if (position < firstVisible || position > lastVisible) {
                            //当前全屏播放时不释放
                            if (!GSYVideoManager.isFullState(FollowHomeActivity.this)) {
                                GSYVideoManager.releaseAllVideos();
                                // Rebinding the row after the release redraws it from the adapter.
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        });

        // Pull-to-refresh goes through onRefresh, which loads without the blocking dialog so the
        // refresh header can be finished in onEnd.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Only onChanged is overridden, so per-item notifications such as notifyItemChanged from
        // the scroll listener leave the floating window as it is.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() > 0) {
                    floatWindow.show(rootLayout);
                } else {
                    floatWindow.hide(rootLayout);
                }
            }
        });

        setOnClickListener(R.id.ll_scenic_select, R.id.btn_find_location);

        // The null check builds the window only once; it sits at the end edge, centred vertically,
        // is draggable, and bindFloatView wires its two buttons.
        if (floatWindow == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            FloatWindow.FloatWindowBuilder builder = new FloatWindow.FloatWindowBuilder();
            builder.layoutId = R.layout.follow_shoot_layout_home_float_call;
            builder.layoutParams = layoutParams;
            builder.onBindView = this::bindFloatView;
            builder.draggable = true;
            builder.autoAttach = false;
            floatWindow = builder.build();
        }
    }

    @Override
    public void initData() {

        // Both the saved id and name must be non-empty; if either is missing, loadDefaultScenic
        // fetches one and then loads projects and order itself.
        String scenicId = UserSettings.getInstance().getLastScenicId();

        String scenicName = UserSettings.getInstance().getLastScenicName();

        if (TextUtils.isEmpty(scenicId) || TextUtils.isEmpty(scenicName)) {
            loadDefaultScenic();
        } else {
            scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
            // The project load shows the blocking dialog; the order load does not prompt for
            // contact.
            loadProjects(true);
            loadOrder(false);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_scenic_select) {
            // onScenicSelected receives the picked id and name and reloads the screen.
            ScenicSelectActivity.launch(this, this::onScenicSelected);
        } else if (v.getId() == R.id.btn_find_location) {
            // The map screen needs the order's scenic area, so without an order only a toast
            // appears; with one, the map opens only after location permission is granted.
            if (order != null) {
                PermissionRequests.requestLocation(this, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        MapLocationShowActivity.start(FollowHomeActivity.this, order.scenicAreaId);
                    }
                });
            } else {
                toast("未获取已完成订单");
            }
        }
    }

    /**
     * 查询跟拍项目列表
     */
    public final void loadProjects(boolean isLoadingView) {
        // The scenic id is read from UserSettings when the request is built, so callers must store
        // a new id before calling. Progress is handled here: isLoadingView true uses the blocking
        // dialog, false finishes the pull-to-refresh header.
        new PostRequest(this).api(new FollowProjectListApi().setScenicId(UserSettings.getInstance().getLastScenicId())).request(new HttpCallback<HttpListData<FollowProjectListEntity>>(null) {
            @Override
            public void onFail(Exception e) {
                // The error page's retry hides it and reloads both the projects, with the dialog,
                // and the order.
                showErrorAdaptive(this::retryAfterError);
            }

            private void retryAfterError(StatusLayout layout) {
                statusLayout.hide();
                loadProjects(true);
                //重新获取订单
                loadOrder(false);
            }

            @Override
            public void onEnd(Call call) {
                // Ends whichever indicator this load used: the dialog opened in onStart, or the
                // refresh header started by the pull gesture.
                if (isLoadingView) {
                    hideDialog();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onStart(Call call) {
                if (isLoadingView) {
                    showDialog();
                }
            }

            @Override
            public void onSucceed(HttpListData<FollowProjectListEntity> data) {

                // Null data or a null list bean leaves this list empty, so the adapter is cleared
                // and the empty page appears.
                List<FollowProjectListEntity> items = new ArrayList<>();

                if (data != null && data.getData() != null) {
                    HttpListData.ListBean<FollowProjectListEntity> bean = data.getData();
                    if (bean != null) {
                        items.addAll(bean.getItems());
                    }
                }

                adapter.setData(items);

                // An empty result shows the "no projects" page, whose action retries the same way
                // as the error page.
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    showEmptyWithAction("暂无项目", layout -> {
                        statusLayout.hide();
                        loadProjects(true);
                        //重新获取订单
                        loadOrder(false);
                    });
                } else {
                    statusLayout.hide();
                }
            }
        });
    }

    /**
     * 获取默认景区
     */
    public final void loadDefaultScenic() {
        // Page 1 with page size 1 asks for only the first scenic area, which becomes the default.
        new PostRequest(this)
                .api(new GetScenicListApi().setPage(1).setPageSize(1))
                .request(new HttpCallback<HttpListData<ScenicEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ScenicEntity> data) {
                        if (data != null && data.getData() != null) {

                            List<ScenicEntity> list = data.getData().getItems();
                            if (list != null && list.size() > 0) {
                                ScenicEntity entity = list.get(0);

                                // The short name and id are saved before loadProjects runs because
                                // that method reads the id from UserSettings.
                                UserSettings.getInstance().setLastScenicName(entity.getShortName());

                                UserSettings.getInstance().setLastScenicId(entity.getId());

                                scenicNameView.setText(entity.getShortName());

                                //加载项目、订单
                                loadProjects(true);

                                loadOrder(false);

                                // The early return skips the toast below, which appears only when
                                // no scenic area came back.
                                return;
                            }
                        }
                        toast("未获取到默认景区");
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After the default failure handling, the toast asks the user to choose a
                        // scenic area by hand.
                        super.onFail(e);
                        toast("请先选择景区");
                    }
                });
    }

    /**
     * 检查是否可购买跟拍项目
     */
    public final void checkCanBuy(FollowProjectListEntity entity) {
        // The flags are checked in a fixed order and the first true one wins: scenic area, scenic
        // spot, project status, then isCanBuy. For example, isScenic false and isScenicSpot true
        // gives the "not running" dialog with the spot label. Only when all four are false does
        // OrderSubmitActivity open, with the project id, saved scenic id, 2 and the follow type.
        new PostRequest(this).api(new GetProjectIsCanBuyApi()
                .setProjectId(entity.getId())
                .setProjectType(ProjectType.FOLLOW.getType()))
                .request(new HttpCallback<HttpData<GetProjectIsCanBuyApi.ResultBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetProjectIsCanBuyApi.ResultBean> data) {
                        if (data != null && data.getData() != null) {
                            GetProjectIsCanBuyApi.ResultBean result = data.getData();
                            if (result.isScenic()) {
                                showNotRunningDialog("景区", entity.getManagerPhone());
                            } else if (result.isScenicSpot()) {
                                showNotRunningDialog("景点", entity.getManagerPhone());
                            } else if (result.isProjectStatus()) {
                                showNotRunningDialog("项目", entity.getManagerPhone());
                            } else if (result.isCanBuy()) {
                                showNotOnlineDialog();
                            } else {
                                OrderSubmitActivity.startForProject(FollowHomeActivity.this,
                                        entity.getId(), UserSettings.getInstance().getLastScenicId(), 2,
                                        ProjectType.FOLLOW.getType());
                            }
                        } else {
                            toast("获取项目状态失败");
                        }
                    }
                });
    }

    /**
     * 加载订单
     */
    public final void loadOrder(boolean promptContact) {
        // Page 1 with page size 1 and the paid status and follow type filters return at most one
        // order, which becomes the order field.
        new GetRequest(this).api(new GetOrderListApi()
                .setPage(1)
                .setPageSize(1)
                .setOrderStatus(OrderStatus.PAID.getStatus())
                .setOrderType(ProjectType.FOLLOW.getType())).request(new HttpCallback<HttpListData<OrderListEntity>>(this) {
            @Override
            public void onSucceed(HttpListData<OrderListEntity> data) {
                if (data != null && data.getData() != null) {
                    HttpListData.ListBean<OrderListEntity> bean = data.getData();
                    if (bean == null) {
                        order = null;
                        return;
                    }
                    List<OrderListEntity> items = bean.getItems();
                    if (items.size() > 0) {
                        order = items.get(0);

                        // Only the payment event passes true, so the contact prompt appears after
                        // payment and not on normal loads or refreshes.
                        if (promptContact) {
                            TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(FollowHomeActivity.this);
                            builder.titleView.setText("联系拍摄人员");
                            builder.messageView.setText("请拨打语音电话联系工作人员，方便工作人员能准确的找到您。");
                            builder.setCancelText("稍后联系", (dialog, which) -> dialog.dismiss())
                                    .setConfirmText("语音通话", (dialog, which) -> onVoiceChatClick(dialog, which)).show();
                        }
                    } else {
                        order = null;
                    }
                } else {
                    order = null;
                }
            }

            // The dialog is dismissed first; startVoiceChat runs only after audio permission is
            // granted.
            private void onVoiceChatClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionRequests.requestAudio(FollowHomeActivity.this, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        startVoiceChat();
                    }
                });
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Clearing the order on failure hides the location row in onEnd and makes the
                // location button show its toast.
                order = null;
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // Visibility follows the current order value, so any outcome that left it null
                // hides the row.
                findLocationLayout.setVisibility(order == null ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 显示非运营弹窗
     */
    public final void showNotRunningDialog(String type, String phone) {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
        // The type is placed into the sentence; for example "项目" gives "该项目暂未运营，如有疑问请联系工作人员".
        String content = StringUtils.concat("该", type, "暂未运营，如有疑问请联系工作人员");
        builder.messageView.setText(content);
        // The cancel slot carries the dial action and the confirm slot only dismisses, so the
        // button labels and slots are swapped on purpose.
        builder.setCancelText("拨打电话", (dialog, which) -> onDialPhone(phone, dialog, which))
                .setConfirmText("取消", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * 显示项目未上线弹窗
     */
    public final void showNotOnlineDialog() {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
        builder.messageView.setText("项目暂未上线，敬请期待");
        // The cancel button is hidden, leaving a single button that dismisses.
        builder.hideCancelButton().setConfirmText("确定", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * 列表项点击事件
     */
    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        FollowProjectListEntity entity = adapter.getItem(position);
        // A null item is ignored, so a click that maps to no entity does nothing.
        if (entity != null) {
            FollowProjectDetailsActivity.start(this, entity.getId());
        }
    }

    /**
     * 购买按钮点击事件
     */
    private void onBuyClick(RecyclerView recyclerView, View itemView, int position) {
        FollowProjectListEntity entity = adapter.getItem(position);
        if (entity != null) {
            checkCanBuy(entity);
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Passing false makes loadProjects finish the refresh header instead of showing the
        // dialog.
        loadProjects(false);
        loadOrder(false);
    }

    /**
     * 悬浮窗拍摄人员在线通话
     */
    private void onCallOnlineClick(View view) {
        // This path asks for audio and location together, while the contact dialog after payment
        // asks only for audio.
        PermissionRequests.requestAudioAndLocation(this, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                startVoiceChat();
            }
        });
    }

    /**
     * 悬浮窗拨打电话
     */
    private void onCallPhoneClick(View view) {
        // The phone comes from the first project in the list, whatever the user viewed; a null
        // first item gives the toast.
        FollowProjectListEntity entity = adapter.getItem(0);
        if (entity != null) {
            dialPhone(entity.getManagerPhone());
        } else {
            toast("获取联系电话失败");
        }
    }

    /**
     * 悬浮窗视图绑定
     */
    private void bindFloatView(DialogViewHolder holder) {
        // Both views are looked up in the floating layout's root, not in the activity layout.
        holder.rootView.findViewById(R.id.iv_call_online).setOnClickListener(this::onCallOnlineClick);
        holder.rootView.findViewById(R.id.iv_call_phone).setOnClickListener(this::onCallPhoneClick);
    }

    /**
     * 景区选择回调
     */
    private void onScenicSelected(String scenicId, String scenicName) {
        // The new id and name are stored before reloading, because loadProjects and startVoiceChat
        // read the scenic id from UserSettings.
        UserSettings.getInstance().setLastScenicId(scenicId);
        UserSettings.getInstance().setLastScenicName(scenicName);
        scenicNameView.setText(scenicName);
        // The project reload shows the dialog; the order is reloaded without the contact prompt.
        loadProjects(true);

        loadOrder(false);

    }

    /**
     * 关闭弹窗并拨打电话
     */
    private void onDialPhone(String phoneNumber, DialogInterface dialog, int which) {
        // The dialog is dismissed before the dialer starts so it does not stay open on return.
        dialog.dismiss();
        dialPhone(phoneNumber);
    }

    /**
     * 拨打电话
     */
    public final void dialPhone(String phone) {
        // A null or empty number gives a toast and starts nothing.
        if (TextUtils.isEmpty(phone)) {
            toast("获取联系电话失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 启动语音通话
     */
    public final void startVoiceChat() {
        // The id is read once and passed to both the token request and ChatOnlineActivity, so both
        // use the same scenic area even if the settings change while the request is pending.
        String scenicId = UserSettings.getInstance().getLastScenicId();
        new PostRequest(this).api(new GetChatTokenApi().setScenicId(scenicId)).request(new HttpCallback<HttpData<ChatOnlineRoomEntity>>(this) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<ChatOnlineRoomEntity> data) {
                if (data != null && data.getData() != null) {

                    ChatOnlineRoomEntity entity = data.getData();
                    // The voice chat starts only with a non-empty app id, a gslb list and a
                    // non-empty token. Otherwise it shows a toast.
                    if (TextUtils.isEmpty(entity.getAppid())
                            || entity.getGslb() == null
                            || TextUtils.isEmpty(entity.getToken())) {
                        toast("获取语音通话失败");

                    } else {
                        ChatOnlineActivity.launch(FollowHomeActivity.this, entity, scenicId);
                    }
                } else {
                    // A response with no data gives a different toast from the incomplete-token
                    // case above.
                    toast("发起语音失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing all videos on destroy frees the shared player that list rows may still hold.
        GSYVideoManager.releaseAllVideos();

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused with the screen so video does not keep playing in the background.
        GSYVideoManager.onPause();
    }

    //订阅支付事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        // Only enabled events with count 2 are handled; they reload the order with the contact
        // prompt, and every other count is ignored.
        if (event.getEnabled()) {
            switch (event.getCount()) {
                case 2:
                    LogUtils.logDebug("支付", "跟拍列表页支付结果推送");
                    loadOrder(true);
                    break;
                default:
                    break;
            }
        }
    }
}
