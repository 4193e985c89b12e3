/*
 * The generic envelope a reply is parsed into; only code decides success, so a reply with code 200
 * counts as succeeded even when data is null.
 */
package com.renrifen.uav.http.model;

/**
 * 统一接口数据结构: {code, msg, data}
 *
 * @param <T> 数据类型
 */
public class HttpData<T> {

    /** The code of a successful request; any other code is a failure whose msg is shown. */
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == CODE_SUCCESS;
    }
}
