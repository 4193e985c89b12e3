/*
 * Shows the follow-shoot project list for the scenic area stored in UserSettings, in a
 * HomeActivity tab, and keeps the first paid follow order in mOrder. initView binds views and
 * listeners and must run before initData. initData loads the avatar and, when a stored scenic id
 * and name exist, starts a refresh that calls loadProjectList and loadPaidOrder together. EventBus
 * events reload list and order after a scenic change, or only the order after a payment push,
 * which may offer a voice call. Buy taps go through checkProjectPurchase to a dialog or
 * AliPayLauncher; call taps request permissions before startVoiceCall fetches a chat token.
 */
package app.home;

import base.BaseFragment;
import app.common.AliPayLauncher;
import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;
import constant.OrderStatus;
import constant.OrderType;
import app.support.PermissionCallback;
import app.support.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import app.model.FlagCountHolder;
import app.model.FlightChangedEvent;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import app.ui.StatusPageHelper;
import app.ui.adapter.HomeProjectListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ChatOnlineRoomEntity;
import com.renrifen.uav.entity.FollowProjectListEntity;
import com.renrifen.uav.entity.OrderListEntity;
import com.renrifen.uav.http.api.FollowProjectListApi;
import com.renrifen.uav.http.api.GetChatTokenApi;
import com.renrifen.uav.http.api.GetOrderListApi;
import com.renrifen.uav.http.api.GetProjectIsCanBuyApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.ui.follow_shoot.activity.ChatOnlineActivity;
import com.renrifen.uav.ui.follow_shoot.activity.FollowProjectDetailsActivity;
import com.renrifen.uav.ui.follow_shoot.activity.MapLocationShowActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.renrifen.uav.widget.StatusLayout;

import dialog.TipsDialogs;

import callback.HttpCallback;

import request.GetRequest;
import request.PostRequest;

import okhttp3.Call;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * getAttachActivity() returns the HomeActivity, which is used for showShootPage and as the context
 * for dialogs, permission requests and started screens.
 */
public class FollowHomeFragment extends BaseFragment<HomeActivity> implements StatusPageHelper {
    /**
     * This view and the five below are looked up in initView and stay null until it has run;
     * initData, the event handlers and the request callbacks use them.
     */
    public ShapeLinearLayout mCallLayout;
    public ShapeableImageView mAvatarView;
    public RelativeLayout mLocationLayout;
    public TextView mScenicNameView;
    public StatusLayout mStatusLayout;
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Its item 0 supplies the phone for the call button, and its item count drives the call bar's
     * visibility through the data observer set in initView.
     */
    public HomeProjectListAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * In this class it is set only through setOrder, from loadPaidOrder's callbacks. It is read by
     * the location button and by loadPaidOrder's onEnd to show or hide mLocationLayout. Null means
     * no paid follow order is known.
     */
    public OrderListEntity mOrder;
    /**
     * Within this class only initData sets this to true, whether or not a scenic id and name were
     * stored. Until then every FlightChangedEvent is ignored.
     */
    public boolean mDataInitialized = false;

    public static FollowHomeFragment newInstance() {
        return new FollowHomeFragment();
    }

    @Override
    public boolean isStatusBarEnabled() { return true; }

    @Override
    public boolean isStatusBarDarkFont() { return true; }

    @Override
    public int getLayoutId() { return R.layout.follow_shoot_fragment_home; }

