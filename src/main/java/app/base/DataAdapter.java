/*
 * Base for the list adapters: it keeps the item list, answers counts and items from it, and sends
 * the matching RecyclerView notifications when the list changes. Subclasses only create view
 * holders, which read getItem when they bind. The page number and last-page flag are kept for the
 * loading screen, and the adapter itself never reads them.
 */
package app.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import base.BaseAdapter;

/**
 * List adapter over a list of T, with the paging state of the screen that loads it (the page
 * number to load next and whether the last page has come). setData keeps the list given, so
 * changes made to it show after a notify.
 */
public abstract class DataAdapter<T> extends BaseAdapter<BaseAdapter<?>.BaseViewHolder> {

    private List<T> data;
    private int pageNumber = 1;
    private boolean lastPage;

    public DataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        // A null list counts as empty, so the adapter shows nothing before setData.
        return data == null ? 0 : data.size();
    }

    /** The count of items, used as the column count of a grid with one row. */
    public int getSpanCount() {
        return getCount();
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Throws on a null list or an index out of range, so callers must pass positions below
        // getCount.
        return data.get(position);
    }

    public void addItem(T item) {
        if (data == null) {
            // Both add methods create a list when none is set, so they also work before setData.
            data = new ArrayList<>();
        }
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /** Adds items at the end; null adds nothing. */
    public void addData(List<T> items) {
        addData(getCount(), items);
    }

    public void addData(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (data == null) {
            data = new ArrayList<>();
        }
        // position must lie between 0 and getCount, or addAll throws. Adding here also changes any
        // list that was passed to setData, and fails if that list is unmodifiable.
        data.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
