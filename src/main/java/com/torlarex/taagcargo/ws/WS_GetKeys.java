/*
 * Fetches the app id and key for the flight data service over HTTP GET from a URL in a string
 * resource, taking both values from the first results entry.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class WS_GetKeys extends Webservice{

	private String flightstats_appId;
	private String flightstats_appKey;
	
	public String getFlightstats_appId() {
		return flightstats_appId;
	}

	public String getFlightstats_appKey() {
		return flightstats_appKey;
	}

	public WS_GetKeys(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		url = context.getString(R.string.ws_get_keys);
		method = GET;
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		if(jObject != null){
			try {
				JSONArray jarray = jObject.getJSONArray(MyConstants.RESULTS);
				// success is set once the results array exists, even if it is empty, in which case
				// both getters stay null.
				success = true;
				if(jarray != null && jarray.length() > 0){
					// getString throws if a key is missing, which clears success; when only the
					// key is missing, the id has already been stored.
					flightstats_appId = jarray.getJSONObject(0).getString("flightstats_appId");
					flightstats_appKey = jarray.getJSONObject(0).getString("flightstats_appKey");
				}
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}else{
			success = false;
		}
	}
}
