/*
 * Shows a server-priced order for one project, lets the user pick a coupon and a payment method,
 * and starts payment. initView reads the intent extras and binds the views, and initData then
 * calls loadOrder, so the extras must be read first. loadOrder posts SubmitOrderApi and fills
 * orderEntity and the price views. A coupon choice or a newly created order changes the shared ids
 * and calls loadOrder again. Paying goes through PayHelper, or through ZeroOrderApi when an
 * existing order costs nothing, and the screen closes when a FlagCountHolder event reports the
 * outcome.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.SubmitOrderEntity;
import com.renrifen.uav.http.api.SubmitOrderApi;
import com.renrifen.uav.http.api.ZeroOrderApi;
import com.renrifen.uav.http.model.HttpData;

import callback.HttpCallback;

import base.BaseActivity;

import request.PostRequest;

import constant.ProjectType;

import app.model.FlagCountHolder;

import app.common.DensityUtils;
import ie.PayHelper;

import com.bumptech.glide.Glide;

import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderSubmitActivity extends BaseActivity {
    public static final String EXTRA_PROJECT_ID = "project_id";
    public static final String EXTRA_SCENIC_ID = "scenic_id";
    public static final String EXTRA_ORDER_NUMBER = "order_number";
    public static final String EXTRA_PAY_LOCATION = "pay_location";
    public static final String EXTRA_PROJECT_TYPE = "project_type";

    /**
     * Filled from the intent in initView. loadOrder sends them, and onOrderCreated later replaces
     * orderNumber with the number of a freshly created order.
     */
    private String projectId;
    private String scenicId;
    private String orderNumber;
    private int payLocation;
    private int projectType;
    /**
     * Holds the coupon that a different selection replaced. loadOrder sends it with every request,
     * even when it is still null.
     */
    private String oldCouponId;
    /**
     * Set by a coupon selection, or by a server response whose coupon record id is not 0.
     * loadOrder sends it only when it is non-empty.
     */
    private String couponRecordId;

    private ShapeableImageView projectImage;
    private TextView nameText;
    private TextView priceText;
    private TextView couponNameText;
    private TextView discountPriceText;
    private TextView payPriceText;
    private ShapeButton payButton;
    private AppCompatImageView wechatPaySelect;
    private AppCompatImageView aliPaySelect;

    /**
     * Starts at 2, the value a click on the rl_wechat_pay row sets, so that row is the default
     * method. The rl_ali_pay row sets 1.
     */
    private int payType = 2;

    /**
     * Null before the first response, while any loadOrder request is in flight, and after a
     * failure. The pay click checks it before paying.
     */
    private SubmitOrderEntity orderEntity;

    /**
     * Puts no order number extra, so a pay click takes the branch that creates the order.
     * startForOrder adds the number of an existing order.
     */
    public static void startForProject(Context context, String projectId, String scenicId, int payLocation, int projectType) {
        Intent intent = new Intent(context, OrderSubmitActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_SCENIC_ID, scenicId);
        intent.putExtra(EXTRA_PAY_LOCATION, payLocation);
        intent.putExtra(EXTRA_PROJECT_TYPE, projectType);

        // Any context that is not a BaseActivity, such as an application context, gets
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
        // an activity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void startForOrder(Context context, String projectId, String scenicId, String orderNumber, int payLocation, int projectType) {
        Intent intent = new Intent(context, OrderSubmitActivity.class);
        intent.putExtra(EXTRA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_SCENIC_ID, scenicId);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        intent.putExtra(EXTRA_PAY_LOCATION, payLocation);
        intent.putExtra(EXTRA_PROJECT_TYPE, projectType);

        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_order_submit;
    }

    @Override
    public void initData() {
        loadOrder();
    }

    @Override
    public void initView() {

        projectId = getString(EXTRA_PROJECT_ID);
        scenicId = getString(EXTRA_SCENIC_ID);
        orderNumber = getString(EXTRA_ORDER_NUMBER);
        payLocation = getInt(EXTRA_PAY_LOCATION);
        projectType = getInt(EXTRA_PROJECT_TYPE);

        projectImage = findViewById(R.id.iv_project);
        nameText = findViewById(R.id.tv_name);
        priceText = findViewById(R.id.tv_price);
        couponNameText = findViewById(R.id.tv_coupon_name);
        discountPriceText = findViewById(R.id.tv_discount_price);
        payPriceText = findViewById(R.id.tv_pay_price);
        payButton = findViewById(R.id.btn_pay);
        wechatPaySelect = findViewById(R.id.iv_wechat_pay_select);
        aliPaySelect = findViewById(R.id.iv_ali_pay_select);

        setOnClickListener(R.id.rl_coupon, R.id.btn_pay, R.id.rl_wechat_pay, R.id.rl_ali_pay);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_coupon) {
            // The selection screen reports its result through onCouponSelected.
            CouponSelectActivity.start(this, scenicId, projectId, projectType, orderNumber, this::onCouponSelected);
        } else if (view.getId() == R.id.rl_wechat_pay) {
            payType = 2;
            wechatPaySelect.setImageResource(R.mipmap.main_common_icon_pay_selected);
            aliPaySelect.setImageResource(R.mipmap.main_common_icon_pay_unselect);
        } else if (view.getId() == R.id.rl_ali_pay) {
            payType = 1;
            wechatPaySelect.setImageResource(R.mipmap.main_common_icon_pay_unselect);
            aliPaySelect.setImageResource(R.mipmap.main_common_icon_pay_selected);
        } else if (view.getId() == R.id.btn_pay) {
            // Stops a payment whose price is unknown, either because no load has succeeded or
            // because a reload is still running.
            if (orderEntity == null) {
                toast("订单信息获取失败");
                return;
            }
            // With an order number, a real pay of 0 settles the order through payFreeOrder, and
            // any other amount, for example 12.5, goes to PayHelper.startPay with the chosen
            // payType. Without a number, only FOLLOW and BEFORE projects can pay: they create the
            // order with the current coupon and pass its number to onOrderCreated. Any other
            // project type does nothing.
            if (!TextUtils.isEmpty(orderNumber)) {
                if (orderEntity.getRealPay() == 0) {
                    payFreeOrder();
                    return;
                }
                PayHelper.startPay(this, orderNumber, payLocation, payType);
            } else if (projectType == ProjectType.FOLLOW.getType() ||
                    projectType == ProjectType.BEFORE.getType()) {
                PayHelper.startPayWithCoupon(this, projectId, scenicId, couponRecordId, payLocation, payType, this::onOrderCreated);
            }
        }

    }

    /**
     * couponRecordId.equals needs a non-null argument. Example: the current id is "5" and "7" is
     * chosen, so oldCouponId becomes "5" and couponRecordId becomes "7". Choosing "5" again leaves
     * oldCouponId alone. The reload then overwrites the title with the server's coupon tips.
     */
    private void onCouponSelected(String title, String couponRecordId) {
        couponNameText.setText(title);
        if (!couponRecordId.equals(this.couponRecordId)) {
            oldCouponId = this.couponRecordId;
        }
        this.couponRecordId = couponRecordId;
        loadOrder();
    }

    /**
     * Keeps the new number so that later pay clicks take the existing-order branch, and reloads
     * the priced order.
     */
    private void onOrderCreated(String orderNumber) {
        this.orderNumber = orderNumber;
        loadOrder();
    }

    /**
     * Runs on the main thread for every FlagCountHolder posted on the bus, whatever its pay
     * location, including the events WechatPayActivity posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        toast(event.getEnabled() ? "支付成功" : "支付失败");
        finish();
    }

    public final void loadOrder() {
        SubmitOrderApi api = new SubmitOrderApi()
                .setProjectId(projectId)
                .setScenicId(scenicId)
                .setOrderNumber(orderNumber)
                .setOldCouponId(oldCouponId)
                .setType(projectType);
        // An empty id is left off, so the server decides on the coupon.
        if (!TextUtils.isEmpty(couponRecordId)) {
            api.setCouponRecordId(couponRecordId);
        }
        new PostRequest(this)
                .api(api)
                .request(new HttpCallback<HttpData<SubmitOrderEntity>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                        // Clearing the entity here makes a pay click during the reload show the
                        // failure toast instead of paying at a stale price.
                        orderEntity = null;
                    }

                    @Override
                    public void onSucceed(HttpData<SubmitOrderEntity> result) {
                        // A response without data disables paying and leaves the old texts on
                        // screen.
                        if (result.getData() != null) {
                            orderEntity = result.getData();
                            nameText.setText(orderEntity.getTitle());
                            Glide.with(getContext())
                                    .load(orderEntity.getImg())
                                    .transform(new RoundedCorners(DensityUtils.dpToPx(getContext(), 8.0F)))
                                    .placeholder(R.mipmap.main_common_img_load_failed_small)
                                    .into(projectImage);
                            priceText.setText(String.format(Locale.getDefault(), "￥%s", orderEntity.getPrice()));
                            couponNameText.setText(orderEntity.getCouponTips());
                            discountPriceText.setText(String.format(Locale.getDefault(), "-%s元", orderEntity.getDiscountAmount()));
                            // The real pay is shown with two decimals, for example 9.5 becomes
                            // "9.50元".
                            payPriceText.setText(String.format(Locale.getDefault(), "%.2f元", orderEntity.getRealPay()));
                            // A coupon record id of 0 keeps whatever id this screen already holds.
                            if (orderEntity.getCouponRecordId() != 0) {
                                couponRecordId = String.valueOf(orderEntity.getCouponRecordId());
                            }
                            payButton.setEnabled(true);
                        } else {
                            payButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Disables paying until a later load succeeds.
                        payButton.setEnabled(false);
                        orderEntity = null;
                    }
                });
    }

    /**
     * Only success is handled here. A failed request leaves the screen open, with HttpCallback's
     * default failure handling.
     */
    public final void payFreeOrder() {
        ZeroOrderApi api = new ZeroOrderApi()
                .setOrderNumber(orderNumber);
        new PostRequest(this)
                .api(api)
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        toast("支付成功");
                        // Posts the result so other screens waiting on payLocation see it. This
                        // activity leaves the bus first, so its own subscriber does not toast and
                        // finish a second time.
                        unregisterEventBus();
                        EventBus.getDefault().post(new FlagCountHolder(true, payLocation));
                        finish();
                    }
                });
    }
}
