/*
 * Shows contacts as markers on a map with a search box that narrows which markers appear. Contacts
 * are fetched once through RAW_GetContacts into allContacts; contacts holds the currently filtered
 * subset, and each marker's snippet stores its index in that subset, which render and
 * onInfoWindowClick use to find the contact again. The fetch result and the map can arrive in
 * either order, so each callback draws markers only when the other is already present. Typing,
 * choosing a suggestion or pressing the keyboard action refilters contacts from allContacts and
 * redraws every marker.
 */
package com.torlarex.taagcargo.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.ClearableAutoCompleteTextView;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.RAW_GetContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Contacts extends MyFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Full list from the web service; never filtered, so every search starts from it.
     */
    private ArrayList<Contact> allContacts;
    /**
     * Filtered subset currently drawn; marker snippets are indices into this list, so it must not
     * change between drawing markers and reading a snippet back.
     */
    private ArrayList<Contact> contacts;
    private Locale locale;

    private RAW_GetContacts raw_getContacts;

    /**
     * Null until onMapReady, and used as the signal that the map can be drawn on.
     */
    protected GoogleMap googleMap;
    protected ClearableAutoCompleteTextView searchBox;
    private AdapterSearchContacts adapterSearchContacts;
    /**
     * Kept so the previous markers can be removed before a redraw.
     */
    protected ArrayList<Marker> markers;
    /**
     * Rebuilt on every redraw so the camera fits only the markers of the current search.
     */
    protected LatLngBounds.Builder builder;


    /******************************************************************
     *
     * On Create
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init
        allContacts = new ArrayList<>();
        contacts = new ArrayList<>();
        // Lower-casing for search uses this locale, taken from a string resource, so matching
        // follows the app's language rather than the device default.
        locale = new Locale(getString(R.string.locale));
        markers = new ArrayList<>();

        // Call the asynchronous task to get the Contacts
        raw_getContacts = new RAW_GetContacts(getActivity(), new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {

                // Get the contacts from RAW_GetContacts
                allContacts = raw_getContacts.getContacts();
                // A copy, so clearing contacts during a search leaves allContacts intact.
                contacts = (ArrayList<Contact>) allContacts.clone();

                // If the map is done loading, display contacts
                if (googleMap != null) displayContacts();
            }

            @Override
            public void onError(int errorCode, HashMap data) {

            }
        });
    }


    /*****************************************
     *
     * On Create View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout defined in XML
        View rootView = inflater.inflate(R.layout.contacts, container, false);

        // Shared setup from MyFragment, run on the root view before the map and search box are
        // wired.
        myOnCreateView(rootView);

        // Set the map view
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapview);

        // On a recreated view the child manager may already hold the map fragment; adding only
        // when absent avoids stacking a second map.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.mapview, mapFragment);
            fragmentTransaction.commit();
        }

        // onMapReady is called back once the map is usable.
        mapFragment.getMapAsync(this);

        // Init autocomplete
        searchBox = rootView.findViewById(R.id.search_box);
        // Suggestions start from the first typed character.
        searchBox.setThreshold(1);
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion puts its "region, city" text in the box, which the third
                // test in performSearch matches.
                performSearchAndHideKeyboard();
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Search on keyboard
                performSearchAndHideKeyboard();

                // Returning true consumes the editor action.
                return true;
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Refilters markers on every keystroke, independently of the dropdown's own filter.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Search from keystroke
                performSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Return the inflated layout
        return rootView;
    }


    /******************************************************************
     *
     * On Start
     */
    @Override
    public void onStart() {
        // The request is started only while the filtered list is empty.
        super.onStart();

        // Request the Contacts if they are not available
        if (contacts.size() == 0)
            raw_getContacts.execute();
    }


    /******************************************************************
     *
     * On Destroy
     */
    @Override
    public void onDestroy() {
        // Cancels the pending contacts request through RAW_GetContacts when the fragment is
        // destroyed.
        super.onDestroy();

        // Cancel the last RAW_GetContacts request
        if (raw_getContacts != null) {
            // Cancel the last requests
            raw_getContacts.cancelRequest(getActivity());
        }
    }


    /******************************************************************
     *
     * Display all the Contacts on the Map
     */
    private void displayContacts() {

        // Display contacts; a search that matches none still clears the old markers
        if (googleMap != null) {

            // Any exception while drawing is printed and swallowed, leaving the map as far as it
            // got.
            try {
                // Remove old markers
                for (Marker marker : markers) marker.remove();
                // Clearing after removal keeps markers and contacts the same length, so index i in
                // one matches the other.
                markers.clear();

                // Load all markers on the map
                builder = new LatLngBounds.Builder();
                // Marker i gets title = region and snippet = "i"; with 3 matches the snippets are
                // "0", "1" and "2".
                for (int i = 0; i < contacts.size(); i++) {
                    // Each new marker is added to the bounds so the camera can fit all of them.
                    markers.add(googleMap.addMarker(new MarkerOptions().position(new LatLng(contacts.get(i).getLatitude(), contacts.get(i).getLongitude())).title(contacts.get(i).getRegion()).snippet(String.valueOf(i))));
                    builder.include(markers.get(markers.size() - 1).getPosition());
                }

                // Zoom on the markers
                if (markers.size() > 0)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));

                // Populate the autocomplete text view
                if (adapterSearchContacts == null) {
                    // Created once, from a copy of the full list, so suggestions always cover
                    // every contact whatever the map currently shows.
                    adapterSearchContacts = new AdapterSearchContacts(getActivity(), (ArrayList<Contact>) allContacts.clone());
                    searchBox.setAdapter(adapterSearchContacts);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /******************************************************************
     *
     * On Map is Ready
     *
     * @param map
     */
    @Override
    public void onMapReady(GoogleMap map) {

        // Init. Map and Listener
        googleMap = map;
        // The custom adapter supplies the whole info window from info_window.
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        googleMap.setOnInfoWindowClickListener(this);

        // If the contacts are available, display contacts
        if (contacts.size() > 0) displayContacts();
    }


    /******************************************************************
     *
     * On Info Window Click
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        // Call intent to open the Contact details activity
        Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_contact_details));
        Bundle b = new Bundle();
        // The snippet index selects from contacts, the list the markers were drawn from; Contact
        // goes into the bundle as a Parcelable under the key "contact".
        b.putParcelable("contact", contacts.get(Integer.valueOf(marker.getSnippet())));
        intent.putExtra(Intent.EXTRA_INTENT, b);
        startActivity(intent);
    }


    /************************************************************************************************************
     *
     *  RENDER
     *
     *  @param mMarker
     *  @param mWindow
     */
    protected void render(Marker mMarker, View mWindow) {

        ((TextView) mWindow.findViewById(R.id.field_region)).setText(mMarker.getTitle());
        ((TextView) mWindow.findViewById(R.id.field_address)).setText(contacts.get(Integer.valueOf(mMarker.getSnippet())).getAddress());
    }


    /************************************************************************************************************
     *
     *  Info Window Adapter
     *
     */
    protected class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One inflated view reused for every marker; render overwrites its text each time.
         */
        private final View mWindow;

        public CustomInfoWindowAdapter() {
            // Inflated with no parent, since the map takes the returned view.
            mWindow = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // Call the render function to render the info Window
            render(marker, mWindow);

            return mWindow;
        }


        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine because getInfoWindow always returns a view, so the map
            // uses that for the whole window.
            return null;
        }
    }


    /****************************************************************************************************
     *
     * Perform the search on the AutoCompleteTextView and hide the keyboard
     */
    private void performSearchAndHideKeyboard() {

        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the search box's window before refiltering.
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        // Refresh the list and the mapView
        performSearch();
    }


    /****************************************************************************************************
     *
     * Perform the search in the AutoCompleteTextView
     */
    private void performSearch() {

        // Filter contacts
        contacts.clear();
        // An empty query matches every contact, since every string contains "".
        for (Contact contact : allContacts) {
            // A contact matches when its region or city contains the query, or when the query
            // contains both its region and its city; for region "North", city "Alpha" and query
            // "north, alpha", only the third test succeeds.
            if (contact.getRegion().toLowerCase(locale).contains(searchBox.getText().toString().toLowerCase(locale)) ||
                    contact.getCity().toLowerCase(locale).contains(searchBox.getText().toString().toLowerCase(locale)) ||
                    (searchBox.getText().toString().toLowerCase(locale).contains(contact.getRegion().toLowerCase(locale)) && searchBox.getText().toString().toLowerCase(locale).contains(contact.getCity().toLowerCase(locale)))) {
                // The same contact object is shared with allContacts, not copied.
                contacts.add(contact);
            }
        }

        // Display markers with contacts
        displayContacts();
    }

}
