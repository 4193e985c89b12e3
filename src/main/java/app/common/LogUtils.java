/*
 * Each method sets a one-shot tag on Timber and logs at debug, info or error. The format variants
 * hand their arguments to Timber, which formats them with String.format.
 */
package app.common;

import timber.log.Timber;

/**
 * 日志工具: tagged logging through Timber; nothing is written until a tree is planted.
 */
public final class LogUtils {

    public static void logDebug(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void logDebugFormat(String tag, String format, Object... args) {
        Timber.tag(tag).d(format, args);
    }

    public static void logInfoFormat(String tag, String format, Object... args) {
        Timber.tag(tag).i(format, args);
    }

    public static void logErrorFormat(String tag, String format, Object... args) {
        Timber.tag(tag).e(format, args);
    }
}
