/*
 * Shared stateless click listener that dismisses whichever dialog it is attached to, regardless of
 * the button.
 */
package app.home;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface it, int which) {
        it.dismiss();
    }
}
