package com.torlarex.taagcargo.ws;

import android.content.Context;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.contacts.Contact;
import com.torlarex.taagcargo.contacts.People;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAW_GetContacts  extends Webservice{

	private ArrayList<Contact> contacts;

	public ArrayList<Contact> getContacts() {
		return contacts;
	}
	
	public RAW_GetContacts(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		contacts = new ArrayList<Contact>();
	}
	
	public void execute() {
		execute(R.raw.contacts);
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		contacts = new ArrayList<Contact>();
		if(jObject != null){
			try {
				JSONArray jResults = jObject.getJSONArray("results");
				if(jResults != null){
					for(int i = 0; i < jResults.length(); i++){
						Contact c = new Contact();
						c.setRegion(getString(jResults.getJSONObject(i), "region"));
						c.setCity(getString(jResults.getJSONObject(i), "city"));
						c.setEmail(getString(jResults.getJSONObject(i), "email"));
						c.setFax(getString(jResults.getJSONObject(i), "fax"));
						c.setPhone(getString(jResults.getJSONObject(i), "phone"));
						c.setAddress(getString(jResults.getJSONObject(i), "address"));
						c.setLatitude(getDouble(jResults.getJSONObject(i), "latitude"));
						c.setLongitude(getDouble(jResults.getJSONObject(i), "longitude"));
						if(jResults.getJSONObject(i).has("people")){
							JSONArray jPeople = jResults.getJSONObject(i).getJSONArray("people");
							if(jPeople != null){
								for(int k = 0; k < jPeople.length(); k++){
									People p = new People();
									p.setTitle(getString(jPeople.getJSONObject(k), "title"));
									p.setName(getString(jPeople.getJSONObject(k), "name"));
									p.setPhone(getString(jPeople.getJSONObject(k), "phone"));
									p.setMobile(getString(jPeople.getJSONObject(k), "mobile"));
									p.setEmail(getString(jPeople.getJSONObject(k), "email"));
									p.setFax(getString(jPeople.getJSONObject(k), "fax"));
									c.addPeople(p);
								}
							}
						}
						
						contacts.add(c);
					}
				}
			} catch (Exception e) {
				try{
					success = false;
				} catch (Exception error) {
					success = false;
					error.printStackTrace();
				}
			}
		}else{
			success = false;
		}
	}
}
