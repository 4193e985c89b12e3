/*
 * Reads the bundled city JSON once, in the constructor, turns each entry into a City and sorts the
 * list by pinyin; the three lookups then scan that in-memory list. Nothing is loaded lazily, so
 * construction does the file and parsing work on the calling thread. A missing field or an
 * unreadable file fails construction outright.
 */
package db;

import android.content.Context;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.city.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The city picker's city data: the cities that ship with the app (res/raw/main_common_cities.json,
 * name, province, pinyin and city code of each, the code being the one the location reports), in
 * pinyin order.
 */
public class CityDbManager {

    private final List<City> cities = new ArrayList<>();

    public CityDbManager(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.main_common_cities)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, so the loop stops on any non-positive count and
            // copies only the n bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject city = array.getJSONObject(i);
                cities.add(new City(city.getString("name"), city.getString("province"), city.getString("pinyin"),
                        city.getString("code")));
            }
        } catch (IOException | JSONException e) {
            // Any read or parse error becomes an unchecked exception, so a manager that was
            // constructed holds the whole list.
            throw new IllegalStateException("city data unreadable", e);
        }
        // This is plain String comparison, so the order is by character code: "beijing" sorts
        // before "shanghai", and upper case would sort ahead of lower case.
        Collections.sort(cities, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
    }

    /** Every city, in a new list the caller may change. */
    public List<City> getAllCities() {
        return new ArrayList<>(cities);
    }

    /** The cities whose name holds the keyword, or whose pinyin starts with it. */
    public List<City> searchCity(String keyword) {
        // The key is lower-cased for the pinyin prefix match, and the name match uses the same
        // key; a blank or all-space keyword finds nothing rather than everything.
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<>();
        for (City city : cities) {
            if (!key.isEmpty() && (city.getName().contains(key) || city.getPinyin().startsWith(key))) {
                found.add(city);
            }
        }
        return found;
    }

    /** The city of a city code, or null. */
    public City findCityByCode(String code) {
        // This is a linear scan that returns the first match; a null code matches no city, because
        // equals receives it only as its argument.
        for (City city : cities) {
            if (city.getCode().equals(code)) {
                return city;
            }
        }
        return null;
    }
}
