/*
 * Runs the app's main screen: five tab fragments in a ViewPager, switched through a navigation
 * RecyclerView, plus an end-side drawer of account, wallet and record entries. initView builds the
 * navigation items and the drawer locking. initData then adds the fragments in the same order, so
 * one position means the same page in both adapters. initData also picks the start page from the
 * launching intent, shows the stored user profile, loads the coin balance, checks for an update
 * and registers a socket listener. The balance is reloaded on socket pay results and on
 * FlagCountHolder events, and onDestroy detaches the adapters and the listener.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.imageview.ShapeableImageView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AppVersionEntity;
import com.renrifen.uav.entity.DollCoinRemainEntity;
import com.renrifen.uav.http.api.GetDollCoinApi;
import com.renrifen.uav.http.api.UpdateVersionApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.PayResultSocketResponse;
import com.renrifen.uav.ui.claw_doll.activity.GameRecordActivity;
import com.renrifen.uav.ui.claw_doll.activity.MyWalletActivity;
import com.renrifen.uav.ui.claw_doll.activity.RechargeRecordActivity;
import com.renrifen.uav.ui.follow_shoot.activity.ScanWifiQRCodeActivity;

import androidx.annotation.NonNull;

import base.BaseFragmentAdapter;

import base.BaseActivity;
import base.BaseFragment;

import dialog.UpdateDialog;

import request.PostRequest;

import callback.HttpCallback;

import network.RequestCanceller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Locale;

import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;

import helper.BackPressHelper;
import app.support.PermissionCallback;

import app.websocket.SimpleWebSocketListener;
import app.websocket.WebSocketListener;
import app.websocket.SocketManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pd.AlbumHomeFragment;

import app.config.BuildConfig;
import app.core.AppInstance;

import app.model.FlagCountHolder;
import app.model.FlagHolder;

import app.adapter.HomeNavigationAdapter;

import app.home.FollowHomeFragment;

import flight.home.FlightHomeFragment;

import home.fragment.HomeFragment;

import multipoint.MultipointHomeFragment;

/**
 *    desc   : 首页界面
 */
