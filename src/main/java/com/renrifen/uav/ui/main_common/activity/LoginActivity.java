/*
 * Runs the login screen, which offers three ways to sign in: phone number plus SMS code, account
 * plus password, or a WeChat authorization code that arrives by broadcast. initView binds the
 * views, the input group and the broadcast receiver, and initData builds the agreement text with
 * two tappable links. onClick checks the input, and the agreement box, before it calls one of the
 * request methods. Each login request that returns data saves the token, id, name and avatar in
 * UserSettings, opens HomeActivity and finishes this screen. The WeChat path is the exception:
 * depending on the binding status, it may open the phone-binding screen instead. loginType selects
 * which fields the login button reads and which fields the input group tracks.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.common.widget.view.CountdownView;
import com.common.widget.view.PasswordEditText;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeEditText;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.SocketDataEntity;
import com.renrifen.uav.http.api.GetCodeApi;
import com.renrifen.uav.http.api.LoginApi;
import com.renrifen.uav.http.api.LoginTestApi;
import com.renrifen.uav.http.api.WeChatLoginApi;
import com.renrifen.uav.http.model.HttpData;

import base.BaseActivity;

import callback.HttpCallback;

import app.common.LogUtils;
import app.common.UserSettings;
import app.common.WeChatLogin;

import manager.InputTextManager;

import request.PostRequest;

import app.websocket.SocketManager;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity {


    /**
     * The receiver is registered for this action only, and onReceive checks it again, so the
     * broadcast that carries the WeChat code must use exactly this string.
     */
    public static final String WECHAT_LOGIN_ACTION = "com.renrifen.uavWECHAT_LOGIN";
    /**
     * Starts in code mode, which matches the phone and code fields bound to inputGroup in
     * initView; each tap on loginTypeText switches between the two modes.
     */
    public int loginType = TYPE_LOGIN_CODE;

    public AppCompatImageView wechatIcon;
    public ShapeButton loginButton;
    public TextView loginTypeText;
    public LinearLayout loginByPhoneLayout;
    public LinearLayout loginByAccountLayout;
    public CountdownView getCodeButton;
    public ShapeEditText phoneEditText;
    public AppCompatEditText codeEditText;
    public ShapeEditText accountEditText;
    public PasswordEditText passwordEditText;
    public AppCompatCheckBox agreeCheckBox;
    public TextView agreeText;
    public TextView tipPhoneText;
    // 将手机号和验证码放入同一组
    public InputTextManager inputGroup;
    // 微信授权码广播接收器
    public WeChatCodeReceiver wechatReceiver;


    // 登录类型为验证码
    private static final int TYPE_LOGIN_CODE = 2;
    // 登录类型为密码
    private static final int TYPE_LOGIN_PASSWORD = 1;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_login;
    }

    @Override
    public void initView() {
        tipPhoneText = findViewById(R.id.tv_phone_tip);

        //手机号登录组件
        loginByPhoneLayout = findViewById(R.id.ll_login_by_phone);

        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);

        //账号登录组件
        accountEditText = findViewById(R.id.et_account);
        passwordEditText = findViewById(R.id.et_password);

        agreeCheckBox = findViewById(R.id.cb_agree);
        agreeText = findViewById(R.id.tv_agree);
        loginButton = findViewById(R.id.btn_login);
        loginTypeText = findViewById(R.id.tv_login_type);
        wechatIcon = findViewById(R.id.iv_wechat);
        //账号登录组件
        loginByAccountLayout = findViewById(R.id.ll_login_by_account);

        // 设置按钮的点击监听器
        setOnClickListener(loginButton,
                getCodeButton,
                loginTypeText,
                wechatIcon);

        // 绑定输入框和按钮
        InputTextManager.Builder builder = new InputTextManager.Builder(this);
        // The phone and code fields are bound first because loginType starts as code;
        // refreshInputGroup swaps in the account and password fields when the mode changes.
        builder.textViews.add(phoneEditText);
        builder.textViews.add(codeEditText);
        builder.mainView = loginButton;
        inputGroup = builder.build();

        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it; onDestroy unregisters it.
        wechatReceiver = new WeChatCodeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WECHAT_LOGIN_ACTION);
        registerReceiver(wechatReceiver, intentFilter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initData() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("已阅读并同意《用户协议》与《隐私政策》");
        // Span offsets index the agreement text: the characters run 已0 … 意5 《6 … 》11 与12 《13 …
        // 》18, so [6,12) covers the first bracketed title and [13,19) the second; editing the text
        // requires new offsets.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "http://h5.app.example/service";
                String title = getString(R.string.setting_agreement);
                // Tapping the first title opens the user agreement in BrowserActivity under the
                // agreement title string.
                BrowserActivity.start(getContext(), url, title);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the accent color with no underline, so it differs from plain
                // text only by color.
                ds.setColor(getColor(R.color.common_accent_color));
                ds.setUnderlineText(false);
            }
        }, 6, 12, 0);
        // Second span, over the privacy title at offsets 13 to 19, opens the privacy policy page.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = "http://h5.app.example/privacy";
                String title = getString(R.string.setting_privacy);
                BrowserActivity.start(getContext(), url, title);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.common_accent_color));
                ds.setUnderlineText(false);
            }
        }, 13, 19, 0);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan handlers.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // Each mode validates in this order: the first field, then the second, then the agreement
        // box. Only a request with all three checks passed is sent.
        if (v == loginButton) {
            String error;
            // Any loginType other than code takes the account and password path.
            if(loginType != TYPE_LOGIN_CODE){
                String account = accountEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    error = "请输入账号";
                } else if (TextUtils.isEmpty(password)) {
                    error = "请输入密码";
                } else if( !agreeCheckBox.isChecked()){
                    toast("请先阅读《用户协议与隐私政策》");
                    return;
                } else {
                    loginByPassword(account, password);
                    return;
                }
            }
            else{
                String phone = phoneEditText.getText().toString();
                String code = codeEditText.getText().toString();
                // 进行一些校验
                if (TextUtils.isEmpty(phone)) {
                    toast("请输入手机号");
                    return;
                }
                // A non-empty phone must match the regex from resources; an empty one is reported
                // earlier with its own toast.
                if (!phone.matches(getString(R.string.regex_phone_number))) {
                    error = getString(R.string.common_phone_input_error);
                } else if (TextUtils.isEmpty(code)) {
                    error = "请输入验证码";
                } else if (!agreeCheckBox.isChecked()) {
                    toast("请先阅读《用户协议与隐私政策》");
                    return;
                } else {
                    loginByCode(phone, code);
                    return;
                }
            }
            // Reached only when a check set error; every other path has already returned.
            toast(error);

        } else if (v == getCodeButton) {
            // The get-code button runs the same empty and regex checks on the phone number before
            // it sends the SMS request.
            String phone = phoneEditText.getText().toString();

            // 进行一些校验
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
                return;
            }
            if (!phone.matches(getString(R.string.regex_phone_number))) {
                toast(getString(R.string.common_phone_input_error));
                return;
            }
            requestSmsCode(phone);
        } else if (v == loginTypeText){
            // 切换登录类型
            if(loginType == TYPE_LOGIN_PASSWORD){
                // Switching modes clears the fields of the mode being shown and swaps which layout
                // is visible; the phone tip is shown only in code mode.
                loginType = TYPE_LOGIN_CODE;
                loginTypeText.setText("账号密码登录");
                phoneEditText.setText("");
                codeEditText.setText("");
                loginTypeText.setTextColor(Color.parseColor("#FF6700"));
                loginByPhoneLayout.setVisibility(View.VISIBLE);
                loginByAccountLayout.setVisibility(View.INVISIBLE);
                tipPhoneText.setVisibility(View.VISIBLE);
            }else{
                loginType = TYPE_LOGIN_PASSWORD;
                loginTypeText.setText("验证码登录");
                accountEditText.setText("");
                passwordEditText.setText("");
                loginTypeText.setTextColor(Color.parseColor("#C0C0C0"));
                loginByAccountLayout.setVisibility(View.VISIBLE);
                loginByPhoneLayout.setVisibility(View.INVISIBLE);
                tipPhoneText.setVisibility(View.INVISIBLE);

            }

            // Rebinds inputGroup so that it follows the fields that are now visible.
            refreshInputGroup();

        } else if (v == wechatIcon) {
            // WeChat login also requires the agreement box. Its result comes back later through
            // WeChatCodeReceiver, not through this call.
            if (!agreeCheckBox.isChecked()) {
                toast("请先阅读《用户协议与隐私政策》");
                return;
            }
            new WeChatLogin(this).login();
        }
    }

    /**
     * Resets the group and binds it to the pair that matches loginType, so the group never tracks
     * fields from both modes at once.
     */
    public final void refreshInputGroup() {
        if(loginType == TYPE_LOGIN_CODE){
            inputGroup.reset();
            inputGroup.setViews( phoneEditText, codeEditText);
        }else{
            inputGroup.reset();
            inputGroup.setViews(accountEditText, passwordEditText);
        }
    }

    /**
     * 请求发送短信验证码
     */
    public final void requestSmsCode(String phone) {
        // The countdown on the get-code button starts only after a successful response, so a
        // failed request leaves the button usable.
        new PostRequest(this)
                .api(new GetCodeApi().setMobile(phone))
                .request(new HttpCallback<HttpData<GetCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCodeApi.Bean> data) {
                        toast("获取验证码成功");
                        getCodeButton.start();
                    }
                });
    }

    /**
     * 使用验证码登录
     */
    public final void loginByCode(String phone, String code) {
        new PostRequest(this)
                .api(new LoginApi().setMobile(phone).setCode(code))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        // When the response carries no data, nothing happens and the user stays on
                        // the login screen.
                        if(data.getData()!= null){
                            UserSettings.getInstance().setUserToken(data.getData().getToken());
                            UserSettings.getInstance().setUserId(data.getData().getUserId());
                            UserSettings.getInstance().setUserName(data.getData().getNickName());
                            UserSettings.getInstance().setUserAvatar(data.getData().getAvatar());
                            // 检查是否连接WebSocket
                            if(SocketManager.INSTANCE.isConnected()){
                                // 使用websocket发送消息

                                SocketDataEntity.ParamBean paramBean = new SocketDataEntity.ParamBean();
                                paramBean.setUserId();
                                String message = new SocketDataEntity().setType(1).setParams(paramBean).pack();
                                LogUtils.logDebugFormat("Socket", "发送消息：%s", message);
                                SocketManager.INSTANCE.send(message);
                            }
                            // Starts HomeActivity and then finishes, so pressing back from home
                            // does not return to the login screen.
                            HomeActivity.start(LoginActivity.this);
                            // 结束登录页
                            finish();
                        }
                    }
                });
    }

    /**
     * 使用密码登录
     */
    public final void loginByPassword(String account, String password) {
        // account carries the account field text. Unlike code login, no socket message is sent.
        new PostRequest(this)
                .api(new LoginTestApi().setMobile(account).setPassword(password))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        if(data.getData()!= null){
                            UserSettings.getInstance().setUserToken(data.getData().getToken());
                            UserSettings.getInstance().setUserId(data.getData().getUserId());
                            UserSettings.getInstance().setUserName(data.getData().getNickName());
                            UserSettings.getInstance().setUserAvatar(data.getData().getAvatar());
                            // Same session storage and navigation as code login, using the account
                            // and password response.
                            HomeActivity.start(LoginActivity.this);
                            // 结束登录页
                            finish();
                        }
                    }
                });
    }

    /**
     * 发送微信授权码
     *
     * @param code 微信授权码
     */
    public final void loginByWeChatCode(String code) {
        // Called from WeChatCodeReceiver with a non-empty authorization code.
        LogUtils.logDebug("LoginActivity", "sendWeChatCode");

        new PostRequest(this)
                .api(new WeChatLoginApi().setCode(code))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> data) {
                        if(data.getData()!= null){
                            LoginApi.Bean loginBean = data.getData();
                            int bindingStatus = loginBean.getBindingStatus();
                            // Status 3 stores the session and goes home. Status 1 or 2 opens
                            // BindPhoneActivity with the unionId and keeps this screen open. Any
                            // other status does nothing.
                            if(bindingStatus == 3) {
                                UserSettings.getInstance().setUserToken(loginBean.getToken());
                                UserSettings.getInstance().setUserId(loginBean.getUserId());
                                UserSettings.getInstance().setUserName(loginBean.getNickName());
                                UserSettings.getInstance().setUserAvatar(loginBean.getAvatar());

                                HomeActivity.start(LoginActivity.this);
                                // 结束登录页
                                finish();
                            } else if(bindingStatus == 1 || bindingStatus == 2){
                                // 跳转到绑定手机号界面
                                BindPhoneActivity.launch(LoginActivity.this, loginBean.getUnionId());
                                // 请勿结束页面

                            }
                        } else {
                            // Only a response with null data shows this failure toast.
                            toast("登录失败");
                        }
                    }

                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second onDestroy call skip unregisterReceiver.
        if (wechatReceiver != null) {
            unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
    }

    // 微信授权码广播接收器
    public static class WeChatCodeReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so that the registered receiver does not keep the activity from being
         * collected.
         */
        public final WeakReference<LoginActivity> activityRef;

        public WeChatCodeReceiver(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (!WECHAT_LOGIN_ACTION.equals(action)) {
                return;
            }
            // The sender must put the code under this exact extra key.
            String code = intent.getStringExtra("key_in_wechat_login_code");
            // A missing or empty code shows a failure toast instead of sending a request.
            if (!TextUtils.isEmpty(code)) {
                    activityRef.get().loginByWeChatCode(code);
            } else {
                activityRef.get().toast("登录失败");
            }


        }
    }
}
