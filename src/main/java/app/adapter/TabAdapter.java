/*
 * Shows text tabs as either a vertical grid or a horizontal row, chosen by the grid flag, and
 * keeps one selected position. A click changes the selection unless it is already selected or the
 * optional SelectionGuard refuses, and then redraws all rows. setSelectedPosition redraws only the
 * old and new rows. A DataObserver registered in the constructor rebuilds the grid layout manager
 * on full changes, inserts and removals, and shifts the selection when items are removed.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.BaseAdapter;
import app.base.DataAdapter;

public final class TabAdapter extends DataAdapter implements
        BaseAdapter.OnItemClickListener {

    @Nullable
    public SelectionGuard selectionGuard;


    public final boolean grid;
    public int selectedPosition = 0;

    /**
     * Defaults to grid mode.
     */
    public TabAdapter(Context context) {
        this(context, true);
    }

    public TabAdapter(Context context, boolean grid) {
        super(context);
        this.grid = grid;
        setOnItemClickListener(this);
        registerAdapterDataObserver(new DataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With the item animator removed, tabs rebind without change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Redraws only the previous and the new selected row. The DataObserver ignores these
     * item-change notices, so they never rebuild the layout.
     */
    public void setSelectedPosition(int position) {
        if(selectedPosition == position) return;
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    @NonNull
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // A span count below 1 is raised to 1, so a count of 0 gives a single column instead of an
        // invalid grid.
        if (grid) {
            int spanCount = getSpanCount();
            spanCount = spanCount < 1 ? 1 : spanCount;
            return new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        } else {
            return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if(selectedPosition == position) return;
        if (selectionGuard == null) {
            selectedPosition = position;
            // notifyDataSetChanged also reaches the DataObserver's onChanged, so in grid mode each
            // accepted click installs a new layout manager.
            notifyDataSetChanged();
            return;
        }

        // The guard receives the RecyclerView as well as the position. A refusal leaves the
        // selection and the rows unchanged.
        if (selectionGuard.allow(recyclerView, position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置点击Tab回调
     */
    public void setSelectionGuard(@Nullable SelectionGuard listener) {
        this.selectionGuard = listener;
    }

    public interface SelectionGuard {
        boolean allow(RecyclerView recyclerView, int position);
    }

    public final class TabViewHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView tabNameView = findViewById(R.id.tv_tab_name);
        public final View indicatorView = findViewById(R.id.view_line);

        public TabViewHolder() {
            super(R.layout.main_common_order_type_tab_item);
            // Only grid tabs are widened to fill their cell; horizontal tabs keep the width from
            // their layout.
            if (!grid) return;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(params);
        }

        @Override
        public void bindData(int position) {
            // Items must be CharSequence values, because the item from the raw DataAdapter is cast
            // to one here.
            tabNameView.setText((CharSequence) getItem(position));
            tabNameView.setSelected(selectedPosition == position);
            // The selected tab gets fake bold text and a visible indicator. Other tabs set the
            // indicator to INVISIBLE, so it still takes space and the rows do not shift.
            tabNameView.getPaint().setFakeBoldText(selectedPosition == position);
            indicatorView.setVisibility((selectedPosition == position) ? View.VISIBLE : View.INVISIBLE);

        }
    }

    public final class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() { refreshLayout(); }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {}

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {}

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayout();

            // A selection after the removed items moves back with its item. For example, removing
            // 2 items at position 1 turns a selection of 4 into 2. A removed selection moves to the
            // item that took its place, or to the last item left.
            if (selectedPosition >= positionStart + itemCount) {
                setSelectedPosition(selectedPosition - itemCount);
            } else if (selectedPosition >= positionStart) {
                // If the list is now empty, getItemCount() - 1 is -1 and the selection becomes 0.
                // Removing the last 2 of 5 items while 4 is selected gives min(3, 2) = 2.
                setSelectedPosition(Math.max(0, Math.min(positionStart, getItemCount() - 1)));
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}

        /**
         * Does nothing in horizontal mode or when there is no RecyclerView yet. Otherwise it
         * replaces the layout manager so any new span count takes effect.
         */
        public final void refreshLayout() {
            if (!grid) {
                return;
            }

            RecyclerView recyclerView = TabAdapter.this.recyclerView;
            if (recyclerView == null) {
                return;
            }
            recyclerView.setLayoutManager(createLayoutManager(TabAdapter.this.context));
        }
    }
}
