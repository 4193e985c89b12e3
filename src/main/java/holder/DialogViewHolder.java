/*
 * Wraps one inflated root view so a bind callback can reach it; it keeps no other state.
 */
package holder;

import android.view.View;

/**
 * Holds the inflated root of a floating or dialog view, so a bind callback can look its children
 * up.
 */
public class DialogViewHolder {
    public View rootView;

    public DialogViewHolder(View rootView) {
        this.rootView = rootView;
    }
}
