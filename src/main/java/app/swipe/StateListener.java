/*
 * Receives the start of each row's drag or swipe, and its later return to rest, together with the
 * row's view holder.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Values mirror ItemTouchHelper; SwipeCallback sends STATE_IDLE only from clearView().
 */
public interface StateListener {

    int STATE_IDLE = ItemTouchHelper.ACTION_STATE_IDLE;

    int STATE_SWIPE = ItemTouchHelper.ACTION_STATE_SWIPE;
    int STATE_DRAG = ItemTouchHelper.ACTION_STATE_DRAG;

    void onStateChanged(RecyclerView.ViewHolder viewHolder, int state);

}
