/*
 * Result screen for one search. onCreate reads the date and the origin and destination codes from
 * the bundle in EXTRA_INTENT. It wires an AdapterFlights whose tap opens FlightDetails with the
 * Flight and the same three values, then starts WS_GetFlights with them. On success, displayFlight
 * fills the header, trims the list and swaps the loading view for the results; on error the
 * inherited alertDialog is shown. onDestroy asks the request to cancel.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.WS_GetFlights;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Searched page
 */

public class Flights extends MainActivity {

    /**
     * Bundle keys shared with FlightSheduleFragment and FlightDetails.
     */
    public static final String ARG_DATE = "date", ARG_FROM = "from", ARG_TO = "to";
    private WS_GetFlights ws_getFlights;

    private long date;
    private String from, to;
    private AdapterFlights adapterFlights;
    /**
     * Null until the request succeeds.
     */
    private ArrayList<Flight> flights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flights);
        setToolBar(true);

        Intent startingIntent = getIntent();
        if (startingIntent != null) {
            Bundle bundle = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (bundle != null) {
                date = bundle.getLong(ARG_DATE);
                from = bundle.getString(ARG_FROM);
                to = bundle.getString(ARG_TO);
            }
        }

        // The anonymous subclass supplies the tap action, passing on the search values under the
        // keys FlightDetails reads.
        adapterFlights = new AdapterFlights(this) {
            @Override
            public void onClickFlight(Flight flight) {
                Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_flight_details));
                Bundle bundle = new Bundle();
                bundle.putParcelable(FlightDetails.ARG_FLIGHT, flight);
                bundle.putLong(ARG_DATE, date);
                bundle.putString(ARG_FROM, from);
                bundle.putString(ARG_TO, to);
                intent.putExtra(Intent.EXTRA_INTENT, bundle);
                startActivity(intent);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterFlights);

        // Built only after the intent is read, because date, from and to are passed in at
        // construction.
        ws_getFlights = new WS_GetFlights(this, new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
                flights = ws_getFlights.getFlights();
                displayFlight();
            }

            @Override
            public void onError(int errorCode, HashMap errors) {
                // The loading layout stays visible; only the dialog is shown.
                alertDialog.show();
            }
        }, date, from, to);
        ws_getFlights.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ws_getFlights != null) {
            ws_getFlights.cancelRequest(this);
        }
    }

    private void displayFlight() {

        ((TextView) findViewById(R.id.field_origin)).setText(getCityName(from));
        ((TextView) findViewById(R.id.field_origin_code)).setText(from);
        ((TextView) findViewById(R.id.field_destination)).setText(getCityName(to));
        ((TextView) findViewById(R.id.field_destination_code)).setText(to);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);
        ((TextView) findViewById(R.id.field_departure)).setText(sdf.format(cal.getTime()));

        // If any flight has the carrier code "DT", flights of every other carrier are removed; if
        // none has it, the list is kept whole. For example, codes DT, XX, DT leave two flights,
        // while XX, YY leave both.
        for (Flight flight : flights) {
            if (flight.getCarrierFsCode().equals("DT")) {
                removeNonTaagFlights();
                break;
            }
        }

        adapterFlights.setFlights(flights);
        // Needed because setFlights only stores the list.
        adapterFlights.notifyDataSetChanged();
        findViewById(R.id.layout_loading).setVisibility(View.GONE);
        findViewById(R.id.layout_results).setVisibility(View.VISIBLE);

        // The results layout is shown even when the list is empty; the no-results layout is made
        // visible as well.
        if (flights.size() == 0) {
            findViewById(R.id.layout_no_results).setVisibility(View.VISIBLE);
        }
    }

    private void removeNonTaagFlights() {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = flights.size() - 1; i >= 0; i--) {
            if (!flights.get(i).getCarrierFsCode().equals("DT")) {
                flights.remove(i);
            }
        }
    }

}
