/*
 * Binds a phone number to an account identified by a union id from the intent, then signs the user
 * in. initView wires the views and lets InputTextManager enable the bind button only while both
 * fields hold text. onClick checks the phone against a regex resource before either requesting a
 * code, which starts the countdown on success, or calling bindPhone with phone and code. A
 * successful bind that returns data stores the token, user id, nickname and avatar in
 * UserSettings, opens HomeActivity and asks AppInstance to finish the others. launch builds the
 * intent and adds NEW_TASK when the context is not an Activity.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import base.BaseActivity;
import app.common.UserSettings;

import com.common.widget.view.CountdownView;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeEditText;
import com.renrifen.uav.R;
import com.renrifen.uav.http.api.GetCodeApi;
import com.renrifen.uav.http.api.LoginApi;
import com.renrifen.uav.http.api.WeChatBindPhoneApi;
import com.renrifen.uav.http.model.HttpData;

import callback.HttpCallback;
import request.PostRequest;

import java.util.Objects;

import app.core.AppInstance;
import manager.InputTextManager;

public class BindPhoneActivity extends BaseActivity {
    public static final String EXTRA_UNION_ID = "union_id";

    public CountdownView countdownView;

    public ShapeEditText phoneEdit;

    public AppCompatEditText codeEdit;

    public ShapeButton bindButton;

    /**
     * Read from the intent under EXTRA_UNION_ID and sent unchanged with the bind request.
     */
    public String unionId;

    @Override
    public void initView() {
        this.unionId = getString(EXTRA_UNION_ID);
        this.phoneEdit = this.findViewById(R.id.et_phone);
        this.codeEdit = this.findViewById(R.id.et_code);
        this.countdownView = this.findViewById(R.id.tv_get_code);
        this.bindButton = this.findViewById(R.id.btn_bind);
        // Both the countdown view and the bind button route their clicks to onClick.
        this.setOnClickListener(countdownView, bindButton);
        // The bind button is only enabled while every input field has text
        InputTextManager.Builder builder = new InputTextManager.Builder(this);
        builder.textViews.add(phoneEdit);
        builder.textViews.add(codeEdit);
        builder.mainView = bindButton;
        builder.build();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_bind_phone;
    }

    @Override
    public void onClick(View view) {
        if (view == this.countdownView) {
            // requireNonNull throws if the field returns no Editable instead of treating it as
            // empty.
            String phone = Objects.requireNonNull(this.phoneEdit.getText()).toString();
            // An empty phone falls through to the prompt below; a non-empty phone that fails the
            // regex gets the format error; only a matching phone requests a code.
            if (!TextUtils.isEmpty(phone)) {
                if (!phone.matches(getString(R.string.regex_phone_number))) {
                    toast(getString(R.string.common_phone_input_error));
                    return;
                } else {
                    this.requestVerifyCode(phone);
                    return;
                }
            }
            this.toast("请输入手机号");
        } else if (view == this.bindButton) {
            String phone = Objects.requireNonNull(this.phoneEdit.getText()).toString();
            String code = Objects.requireNonNull(this.codeEdit.getText()).toString();
            // Checks run in order: phone empty, phone format, code empty; only the first failure
            // is reported, and the code is checked only for emptiness.
            if (TextUtils.isEmpty(phone)) {
                this.toast("请输入手机号");
                return;
            } else if (!phone.matches(getString(R.string.regex_phone_number))) {
                this.toast(getString(R.string.common_phone_input_error));
                return;
            } else if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
            } else {
                this.bindPhone(phone, code);
            }
        }
    }

    public final void requestVerifyCode(String phone) {
        // The countdown starts only after a successful request; on failure it is not started, so
        // the user can tap again.
        new PostRequest(this).api(new GetCodeApi().setMobile(phone)).request(new HttpCallback<HttpData<GetCodeApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<GetCodeApi.Bean> result) {
                toast("获取验证码成功");
                countdownView.start();
            }
        });
    }

    public final void bindPhone(String phone, String code) {
        new PostRequest(this).api(new WeChatBindPhoneApi()
                .setMobile(phone)
                .setCode(code)
                .setUnionId(unionId))
                .request(new HttpCallback<HttpData<LoginApi.Bean>>(BindPhoneActivity.this) {
                    @Override
                    public void onSucceed(HttpData<LoginApi.Bean> result) {
                        // With null data nothing is stored and the screen stays open.
                        if (result.getData() != null) {
                            UserSettings.getInstance().setUserToken(result.getData().getToken());
                            UserSettings.getInstance().setUserId(result.getData().getUserId());
                            UserSettings.getInstance().setUserName(result.getData().getNickName());
                            UserSettings.getInstance().setUserAvatar(result.getData().getAvatar());
                            // HomeActivity is started before finishOthers is called with its
                            // class.
                            HomeActivity.start(BindPhoneActivity.this);
                            AppInstance.getInstance().finishOthers(HomeActivity.class);
                        }
                    }
                });
    }

    /**
     * Without NEW_TASK, starting an activity from a non-Activity context throws on Android.
     */
    public static void launch(Context context, String unionId) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(BindPhoneActivity.EXTRA_UNION_ID, unionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
