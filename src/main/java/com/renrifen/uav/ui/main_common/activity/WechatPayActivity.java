/*
 * Sends one WeChat payment request built from intent extras and turns the outcome into a
 * FlagCountHolder event carrying the payType from the intent. initView must read the extras before
 * initData builds the PayReq. A FlagHolder event reports a result directly. A successful
 * PayMessageEvent instead shows a dialog and waits two seconds, then asks the server for the
 * trade's status. Each handler posts or reports the result and then finishes the screen.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrifen.uav.http.api.WechatPayResultApi;
import com.renrifen.uav.http.model.HttpData;

import callback.HttpCallback;

import base.BaseActivity;

import request.PostRequest;

import app.model.FlagCountHolder;
import id.PayMessageEvent;
import app.model.FlagHolder;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WechatPayActivity extends BaseActivity {

    // appId
    public static final String EXTRA_APP_ID = "appId";
    // 商户号
    public static final String EXTRA_PARTNER_ID = "partnerId";
    // 预支付交易会话ID
    public static final String EXTRA_PREPAY_ID = "prepayId";
    // 扩展字段
    public static final String EXTRA_PACKAGE_VALUE = "packageValue";
    // 随机字符串
    public static final String EXTRA_NONCE_STR = "nonceStr";
    // 时间戳
    public static final String EXTRA_TIME_STAMP = "timeStamp";
    // 签名
    public static final String EXTRA_SIGN = "sign";
    // 来源
    public static final String EXTRA_PAY_TYPE = "pay_type";
    // 订单号
    public static final String EXTRA_TRADE_NO = "trade_no";

    /**
     * Copied from the extras in initView and used unchanged by initData and queryPayResult.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String tradeNo;
    private int payType;

    public static void start(BaseActivity activity,
                             String appId,
                             String partnerId,
                             String prepayId,
                             String packageValue,
                             String nonceStr,
                             String timeStamp,
                             String sign,
                             String tradeNo, int payType) {
        Intent intent = new Intent(activity, WechatPayActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_PARTNER_ID, partnerId);
        intent.putExtra(EXTRA_PREPAY_ID, prepayId);
        intent.putExtra(EXTRA_PACKAGE_VALUE, packageValue);
        intent.putExtra(EXTRA_NONCE_STR, nonceStr);
        intent.putExtra(EXTRA_TIME_STAMP, timeStamp);
        intent.putExtra(EXTRA_SIGN, sign);
        intent.putExtra(EXTRA_TRADE_NO, tradeNo);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        activity.startActivity(intent);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            api.sendReq(req);
        } else {
            toast("支付失败，未安装微信");
            // Reports the failure at once, so screens listening for FlagCountHolder, such as
            // OrderSubmitActivity, close too.
            EventBus.getDefault().post(new FlagCountHolder(false, payType));
            finish();
        }

    }

    @Override
    public void initView() {
        appId = getString(EXTRA_APP_ID);
        partnerId = getString(EXTRA_PARTNER_ID);
        prepayId = getString(EXTRA_PREPAY_ID);
        packageValue = getString(EXTRA_PACKAGE_VALUE);
        nonceStr = getString(EXTRA_NONCE_STR);
        timeStamp = getString(EXTRA_TIME_STAMP);
        sign = getString(EXTRA_SIGN);
        tradeNo = getString(EXTRA_TRADE_NO);
        payType = getInt(EXTRA_PAY_TYPE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder event) {
        // Forwards the direct result to FlagCountHolder listeners before closing.
        EventBus.getDefault().post(new FlagCountHolder(event.getEnabled(), payType));
        toast(event.getEnabled() ? "支付成功" : "支付失败");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayMessageEvent event) {
        // 延迟查询最终支付结果
        if(event.isSuccess()){
            // Success from the client alone is not final. A dialog is shown, and the server is
            // queried 2000 ms later.
            runOnUiThread(this::showDialog);
            postDelayed(this::queryPayResultIfAlive, 2000);
        } else {
            toast(event.getMessage());
            finish();
        }
    }

    /**
     * 当前Activity未销毁时查询支付结果
     */
    private void queryPayResultIfAlive() {
        // The delayed task can run after the screen was closed, and it then skips the request.
        if (!isFinishing() && !isDestroyed()) {
            // 查支付结果
            queryPayResult();
        }
    }

    // 查支付结果
    public final void queryPayResult() {
        // Asks the server about tradeNo and posts the answer as a FlagCountHolder event.
        new PostRequest(this)
                .api(new WechatPayResultApi().setTradeNo(tradeNo))
                .request(new HttpCallback<HttpData<WechatPayResultApi.ResultBean>>(this) {

                    // Left empty without calling super, so HttpCallback's default start handling
                    // does not run for this request.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<WechatPayResultApi.ResultBean> result) {
                        // A null result, null data or an unpaid state all count as a failure.
                        WechatPayResultApi.ResultBean resultBean = result != null ? result.getData() : null;
                        if (resultBean != null && resultBean.isPaySuccess()) {
                            toast("支付成功");
                            EventBus.getDefault().post(new FlagCountHolder(true, payType));
                        } else {
                            toast("支付失败");
                            EventBus.getDefault().post(new FlagCountHolder(false, payType));
                        }
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Closes the screen without posting any FlagCountHolder event.
                        super.onFail(e);
                        finish();
                    }
                });
    }

}
