/*
 * Scales dp by the display density and rounds to the nearest pixel; for example, 10 dp at density
 * 2.75 gives 27.5, which rounds to 28.
 */
package app.common;

import android.content.Context;

/** Converts dp to pixels for the screen of context. */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
