/*
 * Wraps SwipeCallback in an ItemTouchHelper and exposes its settings and listeners as helper
 * methods, each of which reads or writes the callback directly. Attaching it to a RecyclerView and
 * setting the listeners is left to the caller.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeTouchHelper extends ItemTouchHelper {

    /**
     * The same object passed to the superclass, so changes made through these methods reach the
     * callback that ItemTouchHelper consults.
     */
    public SwipeCallback callback;

    /**
     * Starts with swipe and long-press drag off and no listeners, as in a fresh SwipeCallback.
     */
    public SwipeTouchHelper() {
        this(new SwipeCallback());
    }

    public SwipeTouchHelper(SwipeCallback callback) {
        super(callback);

        this.callback = callback;
    }

    public TouchListener getSwipeListener() {
        return callback.getSwipeListener();
    }

    public MovementFlagsProvider getMovementFlagsProvider() {
        return callback.getMovementFlagsProvider();
    }

    public StateListener getStateListener() {
        return callback.getStateListener();
    }

    public boolean isSwipeEnabled() {
        return callback.isItemViewSwipeEnabled();
    }

    public boolean isLongPressDragEnabled() {
        return callback.isLongPressDragEnabled();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        callback.setSwipeEnabled(swipeEnabled);
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        callback.setLongPressDragEnabled(longPressDragEnabled);
    }

    public void setSwipeListener(TouchListener swipeListener) {
        callback.setSwipeListener(swipeListener);
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        callback.setMovementFlagsProvider(movementFlagsProvider);
    }

    public void setStateListener(StateListener stateListener) {
        callback.setStateListener(stateListener);
    }
}
