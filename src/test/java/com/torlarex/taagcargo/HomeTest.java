/*
 * Drives Home's navigation drawer. Each screen item should swap in its fragment, set the toolbar
 * title and hide the welcome layout, the welcome item reverses that, and the web item starts a
 * VIEW intent while welcome stays checked. escolher runs the menu action and idles the looper, and
 * ecra then returns whatever fragment sits in the container; the other test classes use ecra to
 * reach their screens. The track and schedule buttons on the welcome layout open TrackCargo and
 * FlightShedule as separate activities.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torlarex.taagcargo.about.About;
import com.torlarex.taagcargo.contacts.Contacts;
import com.torlarex.taagcargo.faq.FAQ;
import com.torlarex.taagcargo.flight_shedule.FlightShedule;
import com.torlarex.taagcargo.flight_shedule.FlightSheduleFragment;
import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.news.News;
import com.torlarex.taagcargo.track_cargo.TrackCargo;
import com.torlarex.taagcargo.track_cargo.TrackCargoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Chooses a drawer item as the user does and lets the fragment transaction run. */
    static void escolher(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Fragment transactions commit asynchronously, so without this idle the container would
        // still hold the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the drawer item and returns the fragment it shows. */
    static Fragment ecra(Home home, int item) {
        escolher(home, item);
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    @Test
    public void oMenuMostraCadaEcraEOsBotoesAbremOsSeus() throws Exception {
        Home home = arrancar();
        // Each row holds a drawer item id, the fragment class it must show, and the string
        // resource for the toolbar title.
        Object[][] itens = {
                {R.id.nav_track, TrackCargoFragment.class, R.string.track_cargo},
                {R.id.nav_flight_schedule, FlightSheduleFragment.class, R.string.flight_schedule},
                {R.id.nav_news, News.class, R.string.news},
                {R.id.nav_faq, FAQ.class, R.string.faq},
                {R.id.nav_contacts, Contacts.class, R.string.contacts},
                {R.id.nav_about, About.class, R.string.about},
        };
        for (Object[] item : itens) {
            Fragment fragment = ecra(home, (Integer) item[0]);
            assertEquals(item[1], fragment.getClass());
            assertEquals(home.getString((Integer) item[2]), home.getSupportActionBar().getTitle());
            assertEquals(View.VISIBLE, home.findViewById(R.id.home_fragment_container).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.layout_welcome).getVisibility());
        }
        // The loop ends on about, so choosing it again must leave an About fragment in place.
        Fragment about = ecra(home, R.id.nav_about);
        assertEquals("o item já mostrado não muda nada", About.class, about.getClass());

        escolher(home, R.id.nav_welcome);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_welcome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_fragment_container).getVisibility());
        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());

        escolher(home, R.id.nav_web);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://freight.example/", web.getDataString());
        // The web item opens an outside screen, so the checked item stays on welcome.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_welcome).isChecked());

        home.findViewById(R.id.btn_track_cargo).performClick();
        TrackCargo trackCargo = seguinte(home);
        assertTrue(trackCargo.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof TrackCargoFragment);
        // Pressing the toolbar's home arrow finishes the activity.
        shadowOf(trackCargo).clickMenuItem(android.R.id.home);
        assertTrue("a seta volta atrás", trackCargo.isFinishing());

        home.findViewById(R.id.btn_flight_schedule).performClick();
        FlightShedule flightShedule = seguinte(home);
        assertTrue(flightShedule.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FlightSheduleFragment);
    }

    @Test
    public void sobreMostraAVersao() throws Exception {
        Home home = arrancar();
        View about = ecra(home, R.id.nav_about).getView();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.field_version)).getText().toString());
        // With no date to show, field_date holds a single dash.
        assertEquals("-", ((TextView) about.findViewById(R.id.field_date)).getText().toString());
    }
}
