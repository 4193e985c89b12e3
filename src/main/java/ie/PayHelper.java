/*
 * Both entry points send one request for pay parameters and, on success, funnel into pay, which
 * picks the pay screen. startPay works from an existing order number, while startPayWithCoupon has
 * the server create the order first. The pay screens then take over, and the result comes back as
 * an event carrying payLocation, which lets the caller recognise its own payment.
 */
package ie;

import androidx.core.util.Consumer;

import com.renrifen.uav.entity.PayParamsEntity;
import com.renrifen.uav.http.api.CreateOrderPayApi;
import com.renrifen.uav.http.api.OrderNumPayApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.ui.main_common.activity.AliPayActivity;
import com.renrifen.uav.ui.main_common.activity.WechatPayActivity;

import base.BaseActivity;
import callback.HttpCallback;
import request.PostRequest;

/**
 * 支付: asks the server for the pay parameters of an order, then opens the pay screen of the
 * chosen way (payType 1 AliPay, 2 WeChat Pay). payLocation names the screen that pays; the pay
 * screens echo it in the pay result event (app.model.FlagCountHolder count).
 */
public final class PayHelper {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    private PayHelper() {
    }

    /** Pays an order that exists. */
    public static void startPay(BaseActivity activity, String orderNumber, int payLocation, int payType) {
        new PostRequest(activity)
                .api(new OrderNumPayApi().setOrderNumber(orderNumber).setPayType(payType))
                .request(new HttpCallback<HttpData<PayParamsEntity>>(activity) {
                    @Override
                    public void onSucceed(HttpData<PayParamsEntity> data) {
                        pay(activity, data.getData(), payLocation, payType);
                    }
                });
    }

    /**
     * Creates the order of a project, with the coupon chosen (if any), and pays it; onOrderCreated
     * hears the new order's number first.
     */
    public static void startPayWithCoupon(BaseActivity activity, String projectId, String scenicId, String couponRecordId,
                                          int payLocation, int payType, Consumer<String> onOrderCreated) {
        new PostRequest(activity)
                .api(new CreateOrderPayApi().setProjectId(projectId).setScenicAreaId(scenicId)
                        .setCouponRecordId(couponRecordId).setPayType(payType))
                .request(new HttpCallback<HttpData<PayParamsEntity>>(activity) {
                    @Override
                    public void onSucceed(HttpData<PayParamsEntity> data) {
                        PayParamsEntity params = data.getData();
                        // The order number is reported before the pay screen opens. When no
                        // parameters came back, neither the callback nor a pay screen runs.
                        if (params != null && onOrderCreated != null) {
                            onOrderCreated.accept(params.getOrderNumber());
                        }
                        pay(activity, params, payLocation, payType);
                    }
                });
    }

    private static void pay(BaseActivity activity, PayParamsEntity params, int payLocation, int payType) {
        // Missing parameters only produce a toast; no pay screen opens and nothing is posted from
        // here.
        if (params == null) {
            activity.toast("支付信息获取失败");
        } else if (payType == PAY_TYPE_WECHAT) {
            // WeChat needs the full set of signed request fields plus the trade number, while
            // AliPay needs only the trade number and its pay url.
            WechatPayActivity.start(activity, params.getAppId(), params.getPartnerId(), params.getPrepayId(),
                    params.getPackageValue(), params.getNonceStr(), params.getTimeStamp(), params.getSign(),
                    params.getTradeNo(), payLocation);
        } else {
            AliPayActivity.start(activity, params.getTradeNo(), params.getAlipayUrl(), payLocation);
        }
    }
}
