/*
 * Scales a byte count or a bytes-per-second rate into the largest unit that fits, using a base of
 * 1024, and formats it with the number of decimals the caller chooses, with or without a unit
 * suffix. Each method first returns an empty string for negative decimals or a negative value. It
 * then gets its pattern from FormatUtil.buildPattern, passing the decimals and a unit suffix.
 */
package app.common;

import w.FormatUtil;

public class FileSizeFormatter {
    /**
     * These are binary multiples: MB is 1024 × KB and GB is 1024 × MB. The branches below use them
     * as exclusive upper bounds.
     */
    public static final int KB = 1024;           //定义KB的计算常量
    public static final int MB = 1048576;        //定义MB的计算常量
    public static final int GB = 1073741824;     //定义GB的计算常量

    public static String formatFileSize(long size, int decimals) {
        if (decimals < 0) {
            return "";
        }
        if (size < 0) {
            return "";
        } else if (size < KB) {
            // decimals sets the decimal places. For example, 1536 with 1 falls in the KB branch
            // as 1536 / 1024 = 1.5. String.format uses the default locale, so the decimal
            // separator may be a comma.
            return String.format(FormatUtil.buildPattern("%.", decimals, "fB"), (double) size);
        } else if (size < MB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fKB"), (double) size / KB);
        } else if (size < GB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fMB"), (double) size / MB);
        } else {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fGB"), (double) size / GB);
        }
    }

    /**
     * This uses the same thresholds as formatFileSize, but the text carries no unit, so 2048 and
     * 2097152 both format as 2 at zero decimals.
     */
    public static String formatFileSizeNoUnit(long size, int decimals) {
        if (decimals < 0) {
            return "";
        }
        if (size < 0) {
            return "";
        } else if (size < KB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "f"), (double) size);
        } else if (size < MB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "f"), (double) size / KB);
        } else if (size < GB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "f"), (double) size / MB);
        } else {
            return String.format(FormatUtil.buildPattern("%.", decimals, "f"), (double) size / GB);
        }
    }

    /**
     * There is no GB step, so every rate from MB upward stays in MB/S. For example, 2^31 bytes per
     * second shows as 2048.
     */
    public static String formatSpeed(float speed, int decimals) {
        if (decimals < 0) {
            return "";
        }
        if (speed < 0) {
            return "";
        } else if (speed < KB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fB/S"), (double) speed);
        } else if (speed < MB) {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fKB/S"), (double) speed / KB);
        } else {
            return String.format(FormatUtil.buildPattern("%.", decimals, "fMB/S"), (double) speed / MB);
        }
    }

}
