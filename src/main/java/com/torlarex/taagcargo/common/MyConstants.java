/*
 * String names shared across the app: the preferences file name, the database name, and keys for
 * stored values and data fields.
 */
package com.torlarex.taagcargo.common;

public class MyConstants {

    /**
     * File name passed to getSharedPreferences by MainActivity, MyFragment and Splash, so all
     * three share one preferences store.
     */
    public static final String SHAREDPREFERENCES = "mpla";

    public static final String TAG = "WOW";

    /**
     * Name Splash deletes when preparing the database fails.
     */
    public static final String BD = "BDTAAG";

    public static final String FIRSTTIME = "firstTime";

    public static final String HAS_ERROR = "has_error";

    public static final String RESULTS = "results";

    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String REGION = "region";
    public static final String PHONE = "phone";
    public static final String FAX = "fax";
    public static final String EMAIL = "email";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String CITY = "city";
    public static final String SECRET = "secret";
    /**
     * Splash stores the fetched web-service keys under these two names.
     */
    public static final String FLIGHTSTATS_APP_ID = "flightstats_appId";
    public static final String FLIGHTSTATS_APP_KEY = "flightstats_appKey";

    public static final String TO = "to";
    public static final String PEOPLE = "people";

    public static final String TITLE = "title";
    public static final String DESC = "desc";

    public static final String MOBILE = "mobile";

}
