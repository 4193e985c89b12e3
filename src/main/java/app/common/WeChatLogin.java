/*
 * Starts a WeChat login. The constructor creates and registers the SDK API object. login then
 * sends an authorization request with the user-info scope when the WeChat app is installed, and
 * shows a toast otherwise.
 */
package app.common;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.hjq.toast.Toaster;

public class WeChatLogin {
    public final IWXAPI wxApi;

    public WeChatLogin(Context context){
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void login() {
        if (wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            wxApi.sendReq(req);
        } else {

            Toaster.show("请先安装微信客户端");
        }
    }
}
