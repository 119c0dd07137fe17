/*
 * Builds the contact list from a bundled raw JSON resource instead of a network URL: execute
 * passes the resource id to the Webservice base, and the parseJson override fills the list. Each
 * entry of the results array becomes a Contact, and its optional people array becomes People
 * objects attached to that Contact. A null object or any parse error clears the inherited success
 * flag.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.contacts.Contact;
import com.torlarex.taagcargo.contacts.People;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAW_GetContacts  extends Webservice{

	private ArrayList<Contact> contacts;

	/**
	 * Returns the live list, which parseJson replaces with a new object, so a reference taken
	 * before a parse does not see the later results.
	 */
	public ArrayList<Contact> getContacts() {
		return contacts;
	}
	
	public RAW_GetContacts(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		// Starts empty so getContacts never returns null before a parse.
		contacts = new ArrayList<Contact>();
	}
	
	public void execute() {
		execute(R.raw.contacts);
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		// A fresh list on each parse keeps entries from an earlier run out, but after an error
		// partway through it still holds the contacts read before the error.
		contacts = new ArrayList<Contact>();
		if(jObject != null){
			try {
				JSONArray jResults = jObject.getJSONArray(MyConstants.RESULTS);
				if(jResults != null){
					for(int i = 0; i < jResults.length(); i++){
						Contact c = new Contact();
						c.setRegion(getString(jResults.getJSONObject(i), MyConstants.REGION));
						c.setCity(getString(jResults.getJSONObject(i), MyConstants.CITY));
						c.setEmail(getString(jResults.getJSONObject(i), MyConstants.EMAIL));
						c.setFax(getString(jResults.getJSONObject(i), MyConstants.FAX));
						c.setPhone(getString(jResults.getJSONObject(i), MyConstants.PHONE));
						c.setAddress(getString(jResults.getJSONObject(i), MyConstants.ADDRESS));
						c.setLatitude(getDouble(jResults.getJSONObject(i), MyConstants.LATITUDE));
						c.setLongitude(getDouble(jResults.getJSONObject(i), MyConstants.LONGITUDE));
						// The people key is optional, and the has check keeps a missing key from
						// throwing and aborting the whole parse.
						if(jResults.getJSONObject(i).has(MyConstants.PEOPLE)){
							JSONArray jPeople = jResults.getJSONObject(i).getJSONArray(MyConstants.PEOPLE);
							if(jPeople != null){
								for(int k = 0; k < jPeople.length(); k++){
									People p = new People();
									p.setTitle(getString(jPeople.getJSONObject(k), MyConstants.TITLE));
									p.setName(getString(jPeople.getJSONObject(k), MyConstants.NAME));
									p.setPhone(getString(jPeople.getJSONObject(k), MyConstants.PHONE));
									p.setMobile(getString(jPeople.getJSONObject(k), MyConstants.MOBILE));
									p.setEmail(getString(jPeople.getJSONObject(k), MyConstants.EMAIL));
									p.setFax(getString(jPeople.getJSONObject(k), MyConstants.FAX));
									c.addPeople(p);
								}
							}
						}
						
						contacts.add(c);
					}
				}
			} catch (Exception e) {
				// Any exception, such as a missing results key or a non-object entry, stops the
				// loop here.
				success = false;
			}
		}else{
			// A null object leaves the list empty.
			success = false;
		}
	}
}
