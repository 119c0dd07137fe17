/*
 * Builds the route list from a bundled raw JSON resource, where each results entry is an origin
 * City with its destination Cities, and every name is looked up as a string resource. The
 * destinations of each origin are sorted by name, and then the origins are sorted. Each sorted
 * list gets an empty entry appended after the sort, so that entry stays last. A null object or any
 * parse error, including a name with no matching resource, clears success.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;
import android.content.res.Resources;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.flight_shedule.City;
import com.torlarex.taagcargo.flight_shedule.Origin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAW_GetRoutes  extends Webservice{

	private ArrayList<Origin> routes;
	/**
	 * Cached so getTranslation can call getIdentifier without fetching Resources each time.
	 */
	private Resources rs;
	
	public ArrayList<Origin> getRoutes() {
		return routes;
	}
	
	public RAW_GetRoutes(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		routes = new ArrayList<Origin>();
		rs = context.getResources(); 
	}
	
	public void execute() {
		execute(R.raw.routes);
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		routes = new ArrayList<Origin>();
		if(jObject != null){
			try {
				JSONArray jResults = jObject.getJSONArray(MyConstants.RESULTS);
				if(jResults != null){
					for(int i = 0; i < jResults.length(); i++){
						Origin or = new Origin(
								new City(getString(jResults.getJSONObject(i), MyConstants.CODE), 
										getTranslation(getString(jResults.getJSONObject(i), MyConstants.NAME))));
						
						// Unlike the people key in contacts, a missing to key throws here and
						// aborts the whole parse, not just this origin.
						JSONArray jTo = jResults.getJSONObject(i).getJSONArray(MyConstants.TO);
						if(jTo != null){
							for(int k = 0; k < jTo.length(); k++){
								or.addTo(new City(getString(jTo.getJSONObject(k), MyConstants.CODE),
										getTranslation(getString(jTo.getJSONObject(k), MyConstants.NAME))));
							}
							// Compares with String.compareTo, so the order is case-sensitive and
							// uppercase letters sort before lowercase.
							Collections.sort(or.getDestinations(), new Comparator<City>() {
								public int compare(City obj1, City obj2) {
									return obj1.getName().compareTo(obj2.getName());
								}
							});
							
							// empty entry appended after the sorted destinations
							or.addTo(new City());
						}
						
						routes.add(or);
					}
					
					// Runs only after every origin is added, and before the trailing empty Origin,
					// which therefore is not part of the sort.
					Collections.sort(routes, new Comparator<Origin>() {
						public int compare(Origin obj1, Origin obj2) {
							return obj1.getCity().getName().compareTo(obj2.getCity().getName());
						}
					});
					
					// empty entry appended after the sorted origins
					routes.add(new Origin());
				}
			} catch (Exception e) {
				success = false;
			}
		}else{
			success = false;
		}
	}

	// resolves the name as a string resource key
	private String getTranslation(String txt){
		// getIdentifier returns 0 when no string resource has that name, and getString(0) then
		// throws Resources.NotFoundException, which parseJson catches as a failed parse.
		int resId = rs.getIdentifier(txt, "string", context.getPackageName());
		return context.getString(resId);
	}
}
