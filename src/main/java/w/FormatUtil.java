/*
 * Concatenates the prefix, the number in decimal form and the suffix; for example, "%." with 0 and
 * "f" gives "%.0f".
 */
package w;

/**
 * Joins the parts of a format pattern, such as "%." + 2 + "fKB" into "%.2fKB".
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    public static String buildPattern(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
}
