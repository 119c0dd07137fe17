/*
 * Fetches flight statuses for a route and departure day over HTTP GET and turns each entry of
 * flightStatuses into a Flight. The constructor builds the URL from a format string resource,
 * filling in source, destination, the day, and the app id and key read from shared preferences.
 * Those preference values become empty strings when they are absent. parseJson sets success to
 * true first and clears it on any error outside the two guarded date lookups.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.flight_shedule.Flight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class WS_GetFlights  extends Webservice{

	private ArrayList<Flight> flights;
	private final Locale locale;
	
	public ArrayList<Flight> getFlights() {
		return flights;
	}
	
	public WS_GetFlights(Context context, ListenerWebserviceResponse listenerWebserviceResponse, 
			long dataPartida, String source, String destination) {
		super(context, listenerWebserviceResponse);
    	// Neither the format nor the calendar is given a zone, so the day comes from the device's
    	// default time zone; a dataPartida of midnight UTC can format as the previous day west of
    	// Greenwich.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    	GregorianCalendar cal = new GregorianCalendar();
    	cal.setTimeInMillis(dataPartida);
    	SharedPreferences preferences = context.getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
		url = String.format(context.getResources().getString(R.string.ws_get_flight), source, destination, 
    			sdf.format(cal.getTime()), preferences.getString(MyConstants.FLIGHTSTATS_APP_ID, ""), preferences.getString(MyConstants.FLIGHTSTATS_APP_KEY, ""));
		method = GET;
		// The locale is named by a string resource and is used only by getCalendar when it parses
		// dates.
		locale = new Locale(context.getString(R.string.locale));
		flights = new ArrayList<Flight>();
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		flights = new ArrayList<Flight>();
		if(jObject != null){
			try {
				// Unlike the raw-resource classes, this class sets success itself, so a later
				// parse of a valid object does not keep an earlier failure.
				success = true;
				
				JSONArray flightStatusesJsonArray = jObject.getJSONArray("flightStatuses");
				if(flightStatusesJsonArray != null){
					for(int j = 0; j < flightStatusesJsonArray.length(); j++){
						Flight flight = new Flight();
						flight.setCarrierFsCode(getString(flightStatusesJsonArray.getJSONObject(j), "carrierFsCode"));
						flight.setFlightNumber(getString(flightStatusesJsonArray.getJSONObject(j), "flightNumber"));
						flight.setDepartureAirportFsCode(getString(flightStatusesJsonArray.getJSONObject(j), "departureAirportFsCode"));
						flight.setArrivalAirportFsCode(getString(flightStatusesJsonArray.getJSONObject(j), "arrivalAirportFsCode"));
						flight.setStatus(getString(flightStatusesJsonArray.getJSONObject(j), "status"));
						
						// Each date has its own try, so a missing departureDate or arrivalDate
						// leaves that date unset and the Flight is still added; a badly formatted
						// date sets it to null through getCalendar.
						try{
							flight.setDepartureDate(getCalendar(getString(flightStatusesJsonArray.getJSONObject(j).getJSONObject("departureDate"), "dateLocal")));
						} catch (Exception e) {}
						try{
							flight.setArrivalDate(getCalendar(getString(flightStatusesJsonArray.getJSONObject(j).getJSONObject("arrivalDate"), "dateLocal")));
						} catch (Exception e) {}
						
						// There is no guard around this lookup, so a missing flightDurations
						// object throws and aborts the whole parse, which also drops the flights
						// that follow.
						flight.setFlightDurations(getInt(flightStatusesJsonArray.getJSONObject(j).getJSONObject("flightDurations"), "scheduledBlockMinutes"));
						
						flights.add(flight);
					}
				}
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}else{
			success = false;
		}
	}
	
	// parses a local date string into a GMT calendar; returns null on failure
	private Calendar getCalendar(String date){
		Calendar gc = null;
		try {
			// Every dot becomes a plus sign before the string is parsed with the Z zone-offset
			// pattern.
			String data = date.replace(".", "+");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
			Date indate = formatter.parse(data);
			Calendar finalDate = Calendar.getInstance();
			finalDate.setTime(indate);
			// The parsed instant is copied into a GMT calendar; the instant does not change, only
			// the zone in which the calendar's fields are read.
			gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
			gc.setTimeInMillis(finalDate.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
			gc = null;
		}
		return gc;
	}
}
