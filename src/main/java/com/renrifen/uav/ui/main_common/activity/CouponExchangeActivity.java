/*
 * Lets the user enter a coupon code, sends it to the exchange API and shows the outcome in a
 * dialog. The click handler trims the code and ignores empty input, then exchangeCoupon posts it.
 * Success and failure both end in showExchangeResult, which closes the page only after a success
 * dialog is dismissed.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.common.widget.view.ClearEditText;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.http.api.CouponExchangeApi;
import com.renrifen.uav.http.model.HttpData;

import dialog.ExchangeResultDialog;

import callback.HttpCallback;

import request.PostRequest;

import manager.InputTextManager;

public class CouponExchangeActivity extends BaseActivity  {

    private ClearEditText codeInput;
    private ShapeButton exchangeButton;
    private TextView tipView;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_coupon_exchange;
    }

    @Override
    public void initView() {
        codeInput = findViewById(R.id.et_code);
        exchangeButton = findViewById(R.id.btn_exchange);
        tipView = findViewById(R.id.tv_coupon_tip);
        setOnClickListener(R.id.btn_exchange);
        InputTextManager.Builder builder = new InputTextManager.Builder(this);
        builder.textViews.add(codeInput);
        builder.mainView = exchangeButton;
        builder.build();
    }

    @Override
    public void initData() {

        // The tip string is parsed as HTML in compact mode so its markup shows as styled text
        // rather than literal tags.
        Spanned style = Html.fromHtml(getResources().getString(R.string.coupon_exchange_tip_bold), Html.FROM_HTML_MODE_COMPACT);
        tipView.setText(style);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exchange) {
            // Whitespace is trimmed first, so a code made only of spaces sends no request.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            hideKeyboard(exchangeButton);
            exchangeCoupon(code);
        }
    }

    private void exchangeCoupon(String code) {
        new PostRequest(this).api(new CouponExchangeApi().setCode(code))
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // When the server returns text, it is shown above the success line; a
                        // missing body still counts as success and shows generic coupon text.
                        if (result != null && result.getData() != null) {
                            showExchangeResult(true,result.getData()  +"\n兑换成功");
                        }else {
                            showExchangeResult(true,"优惠券\n兑换成功");

                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The exception message becomes the dialog text, so the failure dialog
                        // shows whatever the HTTP layer reported.
                        showExchangeResult(false, e.getMessage());

                    }
                });
    }

    private void showExchangeResult(boolean success,String result) {

        ExchangeResultDialog.Builder builder = new ExchangeResultDialog.Builder(this, success, result);
        // Dismissing after a success closes the page; after a failure the page stays open so
        // another code can be entered.
        builder.dismissListeners.add(dialog -> {
            if (success) {
                finish();
            }
        });
        builder.show();

    }
}
