package http.error;

import eb.d_2;

/**
 * desc   : Http 请求异常类
 */
public final class SimpleHttpException extends d_2 {

    /**
     * Same base type as HttpException, but carries no server response data.
     */
    public SimpleHttpException(String msg) {
        super(msg);
    }

    public SimpleHttpException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
