/*
 * Thin wrappers over the system Vibrator service, obtained from an Activity. One runs a single
 * timed vibration; the other plays an on/off pattern.
 */
package app.common;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrationHelper {
    /**
     * 简单震动一段时间
     */
    public static void vibrate(Activity context, long duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }

    /**
     * 复杂的震动
     *
     * @param pattern  震动数组
     * @param isRepeat 是否重复，重复时从数组下标1处开始循环
     */
    public static void vibratePattern(Activity context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 1 loops from the pattern's second entry, and -1 plays it once.
        vibrator.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
