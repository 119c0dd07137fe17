package com.google.android.gms.maps;

/**
 * Stand-in for the map renderer's callback (see SupportMapFragment).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
