/*
 * Extends PanelController with one restricted check, allowDrag, given a snapBack flag.
 */
package app.panel;

import androidx.annotation.RestrictTo;

public interface PanelHost extends PanelController {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean allowDrag(boolean snapBack);
}
