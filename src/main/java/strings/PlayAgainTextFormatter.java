/*
 * Builds the label by appending the price and unit onto the caller's builder, which keeps the
 * longer text afterwards.
 */
package strings;

/**
 * The play-again button's label: the text so far, then the price of a round and its unit.
 */
public final class PlayAgainTextFormatter {

    private PlayAgainTextFormatter() {
    }

    public static String format(StringBuilder text, int price, String unit) {
        return text.append(price).append(unit).toString();
    }
}
