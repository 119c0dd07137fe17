/*
 * Shows the track cargo layout under the base activity's toolbar, set up with setToolBar(true),
 * and has no logic of its own.
 */
package com.torlarex.taagcargo.track_cargo;

import android.os.Bundle;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

public class TrackCargo extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_cargo);
        setToolBar(true);
    }
}
