/*
 * Takes a semicolon-separated WiFi message, splits it into name, password and transfer info, shows
 * them and asks WifiConnector to join that network. Each time a network becomes available, or the
 * 2-second poll runs, the active WiFi SSID is compared with the name, and a match opens the file
 * transfer page with the transfer info and closes this one. If joining fails, or the copy button
 * is pressed, the password goes to the clipboard and the system WiFi settings open, and polling
 * starts when the page resumes after that. The socket is connected on entry.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import base.BaseActivity;


import app.common.WifiConnector;

import app.websocket.SocketManager;

/**
 * 连接wifi
 *
 */
public class ConnectWifiActivity extends BaseActivity {

    /**
     * The intent extra holding the raw name;password;info message.
     */
    public static final String EXTRA_WIFI_MSG = "key_int_wifi_msg";
    public String wifiMsg;
    public String wifiName;
    public String wifiPassword;
    // 传输文件的信息，连接无线后，使用该字段
    public String transmitInfo;
    public TextView nameView;
    public TextView passwordView;
    public ShapeButton copyButton;
    public Handler handler = new Handler();
    /**
     * Set once the WiFi settings have been opened. Only then does onResume start polling.
     */
    public boolean settingsOpened = false;
    public Runnable pollWifiRunnable;

    public static void launch(BaseActivity activity, String wifiMsg) {
        Intent intent = new Intent(activity, ConnectWifiActivity.class);
        intent.putExtra(EXTRA_WIFI_MSG, wifiMsg);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_connect_wifi;
    }

    @Override
    public void initData() {
        // wifiMsg is filled in initView, so initView has to run first.
        if (TextUtils.isEmpty(wifiMsg)) {
            toast("WiFi信息获取失败");
        } else {
            parseWifiInfo(wifiMsg);
        }
    }

    @Override
    public void initView() {
        wifiMsg = getString(EXTRA_WIFI_MSG);
        nameView = findViewById(R.id.tv_name);
        passwordView = findViewById(R.id.tv_password);
        copyButton = findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(this::onCopyClick);
        // Reposts itself every 2000 ms. It stops once checkWifiConnection has finished the page on
        // a match, or once handler is null.
        pollWifiRunnable = new Runnable() {
            @Override
            public void run() {
                // 开启定时器轮询wifi是否重新连接
                checkWifiConnection();
                // 循环定时器
                if (handler != null && !isFinishing()) {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        // The socket connects on entry; the back key lets go of the hotspot and opens it again.
        SocketManager.INSTANCE.connect();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SocketManager.INSTANCE.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A callback already queued would run once more and open the transfer again: drop it.
        if (handler != null) handler.removeCallbacks(pollWifiRunnable);
        // Both fields are nulled so the poller stops reposting and onResume does nothing after
        // destroy.
        pollWifiRunnable = null;
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts 1 s after the return from settings, giving the system time to finish
        // joining.
        if (settingsOpened) {
            // Each return from the settings restarts the one poller rather than adding another
            if (handler != null) handler.removeCallbacks(pollWifiRunnable);
            if (handler != null) handler.postDelayed(pollWifiRunnable, 1000);
        }
    }

    /**
     * 判断是否连接上了wifi
     */
    public final void checkWifiConnection() {
        // Does nothing until parseWifiInfo has set a name, so a malformed message never matches.
        if (TextUtils.isEmpty(wifiName)) return;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // Mobile data, or no active network, means the phone has not joined the target network
            // yet.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //   当前连接的是WIFI网络
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    // getSSID returns a UTF-8 name wrapped in double quotes, so the quoted name is
                    // compared. For example, a wifiName of Foo is reported as "Foo" with
                    // the quotes.
                    if (ssid.equals("\"" + wifiName + "\"")) {
                        if (handler != null) handler.removeCallbacks(pollWifiRunnable);
                        // The poller is removed first, so a pending run cannot open the transfer
                        // page a second time.
                        WifiFileTransmitActivity.start(this, transmitInfo);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 解析wifi基本信息
     */
    public final void parseWifiInfo(String msg) {
        // The message must split into exactly three parts. For example, Net;pw;info gives three.
        // Net;pw; gives only two, because split drops trailing empty parts, and a name containing
        // a semicolon gives four; both fail.
        String[] msgs = msg.split(";");
        if (msgs.length != 3) {
            toast("WiFi信息获取失败");
            return;
        }
        wifiName = msgs[0];
        wifiPassword = msgs[1];
        transmitInfo = msgs[2];
        nameView.setText(String.format("WiFi名称：%s", wifiName));
        passwordView.setText(String.format("WiFi密码：%s", wifiPassword));
        // 名称与密码都获取到后启用复制按钮
        if (!TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPassword)) {
            copyButton.setEnabled(true);
        }
        // 自动连接wifi
        WifiConnector.getInstance(this).setCallback(new WifiConnector.Callback() {
            @Override
            public void onNetworkAvailable(Network network) {
                // The callback is posted to the UI thread before the SSID check, which may finish
                // the page.
                runOnUiThread(ConnectWifiActivity.this::checkWifiConnection);
            }

            @Override
            public void onNetworkFailed() {
                // 连接失败
                // 自动复制密码，打开wifi设置让用户自己添加
                toast("密码已复制到剪切板");
                // On failure the user adds the network by hand: the password is copied, and the
                // settings page opens.
                copyToClipboard(wifiPassword);
            }

        });
        // Joining is attempted right after parsing. The callback is set first so no result is
        // missed.
        WifiConnector.getInstance(this).connect(wifiName, wifiPassword);
    }

    private void onCopyClick(View view) {
        // An empty password is neither copied nor leads to the settings page.
        if (!TextUtils.isEmpty(wifiPassword)) {
            toast("密码已复制到剪切板");
            copyToClipboard(wifiPassword);
        }

    }

    /**
     * 复制密码到剪切板
     */
    public final void copyToClipboard(String password) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", password);
        clipboardManager.setPrimaryClip(clipData);
        // 转到wifi设置页
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        settingsOpened = true;
    }
}
