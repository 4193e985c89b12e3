/*
 * Drives the claw-machine home screen: it loads the current scenic spot's game from MainPageApi
 * and the user's coin balance from GetDollCoinApi, then routes clicks to scenic selection, the
 * game, or the wallet and record screens behind an end-side drawer. The scenic spot id and name
 * kept in UserSettings are the state shared by loadHomePage, the server reply that may overwrite
 * them, and onScenicSelected. The coin balance reloads at startup, on a type 6 socket payment push
 * and on a FlagCountHolder event with count 1. homePage holds the last usable reply and gates the
 * game launch. The socket listener is added in initView and removed in onDestroy.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import base.BaseActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.DollCoinRemainEntity;
import com.renrifen.uav.entity.DollHomePageEntity;
import com.renrifen.uav.entity.TencentPushRoomEntity;
import com.renrifen.uav.http.api.GetDollCoinApi;
import com.renrifen.uav.http.api.MainPageApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.PayResultSocketResponse;

import app.common.UserSettings;
import app.common.LogUtils;

import dialog.TipsDialogs;

import app.model.FlagCountHolder;
import app.model.FlagHolder;

import callback.HttpCallback;

import request.PostRequest;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import app.websocket.SocketManager;
import app.websocket.WebSocketListener;
import app.websocket.SimpleWebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClawDollHomeActivity extends BaseActivity {

    public TextView scenicNameView;
    public BGABanner banner;
    public TextView nameView;
    public TextView priceView;
    public TextView introduceView;
    public ShapeButton startButton;
    public SmartRefreshLayout refreshLayout;
    /**
     * Null after a failed or empty reply; onClick checks it before launching, and callManager
     * reads the manager phone from it.
     */
    public DollHomePageEntity homePage;
    public DrawerLayout drawerLayout;
    public TextView coinCountView;

    /**
     * Registered on the shared SocketManager in initView and removed in onDestroy, so it hears
     * pushes only while this screen exists; messages that are not PayResultSocketResponse are
     * ignored.
     */
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String message, T response) {
            if (response instanceof PayResultSocketResponse){
                PayResultSocketResponse payResultSocketResponse = (PayResultSocketResponse) response;
                // Only type 6 reloads the coin balance, but every payment result is still reposted
                // as a FlagHolder.
                if (payResultSocketResponse.getTypeVal() == 6){
                    loadCoinBalance();
                }
                // The FlagHolder carries only the success flag, so subscribers cannot tell which
                // type the result had.
                EventBus.getDefault().post(new FlagHolder(payResultSocketResponse.isSuccess()));
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.claw_doll_activity_home;
    }

    @Override
    public void initView() {
        scenicNameView = findViewById(R.id.tv_scenic_name);
        banner = findViewById(R.id.banner);
        nameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        introduceView = findViewById(R.id.tv_introduce);
        startButton = findViewById(R.id.btn_start_game);
        refreshLayout = findViewById(R.id.refresh_layout);
        drawerLayout = findViewById(R.id.dl_menu_drawer);
        coinCountView = findViewById(R.id.tv_coin_count);

        // The banner data is a list of image URLs; loadBannerImage fills each page's ImageView
        // through Glide.
        banner.setAdapter((BGABanner.Adapter<ImageView, String>) this::loadBannerImage);

        // Pull-to-refresh reloads only the home page, not the coin balance.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadHomePage());

        //侧边栏关闭时锁定，打开后才允许手势操作
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        // The listener keeps the lock mode in step with the drawer: it starts locked closed, so it
        // opens only through onRightClick, and swipe gestures work only while it is open.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            }
        });

        // The three drawer buttons share onClick with the scenic selector and start button.
        setOnClickListener(R.id.ll_scenic_select, R.id.btn_start_game, R.id.btn_coin, R.id.btn_recharge_record, R.id.btn_claw_record);
        SocketManager.INSTANCE.addListener(socketListener);
    }

    private void loadBannerImage(BGABanner banner, ImageView imageView, String imgUrl, int position) {
        Glide.with(this).load(imgUrl).centerCrop().dontAnimate().into(imageView);
    }

    @Override
    public void initData() {
        // The two requests run independently, so their views fill in whichever order the replies
        // arrive.
        loadHomePage();
        loadCoinBalance();
    }

    /**
     * Reads the scenic id from UserSettings on every call, so callers must store a new id before
     * calling this.
     */
    public final void loadHomePage() {
        MainPageApi api = new MainPageApi();
        // An empty id leaves the api's scenic id unset, so the server's reply decides the spot; an
        // empty name keeps whatever text the view already shows.
        String id = UserSettings.getInstance().getLastScenicSpotId();
        String name = UserSettings.getInstance().getLastScenicSpotName();
        if (!TextUtils.isEmpty(name)) {
            scenicNameView.setText(name);
        }
        if (!TextUtils.isEmpty(id)) {
            api.setScenicId(id);
        }
        new PostRequest(this).api(api).request(new HttpCallback<HttpData<DollHomePageEntity>>(this) {
            @Override
            public void onSucceed(HttpData<DollHomePageEntity> data) {
                if (data != null && data.getData() != null) {
                    homePage = data.getData();
                    nameView.setText(homePage.getName());
                    // With price 5 the label shows 5 followed by the per-play coin unit, formatted
                    // with the default locale.
                    priceView.setText(String.format(Locale.getDefault(), "%d币/次", homePage.getPrice()));
                    introduceView.setText(homePage.getDescription());
                    // Zero counts as no spot id and leaves the saved id alone.
                    if (homePage.getScenicSpotId() != 0) {
                        UserSettings.getInstance().setLastScenicSpotId(String.valueOf(homePage.getScenicSpotId()));
                    }
                    // This write comes after the spot id write, so with spot 12 and a default id
                    // of 7 the stored id ends up 7.
                    if (!TextUtils.isEmpty(homePage.getDefaultScenicId())){ //默认的id优先级最高
                        UserSettings.getInstance().setLastScenicSpotId(homePage.getDefaultScenicId());
                    }
                    if (!TextUtils.isEmpty(homePage.getDefaultScenicName())) {
                        scenicNameView.setText(homePage.getDefaultScenicName());
                        UserSettings.getInstance().setLastScenicSpotName(homePage.getDefaultScenicName()); //服务端返回的都认为是新的景点，直接覆盖
                    }
                    List<String> images = homePage.getImg();
                    // Auto-play runs only with two or more images, so a single image stays still.
                    banner.setAutoPlayAble(images.size() > 1);
                    banner.setData(images, null);
                    startButton.setEnabled(true);
                } else {
                    // A reply without data clears homePage and disables start but leaves the
                    // previous texts and banner in place, unlike onFail.
                    homePage = null;
                    startButton.setEnabled(false);
                }
            }

            @Override public void onFail(Exception e) {
                super.onFail(e);
                // Failure resets every view to placeholder text, a price of 0 and an empty banner.
                homePage = null;
                banner.setData(new ArrayList<>(), null);
                nameView.setText("暂无项目");
                priceView.setText(String.format(Locale.getDefault(), "%d币/次", 0));
                introduceView.setText("暂无项目介绍");
                startButton.setEnabled(false);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // Ending the refresh in onEnd rather than in onSucceed and onFail keeps it in one
                // place for both outcomes.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Delivered on the main thread, as the text view update in loadCoinBalance needs; counts other
     * than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        if (event.getCount() == 1){
            LogUtils.logDebug("支付","首页支付结果推送");
            loadCoinBalance();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_scenic_select) {
            // The saved id is passed to the picker, and the choice comes back through
            // onScenicSelected.
            ScenicSpotSelectActivity.start(this, UserSettings.getInstance().getLastScenicSpotId(), this::onScenicSelected);
        } else if (view.getId() == R.id.btn_start_game) {
            // Covers both a failed load and a tap before any reply has arrived.
            if (homePage == null) {
                toast("获取首页数据失败");
            }else if (homePage.getStatus() == 2){ //停运
                TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
                builder.messageView.setText("该景点暂未运营，如有疑问请联系工作人员");
                builder.setConfirmText("拨打电话", (dialog, button) -> callManager(dialog,button))
                        .setCancelText("取消", (dialog, button) -> dialog.dismiss())
                        .show();
            } else {
                String playUrl = homePage.getPlayUrl();
                if (!TextUtils.isEmpty(playUrl)) {
                    // The id goes over as a string built from the numeric id; price and countdown
                    // come from the same reply.
                    GameActivity.launch(this, playUrl, "" + homePage.getId(), homePage.getPrice(), homePage.getCountdown());
                } else {
                    toast("直播参数错误");
                }
            }
        } else if (view.getId() == R.id.btn_coin) {
            // Taps are ignored unless the drawer is open.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)){
                startActivity(MyWalletActivity.class);
                // The drawer is closed a second after the new screen starts, so it is already shut
                // when the user comes back.
                postDelayed(this::closeDrawerAfterWallet,1000);
            }
        } else if (view.getId() == R.id.btn_recharge_record) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)){
                startActivity(RechargeRecordActivity.class);
                postDelayed(this::closeDrawerAfterRechargeRecord,1000);
            }
        } else if (view.getId() == R.id.btn_claw_record) {
            if ( drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
                startActivity(GameRecordActivity.class);
                postDelayed(this::closeDrawerAfterClawRecord, 1000);
            }
        }
    }

    /**
     * The id and name are saved before the reload because loadHomePage reads them from UserSettings.
     */
    private void onScenicSelected(String id, String name) {
        scenicNameView.setText(name);
        UserSettings.getInstance().setLastScenicSpotId(id);
        UserSettings.getInstance().setLastScenicSpotName(name);
        loadHomePage();
    }

    /**
     * The same call runs at startup, on type 6 payment pushes and on a FlagCountHolder with count 1.
     */
    public final void loadCoinBalance() {
        // Missing data and failure both show zero coins, so an earlier balance is not left on
        // screen.
        new PostRequest(this).api(new GetDollCoinApi())
                .request(new HttpCallback<HttpData<DollCoinRemainEntity>>(null) {
                    @Override
                    public void onSucceed(HttpData<DollCoinRemainEntity> data) {
                        if (data != null && data.getData() != null) {
                            coinCountView.setText(String.format(Locale.getDefault(), "%d币", data.getData().getBalance()));
                        }else {
                            coinCountView.setText("0币");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        coinCountView.setText("0币");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the shared SocketManager would keep calling into this finished
        // activity.
        SocketManager.INSTANCE.removeListener(socketListener);
    }
    private void callManager(DialogInterface dialog, int button) {
        // Reached only from the dialog that onClick shows after checking homePage is not null.
        final String mobile = homePage.getManagerPhone();
        if (!TextUtils.isEmpty(mobile)) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            startActivity(intent);
        } else {
            toast("暂无联系电话");
        }
        // The dialog is dismissed in both branches, whether or not a number was found.
        dialog.dismiss();
    }

    /**
     * Closes the drawer behind the screen that onClick already opened.
     */
    private void closeDrawerAfterWallet() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Same as closeDrawerAfterWallet, for the recharge record screen.
     */
    private void closeDrawerAfterRechargeRecord() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    /**
     * Same as closeDrawerAfterWallet, for the claw record screen.
     */
    private void closeDrawerAfterClawRecord() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    public void onRightClick(TitleBar titleBar) {
       // While the drawer is locked closed, this title bar button is the way to open it.
       if (drawerLayout != null){
           drawerLayout.openDrawer(GravityCompat.END);
       }
    }

}
