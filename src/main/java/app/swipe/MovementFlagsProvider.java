/*
 * Lets a caller pick the drag and swipe directions for each row. SwipeCallback packs both results
 * with makeMovementFlags and then ignores its layout-based defaults. NONE turns a gesture off.
 */
package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public interface MovementFlagsProvider {
    int NONE = 0;

    int UP = ItemTouchHelper.UP;
    int DOWN = ItemTouchHelper.DOWN;
    int LEFT = ItemTouchHelper.LEFT;
    int RIGHT = ItemTouchHelper.RIGHT;

    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
