/*
 * Runs an Alipay payment for an order string passed in the launching intent and reports the
 * outcome over EventBus. initData reads the order string and trade number, then calls the SDK's
 * blocking payV2 on a new thread, and the result map comes back to the main-looper resultHandler
 * as message 1. A "9000" status shows a dialog and, two seconds later, asks the server for the
 * trade status through queryPayResult; any other status toasts a failure and finishes. Both the
 * server answer and a FlagHolder event end in a FlagCountHolder carrying success and payType, then
 * finish. start hands its arguments and an AspectJ join point to LogAspect's around advice through
 * an AliPayTask closure.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.annotation.DebugLog;
import base.BaseActivity;
import app.bridge.AliPayTask;
import app.model.FlagCountHolder;
import app.model.FlagHolder;
import app.common.LogUtils;

import org.greenrobot.eventbus.Subscribe;

import com.alipay.sdk.app.PayTask;
import com.renrifen.uav.aop.LogAspect;
import com.renrifen.uav.entity.AliPayResult;
import com.renrifen.uav.http.api.PayResultApi;
import com.renrifen.uav.http.model.HttpData;

import request.PostRequest;

import java.lang.annotation.Annotation;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import callback.HttpCallback;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AliPayActivity extends BaseActivity {

    /**
     * launchPayActivity and the getters in initView and initData use the same literal strings, so
     * changing one of these constants alone would not change the keys actually used.
     */
    public static final String EXTRA_TRADE_NO = "trade_no";

    public static final String EXTRA_ALIPAY_URL = "alipay_url";

    public static final String EXTRA_PAY_TYPE = "pay_type";

    /**
     * The handler and payWithAlipay compare and set the literal 1 rather than this constant, so
     * the two must stay equal.
     */
    public static final int MSG_PAY_RESULT = 1;

    /**
     * Read from the intent in initData and sent as the trade number in queryPayResult.
     */
    public String tradeNo;

    /**
     * Copied into every FlagCountHolder this screen posts, so receivers can tell which kind of
     * purchase the result belongs to.
     */
    public int payType;

    static {
        // Builds the static join-point part for start once at class load; start reuses it on every
        // call.
        Factory factory = new Factory("AliPayActivity.java", AliPayActivity.class);
        startJoinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig("9", "start", "com.renrifen.uav.ui.main_common.activity.AliPayActivity", "com.common.base.BaseActivity:java.lang.String:java.lang.String:int", "activity:tradeNo:payInfo:payType", "", "void"), 45);
    }

    /**
     * Packs the three values under the keys initView and initData read, then starts this screen
     * from the given activity.
     */
    public static final void launchPayActivity(BaseActivity activity, String tradeNo, String payInfo, int payType, JoinPoint joinPoint) {
        Intent intent = new Intent(activity, AliPayActivity.class);
        intent.putExtra("trade_no", tradeNo);
        intent.putExtra("alipay_url", payInfo);
        intent.putExtra("pay_type", payType);
        activity.startActivity(intent);
    }

    /**
     * Bound to the main looper so result handling, toasts and finish run on the UI thread even
     * though payWithAlipay sends from a worker thread.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the map returned by payV2.
                AliPayResult aliPayResult = new AliPayResult((Map) msg.obj);
                aliPayResult.getResult();
                String resultStatus = aliPayResult.getResultStatus();
                // TextUtils.equals tolerates a null status, which is simply not equal and takes
                // the failure path.
                if (TextUtils.equals(resultStatus, "9000")) {
                    runOnUiThread(() -> {
                        showDialog();
                    });
                    // Give the server a moment before asking it for the trade status
                    postDelayed(() -> {
                        // Skips the server query if the screen was closed during the two-second
                        // delay.
                        if (!isFinishing() && !isDestroyed()){
                            pollPayResult(AliPayActivity.this);
                        }
                    }, 2000L);
                    // Returning here keeps the success path out of the failure toast; the screen
                    // stays open until queryPayResult's callback finishes it.
                    return;
                }
                toast("支付失败");
                AliPayActivity.this.finish();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        this.payType = getInt("pay_type");
    }

    @Override
    public void initData() {
        String string = getString("alipay_url");
        this.tradeNo = getString("trade_no");
        // A missing or empty order string ends the screen before the SDK is called, so no message
        // ever reaches resultHandler.
        if (TextUtils.isEmpty(string)) {
            toast("支付信息为空");
            finish();
            return;
        }
        // The URLDecoder.decode overload taking a Charset exists from API 33, so older devices
        // skip this debug log.
        if (Build.VERSION.SDK_INT >= 33) {
            LogUtils.logDebug("支付数据", URLDecoder.decode(string, StandardCharsets.UTF_8));
        }
        // payV2 blocks until the user leaves the Alipay flow, so it must not run on the main
        // thread.
        new Thread(() -> {
            payWithAlipay(string);
        }).start();
    }

    private void payWithAlipay(String orderInfo) {
        Map<String, String> payV2 = new PayTask(this).payV2(orderInfo, true);
        Message message = new Message();
        message.what = 1;
        message.obj = payV2;
        Handler handler = this.resultHandler;
        // resultHandler is cleared in onDestroy, so a result arriving after destruction is dropped
        // here.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Only a tradeStatus of exactly "TRADE_SUCCESS" counts as success; a null result, null data,
     * null status or any other value posts a failure FlagCountHolder.
     */
    public final void queryPayResult() {
        new PostRequest(this).api(new PayResultApi().setTradeNo(this.tradeNo)).request(new HttpCallback<HttpData<PayResultApi.ResultBean>>(this) {
            @Override
            public void onSucceed(HttpData<PayResultApi.ResultBean> result) {
                EventBus eventBus;
                FlagCountHolder flagCountHolder;
                PayResultApi.ResultBean data;
                if (result != null && result.getData() != null && (data = result.getData()) != null
                        && data.getTradeStatus() != null && data.getTradeStatus().equals("TRADE_SUCCESS")) {
                    toast("支付成功");
                    eventBus = EventBus.getDefault();
                    flagCountHolder = new FlagCountHolder(true, payType);
                } else {
                    toast("支付失败");
                    eventBus = EventBus.getDefault();
                    flagCountHolder = new FlagCountHolder(false, payType);
                }
                eventBus.post(flagCountHolder);
                AliPayActivity.this.finish();
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                AliPayActivity.this.finish();
            }

            @Override
            public void onStart(Call call) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes payWithAlipay's null check drop late results; the delayed poll
        // is guarded separately by isFinishing and isDestroyed.
        Handler handler = this.resultHandler;
        if (handler != null) {
            this.resultHandler = null;
        }
        if (isRegisteredEventBus()) {
            unregisterEventBus();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        // Enables the EventBus registration that onDestroy undoes, so onMessageEvent can receive
        // FlagHolder events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder evt) {
        EventBus.getDefault().post(new FlagCountHolder(evt.getEnabled(), this.payType));
        toast(evt.getEnabled() ? "支付成功" : "支付失败");
        finish();
    }

    // Woven LogAspect advice around the original start body
    @DebugLog
    public static void start(BaseActivity activity, String tradeNo, String payInfo, int payType) {
        try {
            // payType is boxed into the argument array; the DebugLog annotation is looked up by
            // reflection on the first call and cached in startAnnotation.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{activity, tradeNo, payInfo, Integer.valueOf(payType)});
            LogAspect logAspect = LogAspect.aspectOf();
            AliPayTask aliPayTask = new AliPayTask(new Object[]{activity, tradeNo, payInfo, Integer.valueOf(payType), joinPoint});
            ProceedingJoinPoint methodJoinPoint = aliPayTask.linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = AliPayActivity.class.getDeclaredMethod("start", BaseActivity.class, String.class, String.class, Integer.TYPE).getAnnotation(DebugLog.class);
                startAnnotation = annotation;
            }
            logAspect.aroundJoinPoint(methodJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, leave start unwrapped; nothing
     * is ever returned, which only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static JoinPoint.StaticPart startJoinPoint;

    public static Annotation startAnnotation;

    public static int getPayType(AliPayActivity aliPayActivity) {
        return aliPayActivity.payType;
    }

    /**
     * Called by the delayed success step in resultHandler.
     */
    public static void pollPayResult(AliPayActivity aliPayActivity) {
        aliPayActivity.queryPayResult();
    }

}
