/*
 * Binds a list of City entries for a city picker and picks one of three row kinds from each
 * entry's runtime class. The constructor takes the first entry as the located city when it is a
 * LocatedCity. updateLocateState later replaces that city and the locate state, and the located
 * row reads both fields each time it binds. Row taps go through onRowClick to the
 * CityPickListener, while hot-city cells carry their own click handlers. Without setLayoutManager,
 * refreshLocatedItem redraws at once and scrollToSection does nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.city.City;
import com.renrifen.uav.entity.city.HotCity;
import com.renrifen.uav.entity.city.LocateState;
import com.renrifen.uav.entity.city.LocatedCity;

import java.util.List;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The city picker's list: a LocatedCity entry shows the located city (tapped after a failure it
 * locates again), a HotCity entry shows the hot cities as a grid, and every other entry is a city.
 * A change of the located city is drawn once its row is in view.
 */
public class CityListAdapter extends DataAdapter<City> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and onRowClick.
     */
    private static final int TYPE_LOCATED = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private final List<HotCity> hotCities;
    private LocatedCity locatedCity;
    /**
     * One of the LocateState codes. It is read by the located row's bind and by onRowClick, which
     * moves it from FAILURE to LOCATING.
     */
    private int locateState;
    /**
     * Set by updateLocateState and cleared only when refreshLocatedItem actually redraws row 0. A
     * change made while that row is scrolled away therefore stays pending until a later
     * refreshLocatedItem call.
     */
    private boolean locatedChanged;
    /**
     * The located row's bind clears this when it fires onLocate, so one true setting requests at
     * most one location.
     */
    private boolean autoLocate;
    private CityPickListener listener;
    private LinearLayoutManager layoutManager;

    public CityListAdapter(Context context, List<City> cities, List<HotCity> hotCities, int locateState) {
        super(context);
        this.hotCities = hotCities;
        this.locateState = locateState;
        // Only the first entry is checked. Every located row shows and picks this field, not its
        // own entry.
        if (cities != null && !cities.isEmpty() && cities.get(0) instanceof LocatedCity) {
            locatedCity = (LocatedCity) cities.get(0);
        }
        setData(cities);
        // Whole rows are routed through onRowClick; hot-city cells handle their own taps.
        setOnItemClickListener(this::onRowClick);
    }

    /** With auto locate, showing the located row while locating asks the listener to locate, once. */
    public void setAutoLocate(boolean autoLocate) {
        this.autoLocate = autoLocate;
    }

    public void setOnPickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Replaces the list without touching locatedCity, so a located entry in the new list still
     * shows the city last set by the constructor or by updateLocateState.
     */
    public void updateData(List<City> cities) {
        setData(cities);
    }

    /**
     * The row is marked changed before the redraw is tried. It therefore redraws now if row 0 is
     * visible, or else on a later refreshLocatedItem call.
     */
    public void updateLocateState(LocatedCity city, int state) {
        locatedCity = city;
        locateState = state;
        locatedChanged = true;
        refreshLocatedItem();
    }

    /** Redraws the located row after a change, once that row is the first in view. */
    public void refreshLocatedItem() {
        // Nothing is drawn without a pending change, or when row 0 is not the located row; in both
        // cases the flag stays set.
        if (!locatedChanged || getItemCount() == 0 || getItemViewType(0) != TYPE_LOCATED) {
            return;
        }
        // findFirstVisibleItemPosition returns NO_POSITION (-1) while nothing is laid out, which
        // also defers the redraw.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() != 0) {
            return;
        }
        locatedChanged = false;
        notifyItemChanged(0);
    }

    /** Scrolls the first city of the section (see City.getSection) to the top. */
    public void scrollToSection(String section) {
        if (layoutManager == null || section == null || section.isEmpty()) {
            return;
        }
        // Linear scan over every entry, located and hot rows included. The first section that
        // starts with the given text wins, so "A" also matches a section "AB".
        for (int position = 0; position < getCount(); position++) {
            if (getItem(position).getSection().startsWith(section)) {
                // Offset 0 puts the row's top at the top of the list, not just somewhere in view.
                layoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        City city = getItem(position);
        if (city instanceof LocatedCity) {
            return TYPE_LOCATED;
        }
        return city instanceof HotCity ? TYPE_HOT : TYPE_CITY;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOCATED) {
            return new LocatedViewHolder();
        }
        return viewType == TYPE_HOT ? new HotViewHolder() : new CityViewHolder();
    }

    private void onRowClick(RecyclerView recyclerView, View itemView, int position) {
        if (listener == null) {
            return;
        }
        // Hot rows do nothing here, because their cells pick cities themselves.
        int type = getItemViewType(position);
        if (type == TYPE_CITY) {
            listener.onCityPicked(position, getItem(position));
        } else if (type == TYPE_LOCATED) {
            // A located row picks the stored locatedCity, not the row's entry. While LOCATING a
            // tap does nothing.
            if (locateState == LocateState.SUCCESS) {
                listener.onCityPicked(position, locatedCity);
            } else if (locateState == LocateState.FAILURE) {
                // The state switches to LOCATING and the row redraws before the request. The row
                // then shows the locating text, and further taps are ignored until
                // updateLocateState reports a result.
                locateState = LocateState.LOCATING;
                notifyItemChanged(position);
                listener.onLocate();
            }
        }
    }

    public class LocatedViewHolder extends BaseViewHolder {
        public final TextView locatedText = findViewById(R.id.tv_located_city);

        public LocatedViewHolder() {
            super(R.layout.main_common_item_city_located);
        }

        @Override
        public void bindData(int position) {
            // While LOCATING the locating string is shown whatever the city. Otherwise the city's
            // name is shown, or no text when no city is known.
            locatedText.setText(locateState == LocateState.LOCATING ? getContext().getString(R.string.cp_locating)
                    : locatedCity == null ? null : locatedCity.getName());
            if (autoLocate && locateState == LocateState.LOCATING && listener != null) {
                // Cleared before posting so that a rebind cannot request again. The post runs
                // onLocate later on the UI thread, outside of binding.
                autoLocate = false;
                itemView.post(listener::onLocate);
            }
        }
    }

    public class HotViewHolder extends BaseViewHolder {
        public final GridLayout hotGrid = findViewById(R.id.gl_hot_city);

        public HotViewHolder() {
            super(R.layout.main_common_item_city_hot);
        }

        @Override
        public void bindData(int position) {
            // Cells are rebuilt on every bind, since a recycled holder still holds the cells of
            // its previous bind.
            hotGrid.removeAllViews();
            if (hotCities == null) {
                return;
            }
            for (HotCity city : hotCities) {
                TextView cell = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.main_common_item_city_hot_cell, hotGrid, false);
                GridLayout.LayoutParams params = (GridLayout.LayoutParams) cell.getLayoutParams();
                // Weight 1 with an undefined start column lets the grid place cells in order and
                // share each row's width equally among the columns.
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                cell.setText(city.getName());
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time, so it gives the row's current
                        // position rather than the one at bind.
                        listener.onCityPicked(getAdapterPosition(), city);
                    }
                });
                hotGrid.addView(cell, params);
            }
        }
    }

    public class CityViewHolder extends BaseViewHolder {
        public final TextView nameText = findViewById(R.id.tv_city_name);

        public CityViewHolder() {
            super(R.layout.main_common_item_city);
        }

        @Override
        public void bindData(int position) {
            nameText.setText(getItem(position).getName());
        }
    }
}
