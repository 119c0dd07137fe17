package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the map of the map renderer (see SupportMapFragment): a list of the markers' titles
 * with, below it, the info window of the marker last tapped.
 */
public class GoogleMap {

    private final LinearLayout view;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker shownMarker;
    private View infoWindow;

    GoogleMap(LinearLayout view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle());
        row.setPadding(24, 24, 24, 24);
        final Marker marker = new Marker(this, row, options);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        view.addView(row, view.getChildCount() - (infoWindow == null ? 0 : 1));
        return marker;
    }

    /**
     * Called by Marker.remove: drops the marker's row, and its info window if shown.
     */
    public void removeMarker(Marker marker) {
        view.removeView(marker.row);
        if (marker == shownMarker) hideInfoWindow();
    }

    /**
     * The list has no camera, so there is nothing to move.
     */
    public void animateCamera(CameraUpdate update) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            window = new TextView(view.getContext());
            ((TextView) window).setText(marker.getTitle());
        }
        if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        view.addView(window);
        shownMarker = marker;
        infoWindow = window;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        shownMarker = null;
        infoWindow = null;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
