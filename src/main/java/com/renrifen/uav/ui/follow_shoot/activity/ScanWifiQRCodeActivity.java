/*
 * Runs a ZXing camera scanner. Any decoded text that contains a semicolon is handed to
 * ConnectWifiActivity and this page closes; other text gets a toast and scanning restarts. The
 * camera starts in onStart and stops in onStop. A dark-scene tip is added to or removed from the
 * scan box text, and the title bar's right button opens the recent-files list instead.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.os.Vibrator;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hjq.bar.TitleBar;
import com.renrifen.uav.R;

import base.BaseActivity;

import app.common.LogUtils;

/**
 * @desc: 扫描wifi二维码页面
 */
public class ScanWifiQRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    public static final String TAG = ScanWifiQRCodeActivity.class.getSimpleName();
    public ZXingView zxingView;

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_scan_wifi_qrcode;
    }

    @Override
    public void initView() {
        zxingView = findViewById(R.id.zxing_view);
        zxingView.setDelegate(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        startActivity(RecentTransmitFileActivity.class);
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        LogUtils.logDebug(TAG, "result:" + result);
        //校验是否正确热点二维码
        if (result.contains(";")) {
            ConnectWifiActivity.launch(this, result);
            finish();
        } else {
            toast("请扫描正确的二维码");
            // Preview and spotting are started again so the user can scan another code.
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();

        }
    }

    /**
     * 检查是否处理环境过暗
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zxingView.getScanBoxView().getTipText();
        if (isDark) {
            // Repeated dark callbacks append the tip only once.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                zxingView.getScanBoxView().setTipText(tipText + "\n" + "环境过暗，请打开闪光灯");
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                // Cuts the text where the tip begins, so a text made of X, a newline and the
                // warning turns back into X.
                String finalTipText = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
                zxingView.getScanBoxView().setTipText(finalTipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        //打开相机失败
        LogUtils.logDebug(TAG, "打开相机出错");

    }

    public final void vibrate() {
        //震动效果
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //震动，传入震动的执行的时间进行服务，参数是毫秒
        vibrator.vibrate(200);
    }

    @Override
    public void onStart() {
        super.onStart();
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        zxingView.stopCamera();
        // The camera is stopped before the activity's own onStop runs.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

}
