/*
 * Declares the hooks a panel view receives: layout, measure, settle, animation progress, slide
 * progress and animator creation, plus a non-null view and OptionMode. It extends PanelListener
 * and is extended by PanelHost.
 */
package app.panel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.listener.PanelListener;
import app.option.OptionMode;

import e.l_2;

public interface PanelController extends PanelListener {

    @NonNull
    View getView();

    @NonNull
    OptionMode getStateController();

    /**
     * The RestrictTo scopes limit these hooks to the library, its group and subclasses, and lint
     * reports calls from elsewhere.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onPanelLayout(@NonNull PanelBuilder builder,
                       int offset,
                       int state);

    /**
     * Returns an int given the builder and a measure flag.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    int onPanelMeasure(@NonNull PanelBuilder builder, boolean measure);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onPanelSettle(@NonNull PanelBuilder builder,
                       int state,
                       int size);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onPanelAnimate(boolean end,
                        float fraction,
                        int state,
                        int size,
                        int edge);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onAnimatorBuilt(@NonNull AnimatorBuilder builder,
                         int size,
                         int edge);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onSlideProgress(float progress,
                         int offset,
                         int state);

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void setAllowedStates(@l_2 int... sizes);

    /**
     * onStateChanged and isDragging carry no RestrictTo, so any caller may use them.
     */
    boolean onStateChanged(int state, float fraction, boolean end);

    boolean isDragging();
}
