/*
 * Shows one flight's details from the bundle in the starting intent's EXTRA_INTENT extra: the
 * Flight parcelable, the search date, and the origin and destination codes, packed under the same
 * keys Flights uses. Each code is shown beside the city name from getCityName, and times use a
 * 24-hour clock. The status is shown as text and as a colour, each found by looking up a resource
 * named after the status plus "_statusKey". The duration in minutes is rendered by
 * formatHoursAndMinutes.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FlightDetails extends MainActivity {

    public static final String ARG_FLIGHT = "flight";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details);
        setToolBar(true);

        Flight flight = null;
        // Defaults kept when the intent carries no bundle.
        long date = 0;
        String from = "", to = "";

        Intent startingIntent = getIntent();
        if (startingIntent != null) {
            Bundle bundle = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (bundle != null) {
                flight = bundle.getParcelable(ARG_FLIGHT);
                date = bundle.getLong(Flights.ARG_DATE);
                from = bundle.getString(Flights.ARG_FROM);
                to = bundle.getString(Flights.ARG_TO);
            }
        }

        ((TextView) findViewById(R.id.field_flight)).setText(flight.getCarrierFsCode() + " " + flight.getFlightNumber());
        // Day, short month name and four-digit year, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);
        ((TextView) findViewById(R.id.field_date)).setText(sdf.format(cal.getTime()));
        ((TextView) findViewById(R.id.field_origin)).setText(getCityName(from));
        ((TextView) findViewById(R.id.field_origin_code)).setText(from);
        ((TextView) findViewById(R.id.field_destination)).setText(getCityName(to));
        ((TextView) findViewById(R.id.field_destination_code)).setText(to);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        ((TextView) findViewById(R.id.field_departure)).setText(timeFormat.format(flight.getDepartureDate().getTime()));
        ((TextView) findViewById(R.id.field_arrival)).setText(timeFormat.format(flight.getArrivalDate().getTime()));
        ((TextView) findViewById(R.id.field_status)).setText(getTranslation(flight.getStatus()));
        ((TextView) findViewById(R.id.field_status)).setTextColor(ContextCompat.getColor(this, getResources().getIdentifier(flight.getStatus() + "_statusKey", "color", getPackageName())));
        ((TextView) findViewById(R.id.field_duration)).setText(formatHoursAndMinutes(flight.getFlightDurations()));
    }

    private String getTranslation(String name) {
        String translation = "";
        try {
            // Looks up a string resource named after the status plus "_statusKey". If no such
            // resource exists, the identifier is 0 and getString throws, so the empty string is
            // returned instead.
            translation = getString(getResources().getIdentifier(name + "_statusKey", "string", getPackageName()));
        } catch (Exception e) {
        }
        return translation;
    }

    private String formatHoursAndMinutes(int totalMinutes) {
        // For 125 minutes: 125 % 60 = 5, which is padded to "05"; 125 / 60 = 2, so the result is
        // "2h05".
        String minutes = Integer.toString(totalMinutes % 60);
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        return totalMinutes / 60 + "h" + minutes;
    }
}
