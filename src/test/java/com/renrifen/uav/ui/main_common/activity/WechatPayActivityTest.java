/*
 * Drives WechatPayActivity end to end under Robolectric, against a StandInServer whose address is
 * put in the RequestServer.HOST_SETTING system property, with a logged-in user's token stored
 * before each test. Each test opens the pay screen the way PayHelper does, from a DialogHost. It
 * then either leaves WeChat absent, or installs a fake WeChat package and feeds a PayResp back
 * through MMessageActV2 into WXPayEntryActivity. Outcomes are read from the latest toast, from the
 * FlagCountHolder events collected off EventBus, and from the calls the server recorded. Teardown
 * destroys every screen before the server closes.
 */
package com.renrifen.uav.ui.main_common.activity;

import static standin.StandInTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.renrifen.uav.http.model.RequestServer;
import com.renrifen.uav.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.common.UserSettings;
import app.model.FlagCountHolder;
import dialog.DialogHost;
import ie.PayHelper;
import standin.StandInServer;

/** Paying by WeChat: the request to the WeChat app, its answer through WXPayEntryActivity, then the server's word. */
@RunWith(RobolectricTestRunner.class)
public class WechatPayActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Each FlagCountHolder posted during a test, kept as "enabled,count" so a whole sequence
     * compares with one List.of, e.g. "false,2" then "true,2".
     */
    private final List<String> payEvents = new ArrayList<>();
    /**
     * Every controller payNewOrder builds, so teardown can destroy those a test leaves open; a
     * test that destroys one itself removes it first, so it is not destroyed twice.
     */
    private final List<ActivityController<WechatPayActivity>> screens = new ArrayList<>();

    @Subscribe
    public void onPayEvent(FlagCountHolder event) {
        payEvents.add(event.getEnabled() + "," + event.getCount());
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
        UserSettings.getInstance().setUserToken(server.state.login(server.state.user("13800000001")).token);
        // Registered only once the server and token are ready, and unregistered first in teardown,
        // so events posted while the screens are destroyed are not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() throws Exception {
        EventBus.getDefault().unregister(this);
        screens.forEach(ActivityController::destroy);
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /** The WeChat app on the device, signed as the SDK expects it. */
    private void installWeChat() throws Exception {
        // Reads the SDK's private signature constant by reflection, so the fake package below is
        // signed with exactly that value.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // the screen of the WeChat app that takes pay requests, which it names to the SDK
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Tests that skip this call have no WeChat package at all, which is the path
        // withoutTheWeChatAppThePayFailsAtOnce checks.
        shadowOf(application.getPackageManager()).installPackage(wechat);
    }

    /** Buys a follow shoot by WeChat Pay as the order screen does: the pay screen built from the intent sent. */
    private WechatPayActivity payNewOrder() {
        DialogHost host = Robolectric.buildActivity(DialogHost.class).setup().get();
        PayHelper.startPayWithCoupon(host, "101", "1", "", 2, PayHelper.PAY_TYPE_WECHAT, null);
        // The screen is started later, so waitFor keeps polling started() until a
        // WechatPayActivity intent appears. Robolectric does not run started activities, so that
        // intent is replayed into a controller built here.
        Intent intent = waitFor(() -> started(WechatPayActivity.class.getName()));
        screens.add(Robolectric.buildActivity(WechatPayActivity.class, intent));
        // setup() runs the screen through resume, and that is where it either finishes at once or
        // sends its request to WeChat.
        return screens.get(screens.size() - 1).setup().get();
    }

    /** The next screen started of that class; the ones started before it are passed over. */
    private Intent started(String className) {
        // Drains the shadow's queue of started intents, so any intent skipped here is consumed for
        // good. It returns null once the queue is empty, which keeps waitFor polling.
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The WeChat app's answer, sent as it sends one: through the SDK's channel to WXPayEntryActivity. */
    private void answerFromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = application.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-stand-in";
        args.bundle = bundle;
        MMessageActV2.send(application, args);
        // The send leaves a started intent for WXPayEntryActivity, which is built here from it.
        // The activity must already be finishing once set up, having passed the answer on to the
        // pay screen.
        Intent intent = started(WXPayEntryActivity.class.getName());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void withoutTheWeChatAppThePayFailsAtOnce() {
        WechatPayActivity pay = payNewOrder();
        assertTrue(pay.isFinishing());
        assertEquals("支付失败，未安装微信", ShadowToast.getTextOfLatestToast());
        // A pay that fails before reaching WeChat still posts exactly one FlagCountHolder, with
        // enabled false.
        assertEquals(List.of("false,2"), payEvents);
    }

    @Test
    public void theWeChatAppsAnswerIsCheckedWithTheServer() throws Exception {
        installWeChat();
        // WeChat says paid, but the trade never reached the server: a failed pay
        WechatPayActivity unconfirmed = payNewOrder();
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        // The screen checks WeChat's answer with the server before it closes, so closing needs
        // waitFor here, unlike the cancel case.
        assertTrue(waitFor(unconfirmed::isFinishing));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        screens.remove(0).destroy();

        WechatPayActivity pay = payNewOrder();
        // Only the second order's request is checked: started() inside answerFromWeChat drained
        // the first order's request. The request goes to the class named in the fake package's
        // metadata and carries the prepay id the screen was started with.
        Intent request = started("com.tencent.mm.PayEntry");
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(pay.getIntent().getStringExtra(WechatPayActivity.EXTRA_PREPAY_ID), request.getStringExtra("_wxapi_payreq_prepayid"));
        server.state.payTrade(pay.getIntent().getStringExtra(WechatPayActivity.EXTRA_TRADE_NO));
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertTrue(waitFor(pay::isFinishing));
        assertEquals(pay.getIntent().getStringExtra(WechatPayActivity.EXTRA_TRADE_NO),
                server.lastCall("/api/wxpay/tradeQuery").text("trade_no"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("false,2", "true,2"), payEvents);
    }

    @Test
    public void aCancelInTheWeChatAppClosesThePayScreenWithNoPayEvent() throws Exception {
        installWeChat();
        WechatPayActivity pay = payNewOrder();
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        // No waitFor is needed: a cancel closes the screen without asking the server, as the null
        // tradeQuery below confirms, and it posts no FlagCountHolder.
        assertTrue(pay.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/api/wxpay/tradeQuery"));
        assertEquals(List.of(), payEvents);
    }
}
