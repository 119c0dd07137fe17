/*
 * Runs one JSON web request through Volley and reports the outcome to a
 * ListenerWebserviceResponse. execute() first resets the error state. It then serves a saved file
 * when one exists, or checks connectivity before executeMethod picks a request builder from the
 * method code. Each success path turns the reply into a JSONObject and passes it to
 * onSuccessResponse, which may save it to disk and calls parseJson to set errorCode and success.
 * Those two fields then decide between listener.onSuccess and onError. The protected hooks
 * setParams, setBody and parseJson have empty or minimal defaults that a subclass can override.
 */
package com.torlarex.taagcargo.ws;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.common.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Webservice {

    /**
     * Method codes read by executeMethod; POST_BODY takes the same path as POSTARRAY, and its
     * payload comes from setBody.
     */
    protected static final int POST = 0;
    protected static final int GET = 1;
    protected static final int GETARRAY = 2;
    protected static final int POSTARRAY = 3;
    protected static final int POST_BODY = 4;

    protected Context context;
    protected ListenerWebserviceResponse listener;
    /**
     * The latest request of each kind is kept so the dialog's cancel listener can reach it.
     */
    protected JsonObjectRequest jsObjRequest;
    protected JsonArrayRequest jsonArrayRequest;
    protected StringRequest postRequest;
    protected RequestQueue queue;
    protected String url;
    protected ProgressDialog progressDialog;

    /**
     * Set to false when a reply cannot be parsed or lacks the error field; together with errorCode
     * it picks onSuccess or onError.
     */
    protected Boolean success;
    protected boolean showLoading;
    /**
     * When true, a successful reply leaves the dialog open, while an error reply still dismisses
     * it.
     */
    protected boolean keepShowLoading;
    protected Boolean hasConnection;
    protected Boolean showConnectionDialog;
    /**
     * Holds the HTTP status after a network error, or the HAS_ERROR value read from a reply.
     */
    protected int errorCode;
    /**
     * This class only resets this map and hands it to onError.
     */
    protected HashMap<String, String> errors;
    protected BroadcastReceiver connectionReceiver;
    protected int method;
    /**
     * Part of the cache file name: with dir "outros", fileName "list" and page 2, the file is
     * files/outros/list2.json.
     */
    protected int currentPage;
    protected String dir;
    protected String fileName;
    /**
     * When true, hasCache may answer from a saved file instead of the network.
     */
    protected Boolean cache;

    /**
     * Defaults are POST, page 1, dir "outros" and an empty fileName, so replies are not saved
     * until a fileName is set; each instance builds its own RequestQueue.
     */
    public Webservice(Context context, ListenerWebserviceResponse listener) {
        this.keepShowLoading=false;
        this.context = context;
        this.listener = listener;
        this.success = true;
        this.showLoading = false;
        this.hasConnection = true;
        this.showConnectionDialog = true;
        this.errorCode = 0;
        this.errors = new HashMap<>();
        this.method = POST;
        this.currentPage = 1;
        this.dir = "outros";
        this.fileName = "";
        this.cache = true;
        queue = Volley.newRequestQueue(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // setCancelable(true) lets the user dismiss the dialog, and dismissing it tries to cancel
        // the stored requests.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (queue != null) {
                    try {
                        if (jsObjRequest != null) {
                            queue.cancelAll(jsObjRequest);
                        }
                        if (jsonArrayRequest != null) {
                            queue.cancelAll(jsonArrayRequest);
                        }
                        if (postRequest != null) {
                            queue.cancelAll(postRequest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
    public void setKeepShowLoading(boolean keepShowLoading) {
        this.keepShowLoading=keepShowLoading;
    }

    public boolean isKeepShowLoading() {
        return keepShowLoading;
    }
    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Resets the error state on each call. A cache hit delivers its result synchronously and sends
     * no request. When offline, it returns without calling the listener; checkConnection may
     * instead register a retry for when the connection returns.
     */
    public void execute() {
        errors = new HashMap<>();
        errorCode = 0;
        success = true;
        if (!hasCache() && checkConnection()) {
            executeMethod();
        }
    }

    protected void executeMethod() {
        showLoadingAnimation();
        switch (method) {
            case POST:
                executePost();
                break;
            case GET:
                executeGet();
                break;
            case GETARRAY:
                executeGetWithArrayAsResult();
                break;
            case POSTARRAY:
                executePostWithArrayAsResult();
                break;
            // The same builder is used; the payload differs only through setBody.
            case POST_BODY:
                executePostWithArrayAsResult();
                break;
            default:
                break;
        }
    }

    public boolean hasCache() {
        boolean exist = false;
        // Builds the same path that saveFile writes to; with an empty dir the file sits directly
        // under getFilesDir().
        File cacheFile = new File(context.getFilesDir() + "/"+(dir.length()>0?dir+"/":"") + fileName + currentPage + ".json");
        if (cache && cacheFile.exists()) {
            String result = loadFile();
            if (result != null && result.length() > 0) {
                // save is false so a cached reply is not written back; the listener is called
                // before execute returns.
                onSuccessResponse(getResponse(result), false);
                exist = true;
            } else {
                exist = false;
            }
        }
        return exist;
    }

    public void executeGet() {
        // The reply arrives already parsed, so it skips getResponse and its null rewriting.
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, this.url, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onSuccessResponse(response, true);
            }
        }, errorListener) ;
        jsObjRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsObjRequest);
        // The context tag is what cancelRequest(context) cancels by.
        jsObjRequest.setTag(context);
    }


    public void executeGetWithArrayAsResult() {
        showLoadingAnimation();
        this.jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // The array is wrapped under MyConstants.RESULTS so onSuccessResponse and
                // parseJson always receive an object.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put(MyConstants.RESULTS,response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSuccessResponse(jsonObject,true);
            }
        }, errorListener);
        jsonArrayRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsonArrayRequest);
        jsonArrayRequest.setTag(context);
    }



    public void executePost() {
        showLoadingAnimation();
        // A StringRequest is used so the raw text passes through getResponse; the form fields come
        // from setParams.
        postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccessResponse(getResponse(response), true);
            }
        }, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                return setParams();
            }

        };
        postRequest.setRetryPolicy(getRetryPolicy());
        queue.add(postRequest);
        postRequest.setTag(context);
    }

    public void executePostWithArrayAsResult() {

        showLoadingAnimation();
        // getBody returns setBody(), so the payload comes from that hook; the default null sends
        // no body.
        this.jsonArrayRequest = new JsonArrayRequest(Request.Method.POST,url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put(MyConstants.RESULTS,response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSuccessResponse(jsonObject,true);
            }
        }, errorListener){
            @Override
            protected Map<String, String> getParams() {
                return setParams();
            }

            @Override
            public byte[] getBody() {
                return setBody();
            }

        };

        jsonArrayRequest.setRetryPolicy(getRetryPolicy());
        queue.add(jsonArrayRequest);
        jsonArrayRequest.setTag(context);
    }

    /**
     * Default returns null; a subclass returns the encoded bytes to send as the request body.
     */
    protected byte[] setBody()
    {
        return null;
    }

    protected DefaultRetryPolicy getRetryPolicy() {
        // Sets a 20 s initial timeout and up to 10 retries. Volley grows the timeout by itself
        // times the multiplier on each retry, so 1.0f doubles it: 20 s, 40 s, 80 s and so on.
        return new DefaultRetryPolicy(20 * 1000, 10, 1.0f);
    }

    /**
     * Cancels every request on this queue tagged with the context. It also drops any pending
     * reconnect receiver so it cannot send the request later.
     */
    public void cancelRequest(Context context) {
        this.queue.cancelAll(context);
        unregisterConnectionReceiver();
    }

    /**
     * Order matters. The reply is saved before parsing, so it is stored even when it reports an
     * error. parseJson must run before the success check, and the dialog is hidden only after the
     * listener runs.
     */
    protected void onSuccessResponse(JSONObject jObject, Boolean save) {

        // save is true for network replies and parseFromBatch, and false for cache hits.
        if (fileName.length() > 0 && save) {
            saveFile(jObject);
        }
        parseJson(jObject);

        if (success && errorCode == 0) {
            listener.onSuccess();
        } else {
            listener.onError(errorCode, errors);
        }
        hideLoadingAnimation(false);
    }


    /**
     * Without a network response, for example on a timeout, errorCode keeps its value, which is 0
     * after execute. The listener can then get onError(0, errors). Passing true dismisses the
     * dialog even when keepShowLoading is set.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse!=null)
            errorCode = networkResponse.statusCode;
            hideLoadingAnimation(true);
            listener.onError(errorCode, errors);
            volleyError.fillInStackTrace();
        }
    };

    /**
     * Sends an object fetched elsewhere through the normal save, parse and listener path.
     */
    public void parseFromBatch(JSONObject jObject) {
        onSuccessResponse(jObject, true);
    }

    protected Map<String, String> setParams() {
        return new HashMap<>();
    }

    /**
     * Returns null and clears success when the text is not valid JSON or is null. For example,
     * {"a": null,"b":null} becomes {"a": "","b":""} before parsing.
     */
    protected JSONObject getResponse(String response) {
        JSONObject jsonObject = null;
        try {
            // JSON nulls become empty strings
            response = response.replaceAll(": null", ": \"\"");
            response = response.replaceAll(":null", ":\"\"");
            jsonObject = new JSONObject(response);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads HAS_ERROR as an int; a nonzero value leads to onError with that code. A missing or
     * non-numeric field, or a null object, clears success and leaves errorCode unchanged.
     */
    protected void parseJson(JSONObject jObject) {
        if (jObject != null) {
            try {
                errorCode = jObject.getInt(MyConstants.HAS_ERROR);

            } catch (Exception e) {
                success = false;
            }
        } else {
            success = false;
        }
    }

    public void showLoadingAnimation() {
        if (showLoading) {
            progressDialog.show();
        }
    }

    public void hideLoadingAnimation(boolean isError) {
        // Dismisses only a visible dialog. After success it also needs keepShowLoading to be
        // false, but an error always dismisses it.
        if (progressDialog.isShowing()&&(!keepShowLoading || isError)) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes on a new thread, so onSuccessResponse does not wait for disk. dir, fileName and
     * currentPage are read when the thread runs, not when saveFile is called. A "date" field with
     * the current epoch milliseconds is added to the object before it is written. Failures are
     * only printed.
     */
    protected void saveFile(final JSONObject jObject) {
        Thread t = new Thread() {
            public void run() {
                try {
                    Calendar cal = new GregorianCalendar();
                    jObject.put("date", cal.getTimeInMillis());
                    FileOutputStream fOut;
                    if (dir.length() > 0) {
                        File directory = new File(context.getFilesDir()+"/"+ dir);
                        // Uses the directory if it already exists, otherwise creates it; if
                        // neither works, nothing is saved.
                        if (directory.exists() && directory.isDirectory() || directory.mkdirs()) {
                            File fileWithinMyDir = new File(directory, fileName + currentPage + ".json");
                            fOut = new FileOutputStream(fileWithinMyDir);
                        } else {
                            return;
                        }
                    } else {
                        fOut = context.openFileOutput(fileName + currentPage + ".json", Context.MODE_PRIVATE);
                    }
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);

                    String json = jObject.toString(1); //Indented json

                    osw.write(json);
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Sizes the buffer from available() and reads it in one call. Any exception returns "", which
     * hasCache treats as no cache.
     */
    protected String loadFile() {
        try {
            File f = new File(context.getFilesDir(), (dir.length() > 0 ? dir + File.separator : "") + fileName + currentPage + ".json");
            InputStream is = new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false when offline. The dialog and retry receiver appear only when the context is
     * MainActivity and showConnectionDialog is true. When online, a leftover receiver is removed.
     */
    protected boolean checkConnection() {
        hasConnection = true;
        if (!Utils.checkConnection(context)) {
            if (context instanceof MainActivity && showConnectionDialog) {
                ((MainActivity) context).connectionDialog.show();
                registerConnectionReceiver();
            }
            hasConnection = false;
        } else {
            unregisterConnectionReceiver();
        }
        return hasConnection;
    }

    protected void registerConnectionReceiver() {
        // One receiver at a time: a second offline execute replaces the first.
        unregisterConnectionReceiver();
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (Utils.checkConnection(context)) {
                        // On reconnect this calls executeMethod directly, so it skips the cache
                        // check and the error reset that execute performs. The receiver goes
                        // first, so later connectivity changes don't send the request again.
                        unregisterConnectionReceiver();
                        executeMethod();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionReceiver, filter);
    }

    protected void unregisterConnectionReceiver() {
        try {
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the key is missing or not numeric, so a stored value of -1 looks the same as
     * a missing one.
     */
    protected int getInt(JSONObject jObject, String variable) {
        int value = -1;
        try {
            value = jObject.getInt(variable);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * Returns "-" when the key is missing.
     */
    protected String getString(JSONObject jObject, String variable) {
        String value = "-";
        try {
            value = jObject.getString(variable);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * Returns false when the key is missing or not a boolean.
     */
    protected Boolean getBoolean(JSONObject jObject, String variable) {
        Boolean value = false;
        try {
            value = jObject.getBoolean(variable);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * Returns -1 when the key is missing or not numeric.
     */
    protected double getDouble(JSONObject jObject, String variable) {
        double value = -1;
        try {
            value = jObject.getDouble(variable);
        } catch (JSONException ex) {
        }
        return value;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string through Utils. A missing key gives a time of -1 ms,
     * one millisecond before the epoch.
     */
    protected Calendar getCalendar(JSONObject jObject, String variable) {
        Calendar value = new GregorianCalendar();
        try {
            value.setTimeInMillis(Utils.getTimeInMillis(jObject.getString(variable), "yyyy-MM-dd HH:mm:ss"));
        } catch (JSONException ex) {
            value.setTimeInMillis(-1);
        }
        return value;
    }

    // Parses a bundled raw resource instead of calling the server
    public void execute(int res) {
        // Skips the cache, connection check, dialog and saving. errorCode is set to 0 after
        // parsing and onSuccess is called whatever parseJson found. Only an IOException reports
        // onError, with code 1 and a null map.
        try {
            InputStream is = context.getResources().openRawResource(res);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            parseJson(getResponse(new String(buffer)));
            errorCode = 0;
            listener.onSuccess();
        } catch (IOException e) {
            success = false;
            listener.onError(1, null);
        }
    }

}
