/*
 * Joins the three parts by plain concatenation, so a null part shows as the text null.
 */
package text;

/**
 * The coin balance line: "我的金币\n剩余" + count + "币".
 */
public final class BalanceTextFormatter {

    private BalanceTextFormatter() {
    }

    public static String format(String prefix, String count, String suffix) {
        return prefix + count + suffix;
    }
}
