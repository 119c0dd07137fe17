/*
 * Fetches posts from a fixed URL and keeps those by the author set in an integer resource as
 * Noticia items with a title, HTML content and a date.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.news.Noticia;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WS_GetNews extends Webservice {

	private ArrayList<Noticia> news;
	
	public ArrayList<Noticia> getNews() {
		return news;
	}

	public WS_GetNews(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		url = "https://airfreight.example/webservice/get_posts/?post_type=post";
		// The request method is the POSTARRAY constant inherited from the base class.
		method = POSTARRAY;
		news = new ArrayList<Noticia>();
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		news = new ArrayList<Noticia>();
    	if(jObject != null){
    		try {
    			JSONArray jResults = jObject.getJSONArray(MyConstants.RESULTS);
    			if(jResults != null){
    				for(int i = 0; i < jResults.length(); i++){
    					// only posts by the configured author are shown
    					if(getInt(jResults.getJSONObject(i), "post_author") == context.getResources().getInteger(R.integer.post_author)){
    						Noticia n = new Noticia();
    						n.setTitle(getString(jResults.getJSONObject(i), "post_title"));
    						// bracket tags in the content are turned into HTML tags
    						n.setContent(getString(jResults.getJSONObject(i), "post_content").replace("[", "<").replace("]", ">"));
    						n.setDate(getCalendar(jResults.getJSONObject(i), "post_date"));
    						news.add(n);
    					}
    				}
    			}
    		} catch (Exception e) {
    			// The loop stops here, and news keeps only the posts read before the error.
    			success = false;
    		}
    	}else{
    		success = false;
    	}
	}
}
