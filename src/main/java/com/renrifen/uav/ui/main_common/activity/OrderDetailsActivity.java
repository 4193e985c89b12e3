/*
 * Shows one order, fetched by its number, and lets the user pay for it or call the scenic spot's
 * manager. start() puts the number in the intent, initData reads it back, and loadOrderDetails
 * sends a GET request whose result lands in orderDetails and is drawn by bindOrderDetails.
 * bindOrderDetails writes to the view fields, so initViews must fill them before any order is
 * bound. For pending orders a CountDownTimer shows the time left and reloads the order when it
 * ends. A FlagCountHolder event with count 5, the same value passed to the pay launchers, also
 * reloads it, and onDestroy stops the timer.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.OrderDetailsEntity;
import com.renrifen.uav.http.api.OrderDetailsApi;
import com.renrifen.uav.http.model.HttpData;

import com.google.gson.Gson;

import constant.OrderStatus;

import request.GetRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.LogUtils;
import app.common.AliPayLauncher;

import app.model.FlagCountHolder;

import com.bumptech.glide.Glide;

import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.ThreadMode;

import base.BaseActivity;
import callback.HttpCallback;
import constant.OrderType;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Intent key shared by start() and initData. Both must use this same key, or the order number
     * arrives empty and loadOrderDetails only shows a toast.
     */
    public static final String EXTRA_ORDER_NUMBER = "orderNumber";

    /**
     * Starts this screen from another BaseActivity, carrying the order number as an extra. A null
     * or empty number is not checked here; loadOrderDetails reports it later with a toast.
     */
    public static void start(BaseActivity activity, String orderNumber) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra(EXTRA_ORDER_NUMBER, orderNumber);
        activity.startActivity(intent);
    }

    // 订单编号
    public String orderNumber;

    /**
     * Latest order from the server. It is null until the first request succeeds and is replaced on
     * each reload, so the click handlers and bindOrderDetails check it for null before use.
     */
    public OrderDetailsEntity orderDetails;

    public ConstraintLayout payRemainTimeLayout;
    public TextView remainTimeView;
    public TextView remainTimeTitleView;
    public ShapeableImageView projectImageView;
    public TextView projectNameView, shootingTimeView;
    public AppCompatImageView statusIconView;
    public TextView priceView;
    public TextView addressView;
    public ShapeLinearLayout billingStandardLayout;
    public TextView billingStandardView;
    public ShapeLinearLayout projectIntroLayout;
    public TextView projectIntroView;
    public ShapeLinearLayout projectContentLayout;
    public LinearLayout videoContentLayout, photoContentLayout;
    public ShapeLinearLayout promptLayout;
    public TextView validityPeriodView;
    public TextView applicableDateView;
    public TextView useRulesView;
    public TextView orderNumView;
    public TextView orderDateView;
    public TextView orderCountView;
    public TextView orderPhoneView;
    public TextView originalPriceView, orderPriceView;
    public RelativeLayout payLayout;

    // 支付剩余时间计时器
    public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_order_details;
    }

    @Override
    public void initView() {

        // bindOrderDetails writes to the fields set here, so these lookups must be done before any
        // order is bound.
        initViews();
    }

    public final void initViews() {
        payRemainTimeLayout = findViewById(R.id.cl_pay_remain_time);
        remainTimeView = findViewById(R.id.tv_remain_time);
        remainTimeTitleView = findViewById(R.id.tv_remain_time_title);
        projectImageView = findViewById(R.id.iv_project);
        projectNameView = findViewById(R.id.tv_name);
        shootingTimeView = findViewById(R.id.tv_shooting_time);
        statusIconView = findViewById(R.id.iv_status_icon);
        priceView = findViewById(R.id.tv_price);
        addressView = findViewById(R.id.tv_address);
        billingStandardLayout = findViewById(R.id.ll_billing_standard);
        billingStandardView = findViewById(R.id.tv_billing_standard);
        projectIntroLayout = findViewById(R.id.ll_project_intro);
        projectIntroView = findViewById(R.id.tv_project_introduction);

        projectContentLayout = findViewById(R.id.ll_project_content);
        videoContentLayout = findViewById(R.id.ll_content_video);
        photoContentLayout = findViewById(R.id.ll_photo_video);

        promptLayout = findViewById(R.id.ll_prompt);
        validityPeriodView = findViewById(R.id.tv_prompt_validity_period);
        applicableDateView = findViewById(R.id.tv_prompt_applicable_date);
        useRulesView = findViewById(R.id.tv_prompt_use_rules);

        orderNumView = findViewById(R.id.tv_order_num);
        orderDateView = findViewById(R.id.tv_order_date);
        orderCountView = findViewById(R.id.tv_order_count);
        orderPhoneView = findViewById(R.id.tv_order_phone);

        originalPriceView = findViewById(R.id.tv_order_original_price);
        orderPriceView = findViewById(R.id.tv_order_price);

        payLayout = findViewById(R.id.ll_pay);

        // Both the call row and the pay button go to onClick, which tells them apart by view id.
        setOnClickListener(R.id.ll_call, R.id.btn_pay);
    }

    @Override
    public void initData() {
        // Reads the number that start() stored. If it is missing, loadOrderDetails shows a toast
        // and sends no request.
        orderNumber = getString(EXTRA_ORDER_NUMBER);
        loadOrderDetails();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_call) {
            if (orderDetails == null) {
                toast("获取订单信息失败");
                return;
            }
            if (TextUtils.isEmpty(orderDetails.scenicSpotManagerPhone)) {
                toast("获取联系电话失败");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the manager's number filled in; the user
            // still places the call.
            intent.setData(Uri.parse("tel:" + orderDetails.scenicSpotManagerPhone));
            startActivity(intent);
        } else if (v.getId() == R.id.btn_pay) {
            if (orderDetails == null) {
                toast("获取订单信息失败");
                return;
            }
            int projectType = orderDetails.projectType;
            // The pay path depends on the project type. Fixed-point (SELF) orders go through the
            // multipoint launcher, which also needs the project and scenic area ids, while FLIGHT
            // and FOLLOW orders need only the order number. Any other type does nothing. The last
            // argument 5 is the count onMessageEvent waits for before it reloads.
            if (projectType == OrderType.SELF.getType()) {
                // 定点
                AliPayLauncher.startAliPayMultipointProject(
                        this, orderDetails.projectId, orderDetails.scenicAreaId, orderDetails.orderNumber, 5
                );
            } else if (projectType == OrderType.FLIGHT.getType() || projectType == OrderType.FOLLOW.getType()) {
                // 航拍
                // 定高跟拍
                AliPayLauncher.startAliPayOrder(this, orderDetails.orderNumber, 5);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A live timer would keep calling onTick and, at its end, loadOrderDetails on a destroyed
        // screen, so it is cancelled and dropped here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始计时
     */
    public final void startCountDown(long remainTime) {
        // With a second or less left no countdown is started, and the order is reloaded at once so
        // the server reports the new state. Example: 800 ms left reloads right away, while 1,500
        // ms starts a timer.
        if (remainTime <= 1000) {
            loadOrderDetails();
            return;
        }
        // Cancelling the old timer first keeps two timers from writing to the same text view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Counts down from remainTime in 1,000 ms steps, and remainTimeView shows the time left at
        // each tick.
        countDownTimer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are shown as whole minutes and seconds. For example,
                // 125,000 ms shows as 02:05 and 4,500,000 ms as 75:00.
                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60);
                remainTimeView.setText(formattedTime);
            }

            @Override
            public void onFinish() {
                // When time runs out the order is fetched again, and bindOrderDetails redraws it
                // with whatever status the server now reports.
                loadOrderDetails();
            }
        };
        countDownTimer.start();
    }

    /**
     * 获取订单信息
     */
    public final void loadOrderDetails() {
        if (TextUtils.isEmpty(orderNumber)) {
            toast("获取订单信息失败");
            return;
        }
        // Asynchronous GET for this order number. Only success is handled in this callback, so on
        // failure orderDetails and the views keep what the last bind set.
        new GetRequest(this).api(
                new OrderDetailsApi().setOrderNumber(orderNumber)
        )
                .request(new HttpCallback<HttpData<OrderDetailsEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<OrderDetailsEntity> data) {
                        // The whole screen is rebuilt from this object; a null result is caught by
                        // bindOrderDetails with a toast.
                        orderDetails = data.getData();
                        bindOrderDetails();
                    }
                });
    }

    /**
     * 展示订单信息
     */
    public final void bindOrderDetails() {
        // Also reached when a request succeeds but carries no data.
        if (orderDetails == null) {
            toast("获取订单信息失败");
            return;
        }
        // All three price fields start at orderAmount, and the status branches below may overwrite
        // them. Example: a pending fixed-point order with orderAmount 99 and limitedPrice 59,
        // inside its discount window, ends with 59, 59 and 0.00.
        priceView.setText(String.format("¥%s", orderDetails.orderAmount));
        originalPriceView.setText(String.format("¥%s", orderDetails.orderAmount));
        orderPriceView.setText(String.format("¥%s", orderDetails.orderAmount));
        // Each status changes only its own views. PAID changes nothing, so it keeps the shared
        // fields set below.
        // A reload may bring a status other than pending, so the pay bar, prompt and countdown of
        // the last bind go first.
        promptLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        payRemainTimeLayout.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (orderDetails.orderStatus == OrderStatus.WAIT_PAY.getStatus()) {
            // 待支付
            promptLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            // While the order is unpaid, the paid amount shows as zero.
            orderPriceView.setText(String.format("¥%s", "0.00"));
            if (orderDetails.projectType == OrderType.SELF.getType()) {
                // 定点优惠
                if (orderDetails.inDiscount == 1) {
                    // 在优惠限时
                    priceView.setText(String.format("¥%s", orderDetails.limitedPrice));
                    originalPriceView.setText(String.format("¥%s", orderDetails.limitedPrice));
                    if (TextUtils.isEmpty(orderDetails.createdAt)) {
                        // Without a creation time no deadline can be computed, so no countdown is
                        // shown.
                        payRemainTimeLayout.setVisibility(View.GONE);
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            // createdAt must match yyyy-MM-dd HH:mm:ss in the device's default
                            // time zone. A parse error hides the countdown.
                            Date date = dateFormat.parse(orderDetails.createdAt);
                            if (date != null) {
                                // The deadline is the creation time plus limitedMinute minutes.
                                // Example: created at 10:00:00 with limitedMinute 30 and now
                                // 10:20:00 leaves 600,000 ms, which counts down from 10:00.
                                long remainTime = date.getTime() + (orderDetails.limitedMinute * 60 * 1000) - System.currentTimeMillis();
                                if (remainTime > 0) {
                                    payRemainTimeLayout.setVisibility(View.VISIBLE);
                                    remainTimeTitleView.setText("距离限时优惠结束");
                                    startCountDown(remainTime);
                                } else {
                                    payRemainTimeLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (ParseException e) {
                            payRemainTimeLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Outside the discount window the price stays at orderAmount and no countdown
                    // is shown.
                    payRemainTimeLayout.setVisibility(View.GONE);
                }
            } else if (orderDetails.projectType == OrderType.FOLLOW.getType()) {
                // 定高跟拍
                if (TextUtils.isEmpty(orderDetails.createdAt)) {
                    payRemainTimeLayout.setVisibility(View.GONE);
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    try {
                        Date date = dateFormat.parse(orderDetails.createdAt);
                        if (date != null) {
                            // 定高跟拍的支付限制为20分钟
                            long remainTime = date.getTime() + (20 * 60 * 1000) - System.currentTimeMillis();
                            // Example: created at 10:00:00 and now 10:05:00 leaves 900,000 ms,
                            // which counts down from 15:00. Past the 20 minutes the countdown
                            // stays hidden.
                            if (remainTime > 0) {
                                payRemainTimeLayout.setVisibility(View.VISIBLE);
                                remainTimeTitleView.setText("距离结束");
                                startCountDown(remainTime);
                            } else {
                                payRemainTimeLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (ParseException e) {
                        payRemainTimeLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (orderDetails.orderStatus == OrderStatus.PAID.getStatus()) {
            // 已支付
        } else if (orderDetails.orderStatus == OrderStatus.CANCEL.getStatus()) {
            // 已取消
            statusIconView.setVisibility(View.VISIBLE);
            // Cancelled orders show their status icon and a paid amount of zero.
            statusIconView.setImageResource(R.mipmap.main_common_icon_order_details_status_cancel);
            orderPriceView.setText(String.format("¥%s", "0.00"));
        } else if (orderDetails.orderStatus == OrderStatus.FINISHED.getStatus()) {
            // 已完成
            statusIconView.setVisibility(View.VISIBLE);
            statusIconView.setImageResource(R.mipmap.main_common_icon_order_details_status_finish);
        } else if (orderDetails.orderStatus == OrderStatus.REFUND.getStatus()) {
            // 已退款
            statusIconView.setVisibility(View.VISIBLE);
            statusIconView.setImageResource(R.mipmap.main_common_icon_order_details_status_refund);
        }

        // 项目信息
        projectNameView.setText(orderDetails.projectName);
        // The image source depends on the project type and on whether projectImg is present. Every
        // branch shows the load-failed image while loading or in place of a missing image.
        RequestBuilder<Drawable> request;
        if (orderDetails.projectImg != null) {
            if (orderDetails.projectType == OrderType.FLIGHT.getType()) {
                Gson gson = new Gson();
                // For aerial projects projectImg holds a JSON array of image URLs, and only the
                // first one is shown. An empty array falls back to the failure image.
                List<String> images = gson.fromJson(orderDetails.projectImg, new TypeToken<List<String>>() {
                }.getType());
                if (images != null && images.size() > 0) {
                    request = Glide.with(getContext()).load(images.get(0)).placeholder(R.mipmap.main_common_img_load_failed_small);
                } else {
                    request = Glide.with(getContext()).load(R.mipmap.main_common_img_load_failed_small);
                }
            } else {
                // Other project types keep a single URL string in projectImg.
                String imageUrl = orderDetails.projectImg.getAsString();
                request = Glide.with(getContext()).load(imageUrl).placeholder(R.mipmap.main_common_img_load_failed_small);
            }
        } else {
            // With no image data the failure image itself is loaded.
            request = Glide.with(getContext()).load(R.mipmap.main_common_img_load_failed_small);
        }
        request.into(projectImageView);
        // 地址
        if (orderDetails.scenicSpotRegion != null) {
            // The address keeps its earlier text when scenicSpotRegion is absent.
            addressView.setText(orderDetails.scenicSpotRegion.address);
        }
        // 实际收费标准
        if (orderDetails.projectType == OrderType.FLIGHT.getType()) {
            // 航拍项目显示计费标准
            billingStandardLayout.setVisibility(View.VISIBLE);
            projectIntroLayout.setVisibility(View.VISIBLE);
            billingStandardView.setText(orderDetails.priceContent);
            // 航拍项目显示介绍
            projectIntroView.setText(orderDetails.projectContent);
        } else if (orderDetails.projectType == OrderType.SELF.getType()
                || orderDetails.projectType == OrderType.FOLLOW.getType()) {
            // 定点、定高跟拍项目显示项目内容
            projectContentLayout.setVisibility(View.VISIBLE);
            // Video rows go into videoContentLayout with file type 2, and photo rows go into
            // photoContentLayout with file type 1. Each section stays hidden when its list is null
            // or empty.
            // A reload binds the rows again, so the rows of the last bind go first (each list keeps
            // its title, its first child).
            videoContentLayout.removeViews(1, videoContentLayout.getChildCount() - 1);
            photoContentLayout.removeViews(1, photoContentLayout.getChildCount() - 1);
            // With no content object both sections stay empty after the old rows are cleared.
            if (orderDetails.projectAirPointContent != null) {
                List<OrderDetailsEntity.ProjectAirPointContentTypeBean> videoLst = orderDetails.projectAirPointContent.videoContent;
                if (videoLst != null && videoLst.size() > 0) {
                    videoContentLayout.setVisibility(View.VISIBLE);
                    for (OrderDetailsEntity.ProjectAirPointContentTypeBean bean : videoLst) {
                        // Type 2 makes addContentItem show each video's duration in seconds.
                        addContentItem(videoContentLayout, bean, 2);
                    }
                }
                List<OrderDetailsEntity.ProjectAirPointContentTypeBean> photoLst = orderDetails.projectAirPointContent.imageContent;
                if (photoLst != null && photoLst.size() > 0) {
                    photoContentLayout.setVisibility(View.VISIBLE);
                    for (OrderDetailsEntity.ProjectAirPointContentTypeBean bean : photoLst) {
                        // Type 1 makes each photo row show a fixed count of one.
                        addContentItem(photoContentLayout, bean, 1);
                    }
                }
            }
        }
        // 有效期
        validityPeriodView.setText(orderDetails.effectiveTime);
        // 游玩日期
        applicableDateView.setText(orderDetails.projectOperateTime);
        // 使用规则
        useRulesView.setText(orderDetails.useRuleMessage);
        // 订单编号
        orderNumView.setText(orderDetails.orderNumber);
        // 下单时间
        orderDateView.setText(orderDetails.createdAt);
        // 订单数量
        orderCountView.setText(String.valueOf(orderDetails.number));
        // 电话号码
        orderPhoneView.setText(orderDetails.phone);
    }

    /**
     * Inflates one content row, fills in its name and count, and appends it after any rows already
     * in layout. fileType 1 shows 1张, and any other value shows airPointDuration followed by 秒, so
     * a duration of 15 becomes 15秒.
     */
    public final void addContentItem(LinearLayout layout, OrderDetailsEntity.ProjectAirPointContentTypeBean data, int fileType) {
        // Inflated with no parent, so addView gives the row the layout's default layout
        // parameters.
        View itemView = getLayoutInflater().inflate(R.layout.main_common_layout_project_details_item_project_content_details, null);
        TextView itemNameView = itemView.findViewById(R.id.tv_item_name);
        TextView itemCountView = itemView.findViewById(R.id.tv_item_count);
        itemNameView.setText(data.airPointName);
        itemCountView.setText(fileType == 1 ? "1张" : String.format(Locale.getDefault(), "%s秒", data.airPointDuration));
        layout.addView(itemView);
    }

    /**
     * Runs on the main thread because it can reach the views through loadOrderDetails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        if (event.getEnabled()) {
            // Only count 5, the value the pay button hands to the launchers, triggers a reload.
            // Disabled events and other counts are ignored.
            if (event.getCount() == 5) {
                // 支付结果推送
                // 重新获取订单信息
                LogUtils.logDebug("支付", "订单详情页支付结果推送");
                loadOrderDetails();
            }
        }
    }
}
