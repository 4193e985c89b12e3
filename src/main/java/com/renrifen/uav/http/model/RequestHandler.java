/*
 * Turns a raw OkHttp response into the caller's object through three checks: the HTTP status, the
 * JSON parsing, then the envelope's code. Each failing step throws, so the caller gets either a
 * parsed object or an exception.
 */
package com.renrifen.uav.http.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import http.error.HttpException;
import http.error.SimpleHttpException;
import okhttp3.Response;

/**
 * 请求处理类: reads a response as the callback's type; a failure envelope becomes an
 * {@link HttpException} carrying the server's message and data.
 */
public final class RequestHandler implements httpconfig.RequestHandler {

    private final Gson gson = new Gson();

    @Override
    public Object requestSucceed(Response response, Type type) throws Exception {
        // A non-2xx status stops here, before the body is read.
        if (!response.isSuccessful()) {
            throw new SimpleHttpException("服务器响应异常，请稍后再试（" + response.code() + "）");
        }
        String text = response.body() == null ? "" : response.body().string();
        Object result;
        try {
            result = gson.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new SimpleHttpException("数据解析异常，请稍后再试", e);
        }
        // Only envelopes are checked; a result of any other type is returned whatever it contains.
        if (result instanceof HttpData && !((HttpData<?>) result).isRequestSucceed()) {
            HttpData<?> data = (HttpData<?>) result;
            throw new HttpException(data.getMessage(), data);
        }
        return result;
    }

    @Override
    public Exception requestFail(Exception e) {
        return e;
    }
}
