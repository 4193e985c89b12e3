/*
 * Base of the cancel and network failures that the requests build.
 */
package httpexception;

/** Stand-in for EasyHttp's base request exception (not served). */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
