package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for a marker of the map renderer (see com.google.android.gms.maps.SupportMapFragment):
 * one row of the map's list.
 */
public final class Marker {

    private final GoogleMap map;
    public final View row;
    private final MarkerOptions options;

    public Marker(GoogleMap map, View row, MarkerOptions options) {
        this.map = map;
        this.row = row;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
