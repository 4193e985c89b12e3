/*
 * Exception for failed HTTP requests that carries only a message and an optional cause, with no
 * response data.
 */
package http.error;


/**
 * desc   : Http 请求异常类
 */
public final class SimpleHttpException extends httpexception.HttpException {

    public SimpleHttpException(String msg) {
        super(msg);
    }

    public SimpleHttpException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