public class HomeActivity extends BaseActivity
        implements HomeNavigationAdapter.SelectionGuard,
        HomeNavigationAdapter.OnSelectListener {

    /**
     * Intent extra that carries the Class of the fragment to show; onNewIntent maps it to a tab
     * position through the fragment adapter.
     */
    public static final String KEY_FRAGMENT_CLASS = "fragmentClass";
    /**
     * Bundle key for the pager's current index, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    public static final String KEY_FRAGMENT_INDEX = "fragmentIndex";

    private ViewPager viewPager;
    private RecyclerView navigationList;
    private DrawerLayout drawerLayout;
    private TextView coinCountView;
    private ScrollView shootLayout;
    private LinearLayout dollLayout;
    private ShapeableImageView avatarView; // 头像
    private TextView usernameView;
    private TextView userIdView;
    private HomeNavigationAdapter navigationAdapter;
    /**
     * Its fragment order must match the navigation item order, because selectPage and canSelect
     * use one position for both adapters.
     */
    private BaseFragmentAdapter<BaseFragment<?>> fragmentAdapter;


    /**
     * Held in a field so that the instance registered in initData is the same one removed in
     * onDestroy.
     */
    private final WebSocketListener payResultListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String text, T data) {
            if (data instanceof PayResultSocketResponse) {
                PayResultSocketResponse response = (PayResultSocketResponse) data;
                if (response.getTypeVal() == 6) {
                    // 充值结果
                    loadCoinBalance();
                }
                // Every pay result is forwarded on EventBus with its success flag, whatever its
                // type; only the type checked above reloads the balance here.
                EventBus.getDefault().post(new FlagHolder(response.isSuccess()));
            }
        }
    };

    /**
     * 跳转首页，默认显示第一页
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        startWithFragment(context, MultipointHomeFragment.class);
    }

    /**
     * The fragment class travels as a Serializable extra, since Class implements Serializable, and
     * onNewIntent reads it back to choose the tab.
     */
    public static void startWithFragment(Context context, Class<? extends BaseFragment<?>> clazz) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, clazz);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_home;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        navigationList = findViewById(R.id.rv_home_navigation);
        drawerLayout = findViewById(R.id.dl_menu_drawer);
        coinCountView = findViewById(R.id.tv_coin_count);
        shootLayout = findViewById(R.id.layout_shoot);
        dollLayout = findViewById(R.id.layout_doll);
        avatarView = findViewById(R.id.iv_avatar);
        usernameView = findViewById(R.id.tv_username);
        userIdView = findViewById(R.id.tv_user_id);

        navigationAdapter = new HomeNavigationAdapter(this);


        // Item order fixes the tab positions 0 to 4 used by canSelect and selectPage, and must
        // stay in step with the fragments added in initData.
        navigationAdapter.addItem(new HomeNavigationAdapter.NavigationItem(getString(R.string.home_nav_multipoint), ContextCompat.getDrawable(this, R.drawable.main_common_selector_home_tab_multipoint_shoot)));
        navigationAdapter.addItem(new HomeNavigationAdapter.NavigationItem(getString(R.string.home_nav_flight), ContextCompat.getDrawable(this, R.drawable.main_common_selector_home_tab_flight_shoot)));
        navigationAdapter.addItem(new HomeNavigationAdapter.NavigationItem(getString(R.string.home_nav_doll), ContextCompat.getDrawable(this, R.drawable.main_common_selector_home_tab_claw_doll)));
        navigationAdapter.addItem(new HomeNavigationAdapter.NavigationItem(getString(R.string.home_nav_follow), ContextCompat.getDrawable(this, R.drawable.main_common_selector_home_tab_follow_shoot)));
        navigationAdapter.addItem(new HomeNavigationAdapter.NavigationItem(getString(R.string.home_nav_me), ContextCompat.getDrawable(this, R.drawable.main_common_selector_home_tab_album)));

        // The adapter consults canSelect before it changes the selection, and canSelect itself
        // moves the pager.
        navigationAdapter.selectionGuard = this;
        navigationAdapter.onSelectListener = this;
        navigationList.setAdapter(navigationAdapter);

        // Locked closed at the end edge so a swipe cannot open the drawer; openDrawer in
        // showDollPage and showShootPage still opens it, because lock modes only restrict user
        // gestures.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so the user can swipe the drawer shut, then locked again
                // once it closes.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            }
        });

        setOnClickListener(R.id.btn_scan,
                R.id.btn_order,
                R.id.btn_privacy,
                R.id.btn_cancellation,
                R.id.btn_logout,
                R.id.btn_coin,
                R.id.btn_recharge_record,
                R.id.btn_claw_record,
                R.id.btn_agreement);
    }

    @Override
    public void initData() {
        // 初始化 Fragment
        fragmentAdapter = new BaseFragmentAdapter<>(this);
        // Positions 0 to 4 here line up with the navigation items; selectPage casts whatever sits
        // at position 4 to AlbumHomeFragment.
        fragmentAdapter.addFragment(MultipointHomeFragment.newInstance(), null);
        fragmentAdapter.addFragment(FlightHomeFragment.newInstance(), null);
        fragmentAdapter.addFragment(HomeFragment.newInstance(), null);
        fragmentAdapter.addFragment(FollowHomeFragment.newInstance(), null);
        fragmentAdapter.addFragment(AlbumHomeFragment.newInstance(), null);

        // The adapter has to be set before onNewIntent runs below, because selectPage moves the
        // pager and looks up fragments by position.
        viewPager.setAdapter(fragmentAdapter);

        // 界面跳转处理
        onNewIntent(getIntent());

        usernameView.setText(UserSettings.getInstance().getUserName());
        Glide.with(this)
                .load(UserSettings.getInstance().getUserAvatar())
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(avatarView);
        // Example: a stored user ID of 1024 is shown as "ID:1024".
        userIdView.setText(String.format("ID:%s", UserSettings.getInstance().getUserId()));
        // 加载用户货币余额
        loadCoinBalance();
        checkVersion();

        // Registered only after the views are bound, because a recharge result calls
        // loadCoinBalance, which writes to coinCountView.
        SocketManager.INSTANCE.addListener(payResultListener);
    }

    /**
     * Fetches version info and shows the update dialog when the version code is above the installed
     * one. An empty response is dropped silently.
     */
    private void checkVersion() {
        PostRequest request = new PostRequest(this)
                .api(new UpdateVersionApi());
        request.request(new HttpCallback<HttpData<AppVersionEntity>>(null) {
            @Override
            public void onSucceed(HttpData<AppVersionEntity> result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                AppVersionEntity versionEntity = result.getData();
                // Compares integer version codes: a server code of 12 against an installed 11
                // shows the dialog, while an equal or lower code shows nothing.
                if (versionEntity.getVersionCode() > BuildConfig.VERSION_CODE) {
                    showUpdateDialog(versionEntity);
                }
            }
        });
    }

    /**
     * A null body, null data or a failed request all set the label to zero coins rather than
     * leaving the previous value.
     */
    private void loadCoinBalance() {
        PostRequest request = new PostRequest(this)
                .api(new GetDollCoinApi());
        request.request(new HttpCallback<HttpData<DollCoinRemainEntity>>(null) {
            @Override
            public void onSucceed(HttpData<DollCoinRemainEntity> result) {
                if (result == null || result.getData() == null) {
                    coinCountView.setText("0币");
                } else {
                    DollCoinRemainEntity entity = result.getData();
                    // Example: a balance of 25 is shown as "25币".
                    String coinFormat = String.format(Locale.getDefault(), "%d币", entity.getBalance());
                    coinCountView.setText(coinFormat);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                coinCountView.setText("0币");
            }
        });
    }

    /**
     * Builds the dialog from the server entity: the version name becomes the title, the update is
     * forced only when the flag is exactly 1 (0 or any other value leaves it optional), and the
     * APK URL is set on the builder before show.
     */
    private void showUpdateDialog(AppVersionEntity versionEntity) {
        // 显示更新对话框
        UpdateDialog.Builder builder = new UpdateDialog.Builder(this);
        builder.titleView.setText(versionEntity.getVersionName());
        UpdateDialog.Builder updateBuilder = builder
                .setForceUpdate(versionEntity.getIsForceUpdate() == 1)
                .setDescription(versionEntity.getDescription());
        updateBuilder.apkUrl = versionEntity.getApkUrl();
        updateBuilder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches both adapters and clears selectionGuard, which otherwise still points back at
        // this activity.
        viewPager.setAdapter(null);
        navigationList.setAdapter(null);
        navigationAdapter.selectionGuard = null;
        // The socket listener is removed so that pay results no longer call loadCoinBalance on
        // this destroyed activity.
        RequestCanceller.cancelAll();
        SocketManager.INSTANCE.removeListener(payResultListener);
    }

    @Override
    public void onNavigationSelected(int position) {
    }

    @Override
    public boolean canSelect(int position) {
        // Any position from 0 to 4 moves the pager and allows the selection; any other position is
        // refused and leaves the pager where it is.
        if (position == 0
                || position == 1
                || position == 2
                || position == 3
                || position == 4
        ) {
            viewPager.setCurrentItem(position);
            return true;
        }
        return false;
    }

    /**
     * 显示娃娃机菜单并打开侧边栏
     */
    public void showDollPage() {
        // The doll and shoot menus share the drawer and are shown one at a time, so this shows the
        // doll menu and hides the shoot menu before opening.
        if (dollLayout.getVisibility() == View.GONE) {
            dollLayout.setVisibility(View.VISIBLE);
        }
        if (shootLayout.getVisibility() == View.VISIBLE) {
            shootLayout.setVisibility(View.GONE);
        }
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * 显示拍摄菜单并打开侧边栏
     */
    public void showShootPage() {
        // Mirror of showDollPage: shows the shoot menu, hides the doll menu, then opens the
        // drawer.
        if (shootLayout.getVisibility() == View.GONE) {
            shootLayout.setVisibility(View.VISIBLE);
        }
        if (dollLayout.getVisibility() == View.VISIBLE) {
            dollLayout.setVisibility(View.GONE);
        }
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * 选择指定 Tab
     */
    private void selectPage(int currentPosition) {
        // Besides -1, any value outside 0 to 4 matches no case and changes nothing. Example: an
        // index of 2 moves the pager to page 2 and marks navigation item 2 as selected.
        if (currentPosition == -1) {   // 无效的位置
            return;
        }
        switch (currentPosition) {
            // The album tab also asks its fragment to refresh. The cast relies on
            // position 4 holding AlbumHomeFragment.
            case 4:
                viewPager.setCurrentItem(currentPosition);
                navigationAdapter.setSelectedPosition(currentPosition);
                AlbumHomeFragment fragment = (AlbumHomeFragment) fragmentAdapter.getFragment(currentPosition);
                fragment.refreshIfShown();
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                viewPager.setCurrentItem(currentPosition);
                navigationAdapter.setSelectedPosition(currentPosition);
                break;
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // 是否连续点击返回键
        if (BackPressHelper.isSecondPress()) {
            // On a second press the task first goes to the background, and exitApp runs
            // AppInstance.finishAll 300 ms later; a first press only shows the exit hint.
            moveTaskToBack(false);
            postDelayed(HomeActivity::exitApp, 300);
        } else {
            toast(R.string.home_exit_hint);
        }
    }

    public static void exitApp() {
        AppInstance.getInstance().finishAll();
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only while the end drawer is open; with it closed, none of these
        // buttons does anything.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            // Entries that only open a screen set toCls and are started once after the chain,
            // while scan, privacy, agreement and logout start their targets themselves.
            Class<? extends Activity> toCls = null;
            if (view.getId() == R.id.btn_coin) {
                toCls = MyWalletActivity.class;
            } else if (view.getId() == R.id.btn_recharge_record) {
                toCls = RechargeRecordActivity.class;
            } else if (view.getId() == R.id.btn_claw_record) {
                toCls = GameRecordActivity.class;
            } else if (view.getId() == R.id.btn_scan) {
                // The scanner is started only from onGranted, after the camera and media
                // permissions are granted.
                PermissionRequests.requestCameraAndMedia(this, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        startActivity(ScanWifiQRCodeActivity.class);
                    }
                });
            } else if (view.getId() == R.id.btn_order) {
                toCls = OrderActivity.class;
            } else if (view.getId() == R.id.btn_privacy) {
                BrowserActivity.start(getContext(), "http://h5.example/privacy", getString(R.string.setting_privacy));
            } else if (view.getId() == R.id.btn_agreement) {
                BrowserActivity.start(getContext(), "http://h5.example/service", getString(R.string.setting_agreement));
            } else if (view.getId() == R.id.btn_cancellation) {
                toCls = CancelAccountActivity.class;
            } else if (view.getId() == R.id.btn_logout) {
                // Stored user data is cleared before the login screen is shown and the activity
                // stack is restarted to it.
                UserSettings.getInstance().clearUser();
                startActivity(LoginActivity.class);
                AppInstance.getInstance().restartTo(LoginActivity.class);
            }
            if (toCls != null) {
                startActivity(toCls);
            }
            // The drawer closes 1000 ms after each click made while it is open.
            postDelayed(this::closeDrawer, 1000);

        }
    }

    /**
     * Delivered on the main thread, where loadCoinBalance's label update may run; only events with
     * a count of exactly 1 reload the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        if (event.getCount() == 1) {
            LogUtils.logDebug("支付", "首页支付结果推送");
            loadCoinBalance();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads back the class set by startWithFragment, and findPosition turns it into a tab
        // index for selectPage; initData also calls this with the launching intent.
        Class<? extends BaseFragment<?>> currentCls = (Class<? extends BaseFragment<?>>) intent.getSerializableExtra(KEY_FRAGMENT_CLASS);
        selectPage(fragmentAdapter.findPosition(currentCls));
    }

    @Override
    public void onPause() {
        super.onPause();
        RequestCanceller.cancelAll();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The saved index goes through selectPage, so restoring tab 4 also asks the album fragment
        // to refresh.
        super.onRestoreInstanceState(savedInstanceState);
        // 获取刚才保存的索引
        selectPage(savedInstanceState.getInt(KEY_FRAGMENT_INDEX));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the pager's current item so onRestoreInstanceState can select the same tab after
        // recreation.
        super.onSaveInstanceState(outState);
        // 存储当前索引
        outState.putInt(KEY_FRAGMENT_INDEX, viewPager.getCurrentItem());
    }
}
