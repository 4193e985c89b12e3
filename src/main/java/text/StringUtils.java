/*
 * Holds static text helpers; concat builds its result in a single StringBuilder pass and returns
 * an empty string when given no parts.
 */
package text;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The parts one after another; a null part is left out. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
