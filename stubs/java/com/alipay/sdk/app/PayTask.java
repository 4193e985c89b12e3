package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AliPay's cashier (the AliPay SDK and its payment service are not served; billing is
 * not rebuilt). Every payment answers unpaid (status "4000"); only a test's own call to
 * {@link #answerPaidForTest(boolean)} makes it answer paid ("9000").
 */
public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Runs the payment of the order string; keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // In this stub no cashier opens and nothing is charged. In the AliPay SDK, payV2 blocks
        // until the user finishes in the cashier.
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "no payment service: the order is not paid");
        }
        return result;
    }
}
