package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface TouchListener {

    /**
     * Result is returned from SwipeCallback.onMove(); with no listener it returns false.
     */
    boolean onMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onSwiped(RecyclerView.ViewHolder source);

}
