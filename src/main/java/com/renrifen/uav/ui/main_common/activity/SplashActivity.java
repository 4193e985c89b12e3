/*
 * Splash screen that waits for privacy consent and then, after a 1.5 second delay, opens the login
 * or home screen. On first use a privacy dialog is shown; agreeing, or having agreed on an earlier
 * launch, reports consent to the AMap location client and queues navigateNext on the handler that
 * onDestroy clears. navigateNext sends the user to login when the saved server host differs from
 * the current one or when the token or user id is missing, and to home otherwise.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import base.BaseActivity;

import com.amap.api.location.AMapLocationClient;
import com.common.widget.view.SlantedTextView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.renrifen.uav.R;
import com.renrifen.uav.http.model.RequestServer;

import app.common.UserSettings;

import dialog.PrivacyDialogs;

/**
 * des   启动页
 */
public final class SplashActivity extends BaseActivity {

    //调试标签
    public SlantedTextView debugLabel;
    // 延迟跳转
    public Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_splash;
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        // A launcher start that is not the task root means the app's task already holds
        // activities, so this extra splash finishes before super.onPreCreate runs.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(mainIntent.getAction())) {
                    finish();
                    return;
                }
            }
        }

        super.onPreCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        debugLabel.setText("release".toUpperCase());
        debugLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        debugLabel = findViewById(R.id.iv_splash_debug);
        // isFirstUse stays true until the user agrees; disagreeing keeps it true and closes the
        // screen, so the dialog appears again on the next launch.
        if (UserSettings.getInstance().isFirstUse()) {
            showPrivacyDialog();
        } else {
            acceptPrivacy();
        }

    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    @Deprecated
    public void onDestroy() {
        super.onDestroy();
        // A navigation still queued would open the next screen from a destroyed splash.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public final void showPrivacyDialog() {
        PrivacyDialogs.PrivacyBuilder builder = new PrivacyDialogs.PrivacyBuilder(this);
        builder.agreementListener = new PrivacyDialogs.PrivacyListener() {
            @Override
            public void onAgree() {
                UserSettings.getInstance().setFirstUse(false);
                acceptPrivacy();
            }

            @Override
            public void onDisagree() {
                UserSettings.getInstance().setFirstUse(true);
                finish();
            }
        };
        builder.show();
    }

    public final void acceptPrivacy() {
        // 隐私政策更新
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        // 延迟1500ms再跳转
        handler.postDelayed(this::navigateNext, 1500L);
    }

    private void navigateNext() {

        // A different server host means the saved session belongs to another server, so the user
        // data is cleared and the new host saved before sending the user to login.
        if (!UserSettings.getInstance().getLastIp().equals(new RequestServer().getHost())) {
            UserSettings.getInstance().clearUser();
            UserSettings.getInstance().setLastIp(new RequestServer().getHost());
            startActivity(LoginActivity.class);
            finish();
            return;
        }

        String token = UserSettings.getInstance().getUserToken();
        String userId = UserSettings.getInstance().getUserId();
        // A missing token or user id means there is no usable session, so login is shown instead
        // of home.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            startActivity(LoginActivity.class);
            finish();
        } else {
            HomeActivity.start(this);
            finish();
        }


    }
}
