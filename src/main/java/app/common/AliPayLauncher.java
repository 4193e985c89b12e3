/*
 * Each of the three entry points posts one request and, on success, opens AliPayActivity with the
 * returned trade number and AliPay url plus the caller's payType. The follow-project call sends a
 * project and a scenic area, and the server creates the order from them. The multipoint call sends
 * an order number with its project, and the order call sends only the number. Requests are tied to
 * the activity through PostRequest and HttpCallback, and failures are left to HttpCallback's
 * default handling.
 */
package app.common;

import com.renrifen.uav.http.api.AliPayFollowProjectApi;
import com.renrifen.uav.http.api.AliPayMultipointProjectApi;
import com.renrifen.uav.http.api.AliPayOrderNumApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;

import base.BaseActivity;
import callback.HttpCallback;
import request.PostRequest;

/**
 * 支付宝支付: asks the server for the AliPay order string of an order, then opens the AliPay
 * screen. payType names the screen that pays; the AliPay screen echoes it in the pay result event
 * (app.model.FlagCountHolder count).
 */
public final class AliPayLauncher {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private AliPayLauncher() {
    }

    /** Creates the order of a follow-shoot project and pays it. */
    public static void startAliPayFollowProject(BaseActivity activity, String projectId, String scenicAreaId, int payType) {
        new PostRequest(activity)
                .api(new AliPayFollowProjectApi().setProjectId(projectId).setScenicAreaId(scenicAreaId))
                .request(new HttpCallback<HttpData<AliPayFollowProjectApi.ResultBean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<AliPayFollowProjectApi.ResultBean> data) {
                        // A success with a null data body ends the flow here with no screen and no
                        // message.
                        AliPayFollowProjectApi.ResultBean result = data.getData();
                        if (result != null) {
                            AliPayActivity.start(activity, result.getTradeNo(), result.getAlipayUrl(), payType);
                        }
                    }
                });
    }

    /** Pays an order of a multipoint (self-shoot) project. */
    public static void startAliPayMultipointProject(BaseActivity activity, String projectId, String scenicAreaId,
                                                    String orderNumber, int payType) {
        new PostRequest(activity)
                .api(new AliPayMultipointProjectApi().setProjectId(projectId).setScenicId(scenicAreaId)
                        .setOrderNumber(orderNumber))
                .request(new HttpCallback<HttpData<AliPayMultipointProjectApi.ResultBean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<AliPayMultipointProjectApi.ResultBean> data) {
                        AliPayMultipointProjectApi.ResultBean result = data.getData();
                        if (result != null) {
                            AliPayActivity.start(activity, result.getTradeNo(), result.getAlipayUrl(), payType);
                        }
                    }
                });
    }

    /** Pays an order that exists, by its number. */
    public static void startAliPayOrder(BaseActivity activity, String orderNumber, int payType) {
        new PostRequest(activity)
                .api(new AliPayOrderNumApi().setOrderNumber(orderNumber))
                .request(new HttpCallback<HttpData<AliPayOrderNumApi.ResultBean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<AliPayOrderNumApi.ResultBean> data) {
                        // Same handling as the other two calls: nothing opens unless the body
                        // carries a result.
                        AliPayOrderNumApi.ResultBean result = data.getData();
                        if (result != null) {
                            AliPayActivity.start(activity, result.getTradeNo(), result.getAlipayUrl(), payType);
                        }
                    }
                });
    }
}