    /**
     * Wires the list, scrolling, refresh and click handling; initData and the handlers below
     * assume the fields set here are in place.
     */
    @Override
    public void initView() {
        mCallLayout = findViewById(R.id.ll_view_call);
        mAvatarView = findViewById(R.id.iv_avatar);
        mLocationLayout = findViewById(R.id.rl_find_location);
        mScenicNameView = findViewById(R.id.tv_scenic_name);
        mStatusLayout = findViewById(R.id.status_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        LinearLayout topLayout = findViewById(R.id.ll_top);
        // ImmersionBar.setTitleBar shifts the top bar down by the status bar height so that it is
        // not drawn under the status bar.
        com.gyf.immersionbar.ImmersionBar.setTitleBar(getAttachActivity(), topLayout);

        RecyclerView recyclerView = findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getContext(), 12));
        mAdapter = new HomeProjectListAdapter(getAttachActivity());
        mAdapter.setOnItemClickListener(
                (list, itemView, position) -> {
                    FollowProjectListEntity item = mAdapter.getItem(position);
                    // A null item at the tapped position opens nothing.
                    if (item != null) {
                        FollowProjectDetailsActivity.start(getAttachActivity(), item.getId());
                    }
                }
        );
        // The buy button does not pay at once: checkProjectPurchase asks the server first and may
        // end in a dialog instead.
        mAdapter.setOnChildClickListener(R.id.btn_buy, (list, view, position) -> {
            FollowProjectListEntity item = mAdapter.getItem(position);
            if (item != null) {
                checkProjectPurchase(item);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Releases the playing video once its item has scrolled out of view
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    // Both are recomputed on every onScrolled call; onScrollStateChanged does
                    // nothing.
                    public int firstVisibleItem;
                    public int lastVisibleItem;

                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        // A negative play position is skipped, so nothing is released while
                        // GSYVideoManager reports no position.
                        if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                            int playPosition = GSYVideoManager.instance().getPlayPosition();
                            String tag = GSYVideoManager.instance().getPlayTag();
                            // Only a video started under this adapter's PLAY_TAG and lying outside
                            // the visible range is affected. With items 3 to 6 visible, a video at
                            // position 8 or 1 is released and one at 5 is kept.
                            if (tag.equals(HomeProjectListAdapter.PLAY_TAG) && (playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                                // Playback that isFullState reports for the attached activity is
                                // kept. Otherwise the player is released and playPosition is
                                // handed to notifyItemChanged.
                                if (!GSYVideoManager.isFullState(getAttachActivity())) {
                                    GSYVideoManager.releaseAllVideos();
                                    mAdapter.notifyItemChanged(playPosition);
                                }
                            }
                        }
                    }
                }
        );
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        // Only onChanged is overridden, so item-range notifications such as the notifyItemChanged
        // in the scroll listener leave the call bar as it is.
        mAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // The call bar is visible only while the adapter's item count is above zero.
                        mCallLayout.setVisibility(mAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                }
        );
        // onClick below branches on exactly these five ids.
        setOnClickListener(R.id.iv_avatar, R.id.iv_call_online, R.id.iv_call_phone, R.id.ll_scenic_select,
                R.id.btn_find_location);
    }

    /**
     * Both requests start together and run independently. Only loadProjectList's onEnd finishes
     * the refresh, so the spinner does not wait for the order request.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadProjectList();
        loadPaidOrder(false);
    }

    @Override
    public void initData() {
        // Glide shows the stored avatar in mAvatarView and falls back to the launcher icon if the
        // load fails.
        Glide.with(this)
                .load(UserSettings.getInstance().getUserAvatar())
                .error(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(mAvatarView);

        String scenicId = UserSettings.getInstance().getLastScenicId();
        String scenicName = UserSettings.getInstance().getLastScenicName();
        // Nothing loads unless both the stored scenic id and name are non-empty. Without them the
        // tab stays empty until a scenic change brings a picked one.
        mDataInitialized = true;
        if (!TextUtils.isEmpty(scenicId) && !TextUtils.isEmpty(scenicName)) {
            mScenicNameView.setText(UserSettings.getInstance().getLastScenicName());
            // autoRefresh triggers the refresh listener set in initView, which calls onRefresh.
            mRefreshLayout.autoRefresh();
            loadPaidOrder(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses GSYVideoManager playback whenever the fragment pauses.
        GSYVideoManager.onPause();
    }

    /**
     * Main-thread delivery is needed because this handler updates views and starts a refresh. It
     * reads the name from UserSettings, so it shows whatever name is stored when the event
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlightChangedEvent message) {
        if (!mDataInitialized) {
            return;
        }
        mScenicNameView.setText(UserSettings.getInstance().getLastScenicName());
        mRefreshLayout.autoRefresh();
        loadPaidOrder(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder message) {
        // Only an enabled holder with a count of exactly 2 reloads the order, with promptContact
        // true so the contact dialog follows a found order. An enabled holder with count 1, or a
        // disabled one with count 2, is ignored.
        if (message.getEnabled() && message.getCount() == 2) {
            LogUtils.logDebug("支付", "跟拍列表页支付结果推送");
            loadPaidOrder(true);
        }
    }

    /**
     * Both arguments are ignored: the method only posts a FlightChangedEvent, and the handler
     * above re-reads the scenic name from UserSettings. EventBus delivers the post to every
     * registered subscriber of that event type.
     */
    public static void onScenicSelected(String scenicId, String scenicName) {
        EventBus.getDefault().post(new FlightChangedEvent());
    }

    /**
     * Used by the dial button of showContactDialog; the dialog is dismissed before the dialer
     * opens, and which is ignored.
     */
    private void onContactDialogClick(String phone, DialogInterface dialog, int which) {
        dialog.dismiss();
        dialPhone(phone);
    }

    /**
     * POSTs the stored scenic id and replaces the adapter's data with the returned page.
     */
    public final void loadProjectList() {
        new PostRequest(this)
                .api(
                        new FollowProjectListApi()
                                .setScenicId(UserSettings.getInstance().getLastScenicId())
                )
                .request(
                        new HttpCallback<HttpListData<FollowProjectListEntity>>(null) {
                            @Override
                            public void onEnd(Call call) {
                                // This is the only place a pull-to-refresh is finished, so every
                                // refresh ends when this request ends.
                                mRefreshLayout.finishRefresh();
                            }

                            @Override
                            public void onFail(Exception e) {
                                // A failure shows the error page. Its retry hides that page and
                                // then starts a refresh (autoRefresh).
                                showErrorAdaptive(layout -> retryProjectList(layout));
                            }

                            @Override
                            public void onSucceed(HttpListData<FollowProjectListEntity> result) {
                                // A fresh list is always handed to setData. A null result or null
                                // data therefore clears the old items and leads to the empty page
                                // below, rather than keeping stale projects.
                                ArrayList<FollowProjectListEntity> list = new ArrayList<>();
                                if (result != null && result.getData() != null) {
                                    HttpListData.ListBean<FollowProjectListEntity> data = result.getData();
                                    if (data != null) {
                                        list.addAll(data.getItems());
                                    }
                                }
                                getAdapter(FollowHomeFragment.this).setData(list);
                                // An empty adapter shows the empty page, whose action retries;
                                // otherwise any error or empty page is hidden.
                                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                                    showEmptyWithAction("暂无项目", layout -> retryEmptyProjectList(layout));
                                } else {
                                    mStatusLayout.hide();
                                }
                            }

                            // Both retry helpers behave the same: they hide the status page and
                            // then call autoRefresh, which runs onRefresh and so reloads the paid
                            // order as well.
                            private void retryProjectList(StatusLayout layout) {
                                getStatusLayout(FollowHomeFragment.this).hide();
                                mRefreshLayout.autoRefresh();
                            }

                            private void retryEmptyProjectList(StatusLayout layout) {
                                getStatusLayout(FollowHomeFragment.this).hide();
                                mRefreshLayout.autoRefresh();
                            }
                        }
                );
    }

    /**
     * Requests page 1 with a page size of 1 of paid follow orders, so mOrder holds at most the
     * first order returned. When promptContact is true and an order exists, the contact dialog
     * is offered as well.
     */
    public final void loadPaidOrder(boolean promptContact) {
        // Every outcome below settles mOrder: the first item when the page has one, and null
        // otherwise, including on failure.
        new GetRequest(this)
                .api(
                        new GetOrderListApi()
                                .setPage(1)
                                .setPageSize(1)
                                .setOrderStatus(OrderStatus.PAID.getStatus())
                                .setOrderType(OrderType.FOLLOW.getType())
                )
                .request(
                        new HttpCallback<HttpListData<OrderListEntity>>(this) {
                            @Override
                            public void onEnd(Call call) {
                                // super.onEnd runs first; the location button is then shown only
                                // when an order was kept.
                                super.onEnd(call);
                                // Location button visibility follows mOrder as it stands when onEnd
                                // runs.
                                mLocationLayout.setVisibility(getOrder(FollowHomeFragment.this) == null ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                setOrder(FollowHomeFragment.this, null);
                            }

                            @Override
                            public void onSucceed(HttpListData<OrderListEntity> result) {
                                if (result == null || result.getData() == null) {
                                    setOrder(FollowHomeFragment.this, null);
                                } else {
                                    HttpListData.ListBean<OrderListEntity> data = result.getData();
                                    if (data == null) {
                                        setOrder(FollowHomeFragment.this, null);
                                    } else {
                                        List<OrderListEntity> list = data.getItems();
                                        // An empty list clears mOrder and shows no dialog, even
                                        // when promptContact is true.
                                        if (list.size() > 0) {
                                            OrderListEntity order = list.get(0);
                                            setOrder(FollowHomeFragment.this, order);

                                            if (promptContact) {
                                                // The cancel button uses the shared DismissListener.
                                                // The confirm button dismisses the dialog, asks for
                                                // audio permission only, and reaches startVoiceCall
                                                // from the grant callback.
                                                TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(getAttachActivity());
                                                builder.titleView.setText("联系拍摄人员");
                                                builder.messageView.setText("请拨打语音电话联系工作人员，方便工作人员能准确的找到您。");
                                                builder.setCancelText("稍后联系", DismissListener.INSTANCE)
                                                        .setConfirmText(
                                                                "语音通话", (dialog1, which) -> {
                                                                    dialog1.dismiss();

                                                                    PermissionRequests.requestAudio(
                                                                            getAttachActivity(),
                                                                            new PermissionCallback() {
                                                                                @Override
                                                                                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                                                                                    onVoicePermissionGranted(FollowHomeFragment.this);
                                                                                }
                                                                            }
                                                                    );
                                                                }
                                                        )
                                                        .show();
                                            }
                                        } else {
                                            setOrder(FollowHomeFragment.this, null);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Asks the server whether the project can be bought, then tests the flags in a fixed order
     * where the first true one wins; payment starts only when all four are false. For example, if
     * isScenicSpot and isCanBuy are both true, the scenic-spot contact dialog appears and Alipay
     * is not launched.
     */
    public final void checkProjectPurchase(FollowProjectListEntity entity) {
        new PostRequest(this)
                .api(
                        new GetProjectIsCanBuyApi()
                                .setProjectId(entity.getId())
                                .setProjectType(OrderType.FOLLOW.getType())
                )
                .request(
                        new HttpCallback<HttpData<GetProjectIsCanBuyApi.ResultBean>>(this) {
                            @Override
                            public void onSucceed(HttpData<GetProjectIsCanBuyApi.ResultBean> result) {
                                if (result != null && result.getData() != null) {
                                    GetProjectIsCanBuyApi.ResultBean info = result.getData();
                                    // The label passed to showPayHint is spliced into the
                                    // not-operating message, and the project's manager phone backs
                                    // the dial button.
                                    if (info.isScenic()) {
                                        showPayHint(FollowHomeFragment.this, "景区", entity.getManagerPhone());
                                    } else if (info.isScenicSpot()) {
                                        showPayHint(FollowHomeFragment.this, "景点", entity.getManagerPhone());
                                    } else if (info.isProjectStatus()) {
                                        showPayHint(FollowHomeFragment.this, "项目", entity.getManagerPhone());
                                    } else if (info.isCanBuy()) {
                                        showNotLaunched(FollowHomeFragment.this);
                                    } else {
                                        AliPayLauncher.startAliPayFollowProject(
                                                getAttachActivity(), entity.getId(), entity.getScenicAreaId(), 2
                                        );
                                    }
                                } else {
                                    // A null result or null data only shows a toast, with no
                                    // dialog and no payment.
                                    toast("获取项目状态失败");
                                }
                            }
                        }
                );
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * This is the instance override; the static getStatusLayout(fragment) overload below returns
     * the same mStatusLayout for use inside callbacks.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_avatar) {
            HomeActivity homeActivity = getAttachActivity();
            // showShootPage is skipped while the activity is missing, finishing or destroyed.
            if (homeActivity != null && !homeActivity.isDestroyed() && !homeActivity.isFinishing()) {
                homeActivity.showShootPage();
            }
        } else if (view.getId() == R.id.iv_call_online) {
            // The online call button asks for audio and location, whereas the dialog offered after
            // payment asks for audio only; both reach startVoiceCall through
            // onVoicePermissionGranted.
            PermissionRequests.requestAudioAndLocation(
                    getAttachActivity(),
                    new PermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                            onVoicePermissionGranted(FollowHomeFragment.this);
                        }
                    }
            );
        } else if (view.getId() == R.id.iv_call_phone) {
            // The phone always comes from the list's first item, not from a chosen project. A null
            // item gives a toast, and dialPhone itself toasts on an empty phone.
            FollowProjectListEntity entity = mAdapter.getItem(0);
            if (entity != null) {
                dialPhone(entity.getManagerPhone());
            } else {
                toast("获取联系电话失败");
            }
        } else if (view.getId() == R.id.ll_scenic_select) {
            // The selected id and name reach onScenicSelected, which drops them and just posts
            // FlightChangedEvent.
            ScenicSelectActivity.launch(
                    getAttachActivity(), (scenicId, scenicName) -> onScenicSelected(scenicId, scenicName)
            );
        } else if (view.getId() == R.id.btn_find_location) {
            // mOrder is checked on tap, but the map is opened with the order read again when
            // permission is granted.
            if (mOrder != null) {
                PermissionRequests.requestLocation(
                        getAttachActivity(),
                        new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                                MapLocationShowActivity.start(getAttachActivity(), getOrder(FollowHomeFragment.this).scenicAreaId);
                            }
                        }
                );
            } else {
                toast("未获取已完成订单");
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with tel: followed by the phone filled in and leaves placing
     * the call to the user; a null or empty phone only shows a toast.
     */
    public final void dialPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            toast("获取联系电话失败");
            return;
        }
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    public final void startVoiceCall() {
        // The scenic id is read once and used both for the token request and for
        // ChatOnlineActivity, so both see the same id even if the stored one changes meanwhile.
        String id = UserSettings.getInstance().getLastScenicId();
        new PostRequest(this)
                .api(
                        new GetChatTokenApi()
                                .setScenicId(id)
                )
                .request(
                        new HttpCallback<HttpData<ChatOnlineRoomEntity>>(this) {
                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }

                            @Override
                            public void onSucceed(HttpData<ChatOnlineRoomEntity> result) {
                                if (result == null || result.getData() == null) {
                                    toast("发起语音失败");
                                } else {
                                    ChatOnlineRoomEntity info = result.getData();
                                    // The call opens only when appid and token are non-empty and
                                    // gslb is non-null; any missing value gives a toast instead.
                                    if (TextUtils.isEmpty(info.getAppid()) || info.getGslb() == null || TextUtils.isEmpty(info.getToken())) {
                                        toast("获取语音通话失败");
                                    } else {
                                        ChatOnlineActivity.launch(getAttachActivity(), result.getData(), id);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * These static helpers let the anonymous callbacks above reach the fragment's instance methods
     * and fields through FollowHomeFragment.this.
     */
    public static void showNotLaunched(FollowHomeFragment fragment) {
        fragment.showNotLaunchedDialog();
    }

    public static void showPayHint(FollowHomeFragment fragment, String text, String phone) {
        fragment.showContactDialog(text, phone);
    }

    public static void onVoicePermissionGranted(FollowHomeFragment fragment) {
        fragment.startVoiceCall();
    }

    public static OrderListEntity getOrder(FollowHomeFragment fragment) {
        return fragment.mOrder;
    }

    public static void setOrder(FollowHomeFragment fragment, OrderListEntity value) {
        fragment.mOrder = value;
    }

    public static RelativeLayout getLocationLayout(FollowHomeFragment fragment) {
        return fragment.mLocationLayout;
    }

    public static HomeProjectListAdapter getAdapter(FollowHomeFragment fragment) {
        return fragment.mAdapter;
    }

    public static LinearLayoutManager getLayoutManager(FollowHomeFragment fragment) {
        return fragment.mLayoutManager;
    }

    public static SmartRefreshLayout getRefreshLayout(FollowHomeFragment fragment) {
        return fragment.mRefreshLayout;
    }

    public static ShapeLinearLayout getCallLayout(FollowHomeFragment fragment) {
        return fragment.mCallLayout;
    }

    public static StatusLayout getStatusLayout(FollowHomeFragment fragment) {
        return fragment.mStatusLayout;
    }

    /**
     * Single-button dialog: the cancel button is hidden and the OK button only dismisses it.
     */
    public final void showNotLaunchedDialog() {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(getAttachActivity());
        builder.messageView.setText("项目暂未上线，敬请期待");
        builder.hideCancelButton()
                .setConfirmText(
                        "确定", (dialog1, which) -> dialog1.dismiss()
                )
                .show();
    }

    /**
     * The buttons are swapped from their usual roles. The cancel-side button, labelled to place a
     * call, dismisses the dialog and dials phone, while the confirm-side button, labelled cancel,
     * only dismisses.
     */
    public final void showContactDialog(String text, String phone) {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(getAttachActivity());
        String prompt = "该" + text + "暂未运营，如有疑问请联系工作人员";
        builder.messageView.setText(prompt);
        builder.setCancelText(
                        "拨打电话", (dialog1, which) -> {
                            onContactDialogClick(phone, dialog1, which);
                        }
                )
                .setConfirmText("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
