/*
 * Lets a user cancel their account by entering a phone number and a verification code. Tapping the
 * countdown view checks the phone number against a regex resource and posts a GetCodeApi request.
 * The countdown starts only when that request succeeds. Tapping the cancel button repeats the
 * phone check, requires a non-empty code and opens a confirmation dialog. Confirming clears the
 * saved user through UserSettings, opens LoginActivity and passes its class to finishOthers.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.common.widget.view.CountdownView;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeEditText;
import com.renrifen.uav.R;
import com.renrifen.uav.http.api.GetCodeApi;
import com.renrifen.uav.http.model.HttpData;

import dialog.TipsDialogs;

import request.PostRequest;
import callback.HttpCallback;

import app.core.AppInstance;
import manager.InputTextManager;

import app.common.UserSettings;

import base.BaseActivity;

import java.util.Objects;

public class CancelAccountActivity extends BaseActivity {

    public ShapeEditText phoneEditText;
    public AppCompatEditText codeEditText;
    public CountdownView  getCodeCountdown;
    public ShapeButton cancelButton;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_cancel_account;
    }

    @Override
    public void initView() {
        // The four views are looked up once here. onClick compares the clicked view by reference
        // against these fields, so they must be set before any click arrives.
        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        getCodeCountdown = findViewById(R.id.tv_get_code);
        cancelButton = findViewById(R.id.btn_cancel);

        setOnClickListener(getCodeCountdown, cancelButton);

        // Both input fields are registered with InputTextManager, with cancelButton set as its
        // main view.
        InputTextManager.Builder builder = new InputTextManager.Builder(this);
        builder.textViews.add(phoneEditText);
        builder.textViews.add(codeEditText);
        builder.mainView = cancelButton;
        builder.build();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // An empty phone number gets its own prompt before the regex test. A non-empty number that
        // fails R.string.regex_phone_number gets the shared input-error message instead.
        if (view == getCodeCountdown) {
            // 发送验证码到手机号
            String phoneNumber = Objects.requireNonNull(phoneEditText.getText()).toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                toast("请输入手机号");
            } else if (phoneNumber.matches(getString(R.string.regex_phone_number))) {
                requestVerifyCode(phoneNumber);
            } else {
                toast(getString(R.string.common_phone_input_error));
            }
            // Ends handling here so the cancel-button branch below is never reached for the
            // countdown view.
            return;
        }

        if(view == cancelButton){
            // requireNonNull throws a NullPointerException if an EditText returns null text,
            // rather than carrying on with an empty string.
            String phoneNumber = Objects.requireNonNull(phoneEditText.getText()).toString();
            String code = Objects.requireNonNull(codeEditText.getText()).toString();

            if (TextUtils.isEmpty(phoneNumber)) {
                toast("请输入手机号");
            } else if (phoneNumber.matches(getString(R.string.regex_phone_number))) {
                // 验证码输入校验
                if(!TextUtils.isEmpty(code)){
                    // Reached only when the phone number matches the regex and the code is
                    // non-empty.
                    showCancelConfirmDialog(phoneNumber, code);
                }else{
                    toast("请输入验证码");
                }
            } else {
                toast(getString(R.string.common_phone_input_error));
            }
        }
    }


    /**
     * 弹出注销账号确认弹窗
     *
     * @param phoneNumber 手机号
     * @param code        验证码
     */
    public final void showCancelConfirmDialog(String phoneNumber, String code) {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
        builder.titleView.setText("您确定要注销您的账号吗？");
        builder.messageView.setText("请注意，一旦注销账号，您将失去对账号内所有信息和功能的访问权限。如果您确定要继续，请点击确认注销。");
        // onConfirmCancel is bound to the confirm button and the static dismissDialog to the
        // cancel button. Both match the (DialogInterface, int) listener shape.
        builder.setConfirmText("确认注销", this::onConfirmCancel)
                .setCancelText("取消", CancelAccountActivity::dismissDialog)
                .show();
    }

    /**
     * 发送验证码到用户输入的手机号
     */
    public final void requestVerifyCode(String phoneNumber){
        new PostRequest(this)
                .api(new GetCodeApi().setMobile(phoneNumber))
                .request(new HttpCallback<HttpData<GetCodeApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<GetCodeApi.Bean> data) {
                        toast("获取验证码成功");
                        // The countdown is started only inside onSucceed, so a failed request
                        // leaves it unstarted.
                        getCodeCountdown.start();
                    }
                });
    }

    private void onConfirmCancel(DialogInterface dialogInterface, int i) {
        // The dialog is closed first. The stored user is then cleared before LoginActivity is
        // started and its class is passed to finishOthers.
        dialogInterface.dismiss();
        toast("注销成功");
        UserSettings.getInstance().clearUser();
        startActivity(LoginActivity.class);
        AppInstance.getInstance().finishOthers(LoginActivity.class);
    }

    /**
     * Static so it can serve as a method reference for the dialog's cancel button. It only closes
     * the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
