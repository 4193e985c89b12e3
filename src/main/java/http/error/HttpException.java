/*
 * Exception for failed HTTP requests that stores the server's returned HttpData next to the
 * message and optional cause, so error handlers can read the response through getHttpData.
 */
package http.error;

import com.renrifen.uav.http.model.HttpData;

import androidx.annotation.NonNull;


/**
 * desc   : Http 请求异常类
 */
public final class HttpException extends httpexception.HttpException {

    /** 错误返回的数据 */
    private final HttpData<?> mData;

    public HttpException(String msg, HttpData<?> data) {
        super(msg);
        mData = data;
    }

    public HttpException(String msg, Throwable throwable, HttpData<?> data) {
        super(msg, throwable);
        mData = data;
    }

    /**
     * 获取服务器返回的数据
     */
    @NonNull
    public HttpData<?> getHttpData() {
        return mData;
    }
}
