/*
 * WeChat Open SDK callback activity. On creation or a new intent it hands the intent to the SDK,
 * which calls back onReq or onResp on this same object. An auth response with success broadcasts
 * the returned code to this app's login receiver, while cancel, denial or any other error shows a
 * toast.
 */
package com.renrifen.uav.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrifen.uav.ui.main_common.activity.LoginActivity;

import androidx.annotation.Nullable;

import com.hjq.toast.Toaster;

/**
 * 微信回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";
    public IWXAPI api;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API handle is created once here and reused by onNewIntent, so handleIntent there
        // relies on onCreate having run first.
        api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            final Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //判断是否为微信授权的请求 (type 1: SendAuth)
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

            String result = "";
            switch (resp.errCode) {
                //发送成功
                case BaseResp.ErrCode.ERR_OK:
                    String code = ((SendAuth.Resp) resp).code;
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(LoginActivity.WECHAT_LOGIN_ACTION);
                    // Limiting the broadcast to this package keeps the login code from reaching
                    // receivers in other apps.
                    broadcastIntent.setPackage(getPackageName());
                    broadcastIntent.putExtra("key_in_wechat_login_code", code);

                    sendBroadcast(broadcastIntent);
                    break;
                //发送取消
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "用户取消登录";
                    Toaster.show(result);
                    break;
                //发送被拒绝
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "用户拒绝授权";
                    Toaster.show(result);
                    break;
                default:
                    result = "登录失败";
                    Toaster.show(result);
                    break;
            }

        }
        // Runs after every response, whatever its type or error code.
        finish();
    }
}
