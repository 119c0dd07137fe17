/*
 * Callback a webservice uses to report an error code with parameters, or success.
 */
package com.torlarex.taagcargo.ws;

import java.util.HashMap;

public interface ListenerWebserviceResponse {
	public void onError(int whichError, HashMap params);
	public void onSuccess();
}
