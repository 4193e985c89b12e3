/*
 * Callbacks from CityListAdapter: a picked city with its row position, and a request to locate.
 */
package app.adapter;

import com.renrifen.uav.entity.city.City;

/**
 * What the city list tells its screen: a city picked (the located city, a hot city or a city of
 * the list), or a location asked for.
 */
public interface CityPickListener {

    void onCityPicked(int position, City data);

    void onLocate();
}
