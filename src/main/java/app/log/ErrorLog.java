/*
 * Appends the exception's message to the caller's builder, which stays changed, and logs the
 * combined text at error level under the given tag.
 */
package app.log;

import com.tencent.mm.opensdk.utils.Log;

public final class ErrorLog {
    public static void logError(Exception exception, StringBuilder message, String LOG_TAG) {
        String exMsg = exception.getMessage();
        message.append(exMsg);
        String msg = message.toString();
        Log.e(LOG_TAG, msg);
    }
}
