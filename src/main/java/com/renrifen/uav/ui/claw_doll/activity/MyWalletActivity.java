/*
 * Shows the coin balance and a two-column grid of recharge packages loaded from RechargePageApi,
 * and starts payment for the selected package. Selecting a package stores its index in the adapter
 * and refreshes the recharge button, which is enabled and labelled with the amount only while a
 * selection exists. The button is also refreshed after every wallet load ends. Paying sends the
 * package id and the last scenic spot id through CoinPayApi, then opens AliPayActivity with the
 * returned trade number and URL. A FlagCountHolder event with count 1 reloads the wallet.
 */
package com.renrifen.uav.ui.claw_doll.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.RechargeEntity;
import com.renrifen.uav.http.api.CoinPayApi;
import com.renrifen.uav.http.api.RechargePageApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpRechargeListData;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;

import base.BaseActivity;

import request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.LogUtils;
import app.common.UserSettings;

import app.model.FlagCountHolder;

import callback.HttpCallback;

import app.support.SpacingItemDecoration;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import app.adapter.RechargeAdapter;

public class MyWalletActivity extends BaseActivity {

    private TextView coinCountView;
    private RechargeAdapter adapter;
    private ShapeButton rechargeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.claw_doll_activity_my_wallet;
    }

    @Override
    protected void initView() {
        coinCountView = findViewById(R.id.tv_coin_count);
        RecyclerView recyclerView = findViewById(R.id.recycle);
        rechargeButton = findViewById(R.id.btn_recharge);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 8));

        adapter = new RechargeAdapter(this);
        adapter.setOnItemClickListener((list, itemView, position) -> {
            // 处理点击事件
            onPackageSelected(list, itemView, position);
        });
        recyclerView.setAdapter(adapter);

        // Both ids are handled in onClick below.
        setOnClickListener(R.id.ll_record, R.id.btn_recharge);
    }

    @Override
    protected void initData() {
        loadWalletInfo();
    }

    private void loadWalletInfo() {
        new PostRequest(this).api(new RechargePageApi())
                .request(new HttpCallback<HttpRechargeListData<RechargeEntity>>(this) {
                    @Override
                    public void onSucceed(HttpRechargeListData<RechargeEntity> data) {
                        HttpRechargeListData.ListBean<RechargeEntity> bean = data.getData();
                        if (bean == null) {
                            // A missing body shows 0, as a failure does.
                            coinCountView.setText("0");
                            return;
                        }
                        int balance = bean.getBalance();
                        coinCountView.setText(String.valueOf(balance));

                        List<RechargeEntity> packages = bean.getItems();
                        if (packages == null) {
                            packages = new ArrayList<>();
                        }
                        // A null item list is replaced with an empty one, so the adapter always
                        // receives a list.
                        adapter.setData(packages);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load shows a balance of 0 but leaves the package list as it
                        // was.
                        coinCountView.setText("0");
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Runs after both success and failure, so the button state is recomputed
                        // from the adapter's selection once the list has been replaced.
                        updateRechargeButton();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_record) {
            startActivity(RechargeRecordActivity.class);
        } else if (view.getId() == R.id.btn_recharge) {
            // Payment needs a selected package. Without one, only a toast is shown.
            RechargeEntity pkg = adapter.getSelectedItem();
            if (pkg == null) {
                toast("请选择充值套餐");
                return;
            }
            startPay(pkg.getId());
        }
    }

    private void startPay(String packageId) {
        String scenicId = UserSettings.getInstance().getLastScenicSpotId();
        // Without a stored scenic spot id, no payment request is sent.
        if (scenicId == null) {
            toast("景点信息获取失败");
            return;
        }

        new PostRequest(this).api(new CoinPayApi().setPackageId(packageId).setScenicId(scenicId))
                .request(new HttpCallback<HttpData<CoinPayApi.ResultBean>>(this){
                    @Override
                    public void onSucceed(HttpData<CoinPayApi.ResultBean> data) {
                        // An empty response ends here without any toast.
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        CoinPayApi.ResultBean resultBean = data.getData();
                        if (resultBean == null) {
                            toast("支付信息获取失败");
                            return;
                        }
                        // Passes the trade number, the payment URL and the constant 1 to
                        // AliPayActivity.
                        AliPayActivity.start(MyWalletActivity.this, resultBean.getTradeNo(), resultBean.getAlipayUrl(), 1);
                    }
                });
    }

    private void onPackageSelected(RecyclerView recyclerView, View itemView, int position) {
        // The list and item view arguments are not used; only the position matters.
        adapter.setSelectedIndex(position);
        updateRechargeButton();
    }

    private void updateRechargeButton() {
        RechargeEntity selectedItem = adapter.getSelectedItem();
        if (selectedItem == null) {
            rechargeButton.setEnabled(false);
            return;
        }
        rechargeButton.setEnabled(true);
        // The amount is inserted with %s using the default locale. Example: a charge amount of 30
        // produces 立即充值30元.
        rechargeButton.setText(String.format(Locale.getDefault(), "立即充值%s元", selectedItem.getChargeAmount()));
    }

    /**
     * EventBus delivers this event on the main thread, so it can update views. Counts other than 1
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder countHolder) {
        if (countHolder.getCount() == 1) {
            // 刷新钱包信息
            LogUtils.logDebug("支付", "抓娃娃钱包页支付结果推送");
            loadWalletInfo();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
