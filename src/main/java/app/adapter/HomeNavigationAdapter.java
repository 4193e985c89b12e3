/*
 * Backs a vertical grid of home navigation entries, each an icon and a title, and tracks which one
 * is selected. A click first reports its position to the optional OnSelectListener. It then moves
 * the selection unless that entry is already selected or an optional SelectionGuard refuses it.
 * Every selection change redraws all rows so bindData can mark the selected one. selectedPosition
 * is public state shared by the click handler, the setter and the holder binding.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * 首页导航选项适配器
 */
public final class HomeNavigationAdapter extends DataAdapter<HomeNavigationAdapter.NavigationItem> implements
        BaseAdapter.OnItemClickListener {
    /**
     * Starts at 0, so the first entry shows as selected before any click. setSelectedPosition does
     * not check the value against the item count.
     */
    public int selectedPosition = 0;
    @Nullable
    public OnSelectListener onSelectListener;
    @Nullable
    public SelectionGuard selectionGuard;

    public HomeNavigationAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    /**
     * Sets the selection without asking the guard or the listener, and rebinds every row even when
     * the position is unchanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The listener runs before the checks below, so it hears every click. That includes a
        // click on the entry already selected and a click the guard later refuses.
        if (onSelectListener != null) {
            onSelectListener.onNavigationSelected(position);
        }
        if (selectedPosition == position) {
            return;
        }
        // 设置了拦截器时，由拦截器决定是否切换选中项
        if (selectionGuard == null) {
            selectedPosition = position;
            notifyDataSetChanged();
            return;
        }

        // A false answer keeps the old entry selected and redraws no rows.
        if (selectionGuard.canSelect(position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 返回导航选项 NavigationHolder
     */
    @Override
    @NonNull
    public NavigationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavigationHolder();
    }

    /**
     * 使用 GridLayoutManager，列数由 getSpanCount() 决定
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // 参数：上下文、列数、方向、是否反向
        return new GridLayoutManager(context, getSpanCount(), GridLayoutManager.VERTICAL, false);
    }

    /**
     * 设置选择监听
     */
    public void setOnSelectListener(@Nullable OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setSelectionGuard(@Nullable SelectionGuard guard) {
        this.selectionGuard = guard;
    }

    /**
     * 选项点击监听
     */
    public interface OnSelectListener {
        void onNavigationSelected(int position);
    }

    public interface SelectionGuard {
        boolean canSelect(int position);
    }

    // 导航选项数据模型
    public static class NavigationItem {
        public final Drawable icon; // 选项图标
        public final String title; // 选项标题
        public NavigationItem(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public Drawable getIcon() {
            return icon;
        }
        public String getTitle() {
            return title;
        }
    }

    /**
     * 导航选项ViewHolder
     */
    public final class NavigationHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
        public final ImageView iconView = findViewById(R.id.iv_home_navigation_icon); // 图标
        public final TextView titleView = findViewById(R.id.tv_home_navigation_title); // 标题

        public NavigationHolder() {
            super(R.layout.main_common_item_home_navigation);
        }

        @Override
        public void bindData(int position) {
            // getItem gives the NavigationItem for this row, and its icon and title are shown as
            // given. Both views get a selected flag that is true only at selectedPosition.
            NavigationItem item = getItem(position);
            iconView.setImageDrawable(item.getIcon());
            titleView.setText(item.getTitle());
            // 设置选中状态
            iconView.setSelected(selectedPosition == position);
            titleView.setSelected(selectedPosition == position);
        }
    }
}
