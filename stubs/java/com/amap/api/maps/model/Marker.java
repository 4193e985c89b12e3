package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for AMap's marker (not served): an entry in its map's marker list, with its own id and
 * the options it was added with, kept current as its icon and position change.
 */
public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final List<Marker> markers;

    /** Added by the map stand-in to its marker list. */
    public Marker(String id, MarkerOptions options, List<Marker> markers) {
        this.id = id;
        this.options = options;
        this.markers = markers;
        markers.add(this);
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
    }

    /** Draws this marker above the others: the list is drawn in order. */
    public void setToTop() {
        if (markers.remove(this)) {
            markers.add(this);
        }
    }

    public void remove() {
        markers.remove(this);
    }
}
