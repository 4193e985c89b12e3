/*
 * Built for any other OkHttp I/O failure.
 */
package httpexception;

/** Stand-in for EasyHttp's network failure (not served): the server could not be reached. */
public final class NetworkException extends HttpException {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
