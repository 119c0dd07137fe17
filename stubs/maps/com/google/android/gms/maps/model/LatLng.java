package com.google.android.gms.maps.model;

/**
 * Stand-in for the map renderer's point (see com.google.android.gms.maps.SupportMapFragment).
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
