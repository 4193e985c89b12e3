/*
 * A RecyclerView.Adapter base whose rows are inner view holders that bind themselves and send
 * their taps back to the adapter. onAttachedToRecyclerView stores the list and gives it a layout
 * manager if it has none. onBindViewHolder passes the position to the holder's bindData. Each
 * holder wires its root and every registered child id when it is built, and onClick compares the
 * tapped view to the root to pick the item or the child listener. The item listener is read at tap
 * time, while child ids are only wired into holders built after setOnChildClickListener.
 */
package base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters: each row is a BaseViewHolder that binds itself (bindData), and taps
 * on a row or on a registered child view reach the item and child click listeners. A RecyclerView
 * without a layout manager gets the one of createLayoutManager. Listeners are taken by the rows
 * created after they are set.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    protected final Context context;
    /** The list the adapter is attached to, else null. */
    protected RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * Keyed by view id; a second registration for the same id replaces the first.
     */
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    /**
     * By default a vertical LinearLayoutManager; override it for another layout such as a grid. It
     * is only called for a list that has no manager yet.
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so holders can inflate against the list and pass it to listeners; a manager already
        // set in XML or code is left as it is.
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(createLayoutManager(context));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindData(position);
    }

    /**
     * An inner, not static, class, so each holder reaches the adapter's context, list and
     * listeners.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /** Inflates the row layout for the attached list. */
        public BaseViewHolder(@LayoutRes int id) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            this(LayoutInflater.from(context).inflate(id, recyclerView, false));
        }

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Ids that are registered but absent from this row's layout are skipped.
            for (int i = 0; i < childClickListeners.size(); i++) {
                View child = findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        public abstract void bindData(int position);

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION while the row is being removed or the data changed before the next
            // layout; such a tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == itemView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }
            // Looked up by the tapped view's id, so several views sharing an id in one row share
            // one listener.
            OnChildClickListener listener = childClickListeners.get(view.getId());
            if (listener != null) {
                listener.onChildClick(recyclerView, view, position);
            }
        }
    }
}
