/*
 * Drives RecyclerView drag and swipe through ItemTouchHelper. It forwards moves and swipes to a
 * TouchListener and state changes to a StateListener, and takes per-row directions from a
 * MovementFlagsProvider when one is set. Without a provider, the allowed directions come from the
 * layout manager's type and orientation. While a row is swiped it fades by how far it has
 * travelled, and clearView restores full opacity and reports the idle state. Swipe and long-press
 * drag stay off until their flags are set.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Both default to false, so neither swiping nor long-press dragging starts until the matching
     * setter is called.
     */
    public boolean swipeEnabled, longPressDragEnabled;

    public TouchListener swipeListener;
    public MovementFlagsProvider movementFlagsProvider;
    public StateListener stateListener;

    public TouchListener getSwipeListener() {
        return swipeListener;
    }

    public MovementFlagsProvider getMovementFlagsProvider() {
        return movementFlagsProvider;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeListener(TouchListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        this.movementFlagsProvider = movementFlagsProvider;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened; the listener has to reorder the
        // adapter data itself.
        if (swipeListener != null) {
            return swipeListener.onMove(source, target);
        }
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // A provider, when set, overrides every layout-based default below.
        MovementFlagsProvider flagsProvider = movementFlagsProvider;
        if (flagsProvider != null) {
            return ItemTouchHelper.Callback.makeMovementFlags(flagsProvider.getDragFlags(recyclerView, viewHolder), flagsProvider.getSwipeFlags(recyclerView, viewHolder));
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested first
            // or the linear branch would catch grids too.
            if (layoutManager instanceof GridLayoutManager) {
                // Grids allow dragging in all four directions, while swiping runs across the
                // scroll axis; for example, a vertical grid swipes LEFT or RIGHT.
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                switch (orientation) {
                    case RecyclerView.HORIZONTAL: {
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                    }
                    default:
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                }
            }

            if (layoutManager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                switch (orientation) {
                    case RecyclerView.HORIZONTAL: {
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                    }
                    default:
                        // Also reached for VERTICAL: drag follows the scroll axis and swipe
                        // crosses it, so a vertical list drags up and down and swipes sideways.
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                }
            } else {
                // A null or other layout manager gets no drag and no swipe directions.
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is dropped; the listener only learns which row was swiped and must
        // remove or rebind it.
        TouchListener listener = swipeListener;
        if (listener != null) {
            listener.onSwiped(viewHolder);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Read once into a local so the null check and the call use the same listener.
        StateListener listener = stateListener;
        // IDLE is not forwarded here; clearView() sends it, so the listener gets it from one place only.
        if (listener != null && actionState != StateListener.STATE_IDLE) {
            listener.onStateChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call resets the view's drag and swipe translation before the alpha is restored.
        super.clearView(recyclerView, viewHolder);
        // The swipe fade ends here, so a recycled row is shown opaque again.
        viewHolder.itemView.setAlpha(1.0f);

        StateListener listener = stateListener;
        if (listener != null) {
            // Sent once per finished drag or swipe, after the view has been reset.
            listener.onStateChanged(viewHolder, StateListener.STATE_IDLE);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // Fade the item out while it is being swiped
        if (actionState == StateListener.STATE_SWIPE) {
            // Alpha falls with the distance moved across the list's scroll axis. For a vertical
            // list swiped 150 px on a 600 px wide row it is 1 - 150/600 = 0.75. Layout managers
            // that are not linear keep alpha 1.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            float alpha = 1.0f;

            if (layoutManager instanceof LinearLayoutManager) {
                switch (((LinearLayoutManager) layoutManager).getOrientation()) {
                    case LinearLayoutManager.HORIZONTAL:
                        alpha = 1.0f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                        break;

                    case LinearLayoutManager.VERTICAL:
                        alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                        break;

                    default:
                        break;
                }
            }

            viewHolder.itemView.setAlpha(alpha);
        }

        // The base call applies the dX and dY translation, so the fade and the movement are drawn
        // together.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
