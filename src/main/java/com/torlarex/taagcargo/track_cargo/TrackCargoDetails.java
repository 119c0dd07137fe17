/*
 * Shows tracking details for one cargo number. onCreate reads the number from the launching
 * intent, fills the web-service address template with it and starts DownloadXmlTask. The task
 * shows the loading layout, downloads and parses the XML off the main thread, then passes the last
 * parsed segment to displaySegment, or null on any failure or an empty reply.
 */
package com.torlarex.taagcargo.track_cargo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TrackCargoDetails extends MainActivity {

    /**
     * Bundle key that TrackCargoFragment writes and onCreate reads.
     */
    public static final String ARG_NUMBER = "number";

    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_cargo_details);
        setToolBar(true);

        // Starts empty so a launch without the bundle still builds an address.
        number = "";
        Intent startingIntent = getIntent();

        if (startingIntent != null) {

            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);

            if (b != null) {
                number = b.getString(ARG_NUMBER);
            }
        }

        // The resource string is a format template; the number is put in with String.format.
        new DownloadXmlTask().execute(String.format(getResources().getString(R.string.ws_track_cargo), number));
    }

    private Segment loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {

        InputStream stream = null;
        CargoXmlParser cargoXmlParser = new CargoXmlParser();
        List<Segment> segments = null;

        try {

            stream = downloadUrl(urlString);
            segments = cargoXmlParser.parse(stream);
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        } finally {

            if (stream != null) {
                stream.close();
            }
        }

        // The last segment in document order is shown; with three parsed segments this is index 2,
        // and with none it is null.
        return segments != null && segments.size() > 0 ? segments.get(segments.size() - 1) : null;
    }

    private InputStream downloadUrl(String urlString) throws IOException {

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // A read over 10 s or a connect over 15 s throws a SocketTimeoutException, an IOException,
        // which doInBackground turns into null and the no-results layout.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        // getInputStream throws an IOException for an HTTP error status, which ends the same way.
        return conn.getInputStream();
    }

    private void displaySegment(Segment segment) {

        if (segment != null) {

            ((TextView)findViewById(R.id.field_number)).setText("118-" + number);
            ((TextView)findViewById(R.id.field_volumes)).setText(segment.getNumPieces());
            ((TextView)findViewById(R.id.field_weight)).setText(segment.getWeight());
            ((TextView)findViewById(R.id.field_origin)).setText(getCityName(segment.getOrigin()));
            ((TextView)findViewById(R.id.field_origin_code)).setText(segment.getOrigin());
            ((TextView)findViewById(R.id.field_destination)).setText(getCityName(segment.getDest()));
            ((TextView)findViewById(R.id.field_destination_code)).setText(segment.getDest());
            ((TextView)findViewById(R.id.field_flight)).setText(segment.getFlightNum());
            ((TextView)findViewById(R.id.field_flight_date)).setText(segment.getFlightDate());

            // The status text is a string resource named by the status code plus Key, so code X
            // reads resource XKey; with no such resource getIdentifier gives 0, getString throws,
            // and the field keeps its layout text.
            try {
                ((TextView) findViewById(R.id.field_status)).setText(getString(getResources().getIdentifier(segment.getStatusCode() + "Key", "string", getPackageName())));
            } catch (Exception e) {
            }


            ((TextView)findViewById(R.id.field_event_date)).setText(segment.getEventDate());

            findViewById(R.id.layout_results).setVisibility(View.VISIBLE);
        }
        else
            findViewById(R.id.layout_no_results).setVisibility(View.VISIBLE);

        // Loading hides whichever layout was shown.
        findViewById(R.id.layout_loading).setVisibility(View.GONE);
    }

    private class DownloadXmlTask extends AsyncTask<String, Void, Segment> {

        @Override
        protected Segment doInBackground(String... urls) {

            Segment segment = null;

            try {
                // Only the first URL passed to execute is used.
                segment = loadXmlFromNetwork(urls[0]);
            } catch (IOException | XmlPullParserException e) {
            }

            return segment;
        }

        @Override
        protected void onPreExecute() {

            findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Segment segment) {
            displaySegment(segment);
        }
    }
}
