/*
 * Loads FAQ questions from a bundled raw JSON resource, turning the title and description of each
 * results entry into a Question; a null object or any parse error clears the inherited success
 * flag.
 */
package com.torlarex.taagcargo.ws;

import android.content.Context;

import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.faq.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAW_GetFAQ  extends Webservice{

	private ArrayList<Question> questions;

	public ArrayList<Question> getQuestions() {
		return questions;
	}
	
	public RAW_GetFAQ(Context context, ListenerWebserviceResponse listenerWebserviceResponse) {
		super(context, listenerWebserviceResponse);
		questions = new ArrayList<Question>();
	}
	
	public void execute() {
		execute(R.raw.faq);
	}
	
	@Override
	protected void parseJson(JSONObject jObject) {
		// Replaced on every parse; after an error partway through it holds only the questions read
		// before the error.
		questions = new ArrayList<Question>();
		if(jObject != null){
			try {
				JSONArray jResults = jObject.getJSONArray(MyConstants.RESULTS);
				if(jResults != null){
					for(int i = 0; i < jResults.length(); i++){
						Question q = new Question(getString(jResults.getJSONObject(i), MyConstants.TITLE),
								getString(jResults.getJSONObject(i), MyConstants.DESC));
						questions.add(q);
					}
				}
			} catch (Exception e) {
				success = false;
			}
		}else{
			success = false;
		}
	}
}
