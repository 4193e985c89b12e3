/*
 * One static timestamp is shared by every caller, and 0 means no first press is pending;
 * elapsedRealtime is not affected by wall-clock changes.
 */
package helper;

import android.os.SystemClock;

/** 双击返回: tells whether a back press follows the previous one within two seconds. */
public final class BackPressHelper {

    private static final long INTERVAL = 2000;

    private static long lastPressTime;

    private BackPressHelper() {
    }

    /** True for the second press within the interval; a first press starts it anew. */
    public static boolean isSecondPress() {
        long now = SystemClock.elapsedRealtime();
        // A second press within two seconds clears the timestamp, so a third press counts as a new
        // first press.
        if (lastPressTime != 0 && now - lastPressTime < INTERVAL) {
            lastPressTime = 0;
            return true;
        }
        lastPressTime = now;
        return false;
    }
}
