/*
 * Declares the touch side of a panel. attach links it to an AnimatorBuilder plus the panel and
 * controller views, and touch events arrive through onTouchEvent. createUpdateListener returns a
 * ValueAnimator update listener starting from an int position.
 */
package app.panel;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.listener.PanelCallback;

public interface GestureHandler {

    void attach(AnimatorBuilder builder,
                View panel,
                View controller);

    void setCallback(PanelCallback callback);

    void setScrollRange(int min,
                        int start,
                        int max);

    void setLocked(boolean locked);

    void onTouchEvent(MotionEvent event);

    boolean isLocked();

    boolean isScrolling();

    @NonNull
    View getScrollableView();

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int from);

    @NonNull
    View getView();
}
