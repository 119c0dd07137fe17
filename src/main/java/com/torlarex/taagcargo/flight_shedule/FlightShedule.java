/*
 * Screen that sets the flight_shedule layout and shows the toolbar through setToolBar(true); it
 * holds no other logic.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.os.Bundle;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

public class FlightShedule extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_shedule);
        setToolBar(true);
    }
}
