/*
 * Built when OkHttp fails a call that is already canceled.
 */
package httpexception;

/** Stand-in for EasyHttp's cancel failure (not served): the request was stopped by the app. */
public final class CancelException extends HttpException {

    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
