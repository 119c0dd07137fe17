/*
 * Runs the main screen: a navigation drawer whose menu items swap a fragment into a container,
 * return to a welcome layout, or open a web page in an outside app. The field prev_screen holds
 * the last chosen item, so choosing the same item again only closes the drawer. The window
 * background changes when the welcome layout is entered or left. onCreate wires the drawer, the
 * menu listener and an asynchronous map load, and opens the drawer on the very first launch.
 */
package com.torlarex.taagcargo.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.about.About;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.contacts.Contacts;
import com.torlarex.taagcargo.faq.FAQ;
import com.torlarex.taagcargo.flight_shedule.FlightSheduleFragment;
import com.torlarex.taagcargo.news.News;
import com.torlarex.taagcargo.track_cargo.TrackCargoFragment;

public class Home extends MainActivity implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback {

    /**
     * Tag given to each fragment swapped into the container.
     */
    private static final String MY_FRAGMENT = "MyFragment";
    private FrameLayout layoutWelcome, layoutFragments;
    /**
     * Menu item id last selected; it is set after every pick, web included, so picking web twice
     * in a row launches the browser only once.
     */
    private int prev_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setToolBar(false);
        getWindow().setBackgroundDrawableResource(R.drawable.background_welcome);

        // Starting on welcome means a first pick of the welcome item does nothing but close the
        // drawer.
        prev_screen = R.id.nav_welcome;

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        layoutWelcome = findViewById(R.id.layout_welcome);
        layoutFragments = findViewById(R.id.home_fragment_container);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads in the background and is handed to onMapReady below when ready.
        mapFragment.getMapAsync(this);

        // Only the key's presence is tested, not its value, so the drawer opens only on the launch
        // that first finds the key absent.
        if (!sharedPreferences.contains(MyConstants.FIRSTTIME)) {

            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putBoolean(MyConstants.FIRSTTIME, false);
            e.apply();

            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Returning true marks the item as selected in the drawer; web returns false, so the highlight
     * stays on the screen that is still shown.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        Fragment fragment = null;
        int id = item.getItemId();

        if (prev_screen != id) {

            // Welcome and web keep the app name as the toolbar title; each fragment case replaces
            // it.
            int title = R.string.app_name;

            // The background changes only when moving into or out of welcome; moving between two
            // other screens keeps the plain background. Web leaves the shown layout, so it keeps
            // its background too.
            if (id != R.id.nav_web && (layoutWelcome.getVisibility() == View.VISIBLE) != (id == R.id.nav_welcome))
                getWindow().setBackgroundDrawableResource(id == R.id.nav_welcome ? R.drawable.background_welcome : R.drawable.background);

            if (id == R.id.nav_web) {

                try {

                    // Any failure to start a viewer, such as no app handling the view action, is
                    // caught and reported with a toast instead of crashing.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://freight.example/"));
                    startActivity(i);
                }
                catch (Exception e) {

                    Toast.makeText(getApplicationContext(), getString(R.string.erro_webservices), Toast.LENGTH_LONG).show();
                }
            }

            else {

                if (id == R.id.nav_welcome) {

                    // Going back to welcome clears the container's views; no fragment is created,
                    // so the transaction below is skipped.
                    layoutFragments.removeAllViews();
                }
                else if (id == R.id.nav_track) {

                    title = R.string.track_cargo;
                    fragment = new TrackCargoFragment();
                }
                else if (id == R.id.nav_flight_schedule) {

                    title = R.string.flight_schedule;
                    fragment = new FlightSheduleFragment();
                }
                else if (id == R.id.nav_news) {

                    title = R.string.news;
                    fragment = new News();
                }
                else if (id == R.id.nav_faq) {

                    title = R.string.faq;
                    fragment = new FAQ();
                }
                else if (id == R.id.nav_contacts) {

                    title = R.string.contacts;
                    fragment = new Contacts();
                }
                else if (id == R.id.nav_about) {

                    title = R.string.about;
                    fragment = new About();
                }

                if (fragment != null) {

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    // replace drops whatever fragment held the container before adding the new
                    // one; commit schedules the change rather than running it at once.
                    ft.replace(R.id.home_fragment_container, fragment, MY_FRAGMENT);
                    ft.commit();
                }

                // Exactly one of the two layouts stays visible: welcome for the welcome item, the
                // fragment container for all others.
                layoutWelcome.setVisibility(id == R.id.nav_welcome ? View.VISIBLE : View.GONE);
                layoutFragments.setVisibility(id == R.id.nav_welcome ? View.GONE : View.VISIBLE);
            }

            toolbar.setTitle(title);
        }

        // The drawer closes on every pick, even a repeat of the current screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        prev_screen = id;

        return id != R.id.nav_web;
    }

    /**
     * Takes a View so it can serve as a click handler named in a layout; the intent action is the
     * package string joined to the screen string.
     */
    public void onClickTrackCargo(View view) {

        Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_track_cargo));
        startActivity(intent);

    }

    public void onClickFlightSchedule(View view) {

        Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_flight_schedule));
        startActivity(intent);
    }

    /**
     * Required by OnMapReadyCallback; the map is left as it loads.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {}
}
