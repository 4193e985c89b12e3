/*
 * Exercises the splash, login, WeChat entry and phone-binding screens in Robolectric against the
 * server from StandInTestBase. Each test opens screens from the intents the app asked to start:
 * next pops that intent and checks its class, and open builds and sets up the activity and keeps
 * its controller for closeScreens. SMS codes and WeChat replies come from the test side, enterCode
 * typing the code the server's state stored and weChatAnswers sending a response bundle to the
 * app, after which the tests read toasts, UserSettings and the next started screen.
 */
package com.renrifen.uav.ui.main_common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.UserSettings;
import app.websocket.SocketManager;
import multipoint.MultipointHomeFragment;
import standin.StandInState;
import standin.StandInTestBase;

/** The app's start, the login in its three ways and the phone binding, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends StandInTestBase {

    /**
     * The toast both the login button and the WeChat button show until the agreement box is
     * checked.
     */
    private static final String AGREEMENT_FIRST = "请先阅读《用户协议与隐私政策》";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // The socket manager is a singleton, so it is disconnected here or the next test would
        // inherit its connection.
        SocketManager.INSTANCE.disconnect();
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screen the app asked to open next, which must be of this type. */
    private Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // With no started intent, null is compared against the class name, so a missing screen
        // fails the assertion rather than throwing.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private Intent launcher() {
        // The package's launch intent, used to open SplashActivity as the launcher would.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Asks the stand-in for an SMS code to the phone as the screen does, and types it in. */
    private static void enterCode(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_get_code);
        // The button turns disabled only after the request went through, so smsCodes holds the
        // code for this phone once the wait ends.
        waitFor("the code was sent", () -> !screen.findViewById(R.id.tv_get_code).isEnabled());
        type(screen, R.id.et_code, server.state.smsCodes.get(phone));
    }

    /** The WeChat app answers the auth request: it starts the app's entry screen with the response. */
    private WXEntryActivity weChatAnswers(int errCode, String code) {
        // errCode and code are what the entry screen acts on; the state value "wechat_login"
        // travels with them in the response.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send asks the app to start its entry activity with the bundle; Robolectric only queues
        // that intent, so next takes it and open builds the screen.
        MMessageActV2.send(app, args);
        WXEntryActivity entry = open(WXEntryActivity.class, next(WXEntryActivity.class));
        // Idles the main looper so the entry screen's handling of the response has run before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
        return entry;
    }

    @Test
    public void firstStartAsksForPrivacyThenOpensLogin() {
        SplashActivity splash = open(SplashActivity.class, launcher());
        // On first use the privacy dialog shows as soon as the splash is set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_confirm).performClick();
        assertFalse(UserSettings.getInstance().isFirstUse());
        // Agreeing starts nothing at once; after 1500 ms of main-looper time the splash opens
        // login, finishes, and records the server's host as the last IP.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(server.host(), UserSettings.getInstance().getLastIp());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = open(SplashActivity.class, launcher());
        // Refusing finishes the splash and keeps first use set, and no screen follows even 2
        // seconds later.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(UserSettings.getInstance().isFirstUse());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensHomeUnlessItCameFromAnotherServer() {
        UserSettings settings = UserSettings.getInstance();
        // A stored session whose last IP is this server's host: the splash goes to home after its
        // 1500 ms.
        settings.setFirstUse(false);
        settings.setUserToken("token-1");
        settings.setUserId("1001");
        settings.setLastIp(server.host());
        open(SplashActivity.class, launcher());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The home intent names MultipointHomeFragment as the page to show.
        assertEquals(MultipointHomeFragment.class, next(HomeActivity.class).getSerializableExtra(HomeActivity.KEY_FRAGMENT_CLASS));

        // A session stored from another host is dropped: the token is emptied, login opens and the
        // current host is stored.
        settings.setLastIp("https://old-server.example");
        open(SplashActivity.class, launcher());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        next(LoginActivity.class);
        assertEquals("", settings.getUserToken());
        assertEquals(server.host(), settings.getLastIp());
    }

    @Test
    public void smsCodeLoginChecksThePhoneAndTheAgreementThenOpensHome() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_phone, "12345678");
        click(login, R.id.tv_get_code);
        // An eight-digit number is refused with a toast and the code button stays enabled.
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());

        String phone = "13712340001";
        enterCode(login, phone);
        // Phone and code enable the login button, but with the agreement unchecked a click only
        // shows the agreement toast.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        assertEquals(AGREEMENT_FIRST, ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.btn_login);
        // The screen finishes once the server accepts the login; then home is started and the new
        // user's token and id are stored.
        waitFor("the login finished", login::isFinishing);
        next(HomeActivity.class);
        StandInState.User user = server.state.usersByMobile.get(phone);
        assertEquals(user.token, UserSettings.getInstance().getUserToken());
        assertEquals(user.user_id, UserSettings.getInstance().getUserId());
    }

    @Test
    public void accountLoginAfterSwitchingModeRefusesAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.tv_login_type);
        // Switching mode shows the account form, makes the phone form invisible and relabels the
        // switch for code login.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_by_account).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.ll_login_by_phone).getVisibility());
        assertEquals("验证码登录", ((TextView) login.findViewById(R.id.tv_login_type)).getText().toString());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login, R.id.et_account, "13900000000");
        // With no password the button is disabled, yet performClick still runs its handler, which
        // asks for the password.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // The server refuses 654321 and its message is toasted; 123456 then logs this account in.
        waitFor("the wrong password was refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor("the login finished", login::isFinishing);
        next(HomeActivity.class);
        assertEquals(server.state.usersByMobile.get("13900000000").token, UserSettings.getInstance().getUserToken());
    }

    @Test
    public void weChatLoginOfANewAccountBindsAPhoneThenOpensHome() {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.iv_wechat);
        assertEquals(AGREEMENT_FIRST, ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.iv_wechat);
        // With the agreement checked, the WeChat button reports that the client is not installed,
        // since the Robolectric device has none.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // An OK reply with code "new" finishes the entry screen; the server has no account for it,
        // so the app asks for the bind screen with union id "wx-new".
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_OK, "new").isFinishing());
        waitFor("the bind screen was asked for", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent bind = next(BindPhoneActivity.class);
        assertEquals("wx-new", bind.getStringExtra(BindPhoneActivity.EXTRA_UNION_ID));
        // Login stays open until the binding completes.
        assertFalse(login.isFinishing());

        BindPhoneActivity bindPhone = open(BindPhoneActivity.class, bind);
        String phone = "13712340002";
        enterCode(bindPhone, phone);
        click(bindPhone, R.id.btn_bind);
        // Binding closes both login and the bind screen and opens home, and the server's user for
        // the phone now carries the union id.
        waitFor("the other screens closed", () -> login.isFinishing() && bindPhone.isFinishing());
        next(HomeActivity.class);
        StandInState.User user = server.state.usersByMobile.get(phone);
        assertEquals("wx-new", user.unionid);
        assertEquals(user.token, UserSettings.getInstance().getUserToken());
    }

    @Test
    public void weChatLoginOfABoundAccountOpensHomeAndACancelDoesNothing() {
        // An existing user bound to "wx-bound", so the reply with code "bound" logs straight in.
        StandInState.User bound = server.state.user("13712340003");
        bound.unionid = "wx-bound";
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));

        // A cancel reply also finishes the entry screen, toasts the cancel message and starts no
        // other screen.
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        weChatAnswers(BaseResp.ErrCode.ERR_OK, "bound");
        waitFor("the login finished", login::isFinishing);
        next(HomeActivity.class);
        assertEquals(bound.token, UserSettings.getInstance().getUserToken());
    }
}
