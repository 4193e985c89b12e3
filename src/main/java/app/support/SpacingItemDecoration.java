/*
 * Computes each child's offsets from its adapter position and the layout manager: grids split the
 * gap across the columns, and other lists put it before every item except the first.
 */
package app.support;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtils;

/**
 * A gap of the given dp between neighbouring items and none at the list's edges: along the
 * orientation of a linear list, and between both the columns and the rows of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context, int spacingDp) {
        spacing = DensityUtils.dpToPx(context, spacingDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without a known adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            // position % spanCount assumes that every item takes exactly one span.
            int column = position % spanCount;
            // Each item gives up spacing*(spanCount-1)/spanCount in total, so the columns stay
            // equal: with 3 columns and 30 px, left/right come out as 0/20, 10/10 and 20/0, and
            // neighbours are 30 apart.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        } else if (position > 0) {
            // A LinearLayoutManager that scrolls sideways gets the gap on the left; vertical lists
            // and other managers get it on top.
            if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
                outRect.left = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
