/*
 * Turns a count of seconds into a Chinese minutes-and-seconds label, with two-digit minutes and
 * seconds. Hours are never shown, so any input above 3600 keeps only what is left after the whole
 * hours.
 */
package app.common;

public class DurationFormatter {

    public static String formatDuration(int duration) {
        int min = 0;
        int sec = 0;

        int secondsInHour = duration % 3600; // 秒数转小时后的余数，准备转换为分钟
        // 超过一小时时只显示不足一小时的部分
        if (duration > 3600) {
            // A remainder of zero, as for 7200, leaves both parts at zero, so the result is 00秒.
            if (secondsInHour != 0) {
                if (secondsInHour >= 60) {
                    min = secondsInHour / 60;
                    // 秒钟
                    sec = secondsInHour % 60;
                    if (sec == 0) {
                        sec = 0;
                    }
                } else {
                    // 秒钟
                    sec = secondsInHour;
                }

            } else {
                // 秒钟
                sec = 0;
            }
        } else {
            // Up to and including 3600 the full minute count is kept, so exactly 3600 gives
            // 60分00秒.
            min = (duration) / 60;
            sec = duration % 60;
            if (sec == 0) {
                sec = 0;

            }
        }

        // 统一格式
        if (min == 0) {
            // With no minutes only seconds are returned; for example, 7 becomes 07秒.
            if (sec < 10) { // 秒钟小于10
                String second = "0" + sec;
                return (second + "秒");
            } else {
                String second = sec + "";
                return (second + "秒");
            }
        } else {
            // 3725 seconds leaves 125 after the hour, which gives 02分05秒.
            if (min < 10) { // 分钟小于10
                String minute = "0" + min;
                //如果分钟大于0
                if (sec < 10) {
                    String second = "0" + sec;
                    return (minute + "分" + second + "秒");
                } else {
                    String second = sec + "";
                    return (minute + "分" + second + "秒");
                }
            } else {
                //如果分钟大于0
                if (sec < 10) {
                    String second = "0" + sec;
                    String minute = min + "";
                    return (minute + "分" + second + "秒");
                } else {
                    String second = sec + "";
                    String minute = min + "";
                    return (minute + "分" + second + "秒");
                }
            }
        }
    }
}
