/*
 * Copies the two values out of the raw map once, in the constructor; a null map or a missing key
 * leaves that field null.
 */
package com.renrifen.uav.entity;

import java.util.Map;

/**
 * 支付宝支付结果: the map that the cashier returns; resultStatus "9000" is a paid order.
 */
public class AliPayResult {

    private final String resultStatus;
    private final String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
