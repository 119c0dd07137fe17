package com.torlarex.taagcargo.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /**
     * True when there is an active, connected network.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Parses date in the given format; a date that does not parse gives -1.
     */
    public static long getTimeInMillis(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
