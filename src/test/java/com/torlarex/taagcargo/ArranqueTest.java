/*
 * Robolectric tests of the app's start-up, driven through Apoio. They expect the launcher Splash
 * to store the web-service keys in shared preferences, copy the airports database and hand over to
 * Home. They also check four more things: a request made offline shows Home's connection dialog
 * and runs once when the network returns; Home still opens when neither the keys nor the database
 * can be had; and a Splash hidden before its work ends opens Home only after it comes back, and
 * only once.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.abrir;
import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.WS_GetKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    /**
     * Runs the full launch. The stored id and key must match what the local test server returns. A
     * code found in the copied airports table yields its city, and an unknown code yields the
     * empty string.
     */
    @Test
    public void splashGuardaAsChavesPreparaABaseDeDadosEAbreHome() throws Exception {
        Home home = arrancar();

        SharedPreferences preferences = home.getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
        assertEquals("cargo-demo-app", preferences.getString(MyConstants.FLIGHTSTATS_APP_ID, null));
        assertEquals("3ffce75dea220cbdecd186fc7fa559c5", preferences.getString(MyConstants.FLIGHTSTATS_APP_KEY, null));
        assertEquals("Luanda", home.getCityName("LAD"));
        assertEquals("", home.getCityName("XXX"));
    }

    @Test
    public void semRedeMostraODialogoEPedeQuandoARedeVolta() throws Exception {
        Home home = arrancar();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request is expected to wait and show Home's connection
        // dialog instead of being sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous listener count successes, since a local int could
        // not be changed from inside it.
        final int[] sucessos = {0};
        WS_GetKeys keys = new WS_GetKeys(home, new ListenerWebserviceResponse() {
            @Override
            public void onError(int whichError, HashMap params) {
            }

            @Override
            public void onSuccess() {
                sucessos[0]++;
            }
        });

        // execute is called twice while offline. The end of the test checks that this still
        // produces a single request.
        keys.execute();
        keys.execute();
        assertTrue(home.connectionDialog.isShowing());

        // Restores a connected Wi-Fi network. The broadcast then tells whatever is waiting that
        // connectivity changed.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        esperar("o pedido não correu quando a rede voltou", () -> sucessos[0] > 0);
        assertEquals("cargo-demo-app", keys.getFlightstats_appId());
        // A second broadcast after the request has run, to show that nothing is still listening
        // and firing again.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver that waited for the network must have unregistered itself once it fired.
        assertEquals("nenhum recetor fica à espera da rede", 0, shadowOf(home.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count());
        // Gives any late duplicate request time to finish and post its result to the main looper
        // before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("um pedido só", 1, sucessos[0]);
    }

    /**
     * Tests both failure paths at once. A plain file sits where the databases folder should be, so
     * the database cannot be copied, and the stopped server makes the key request fail. Home must
     * open anyway.
     */
    @Test
    public void semChavesNemBaseDeDadosAbreHomeNaMesma() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File pasta = app.getDatabasePath(MyConstants.BD).getParentFile();
        // delete removes the folder only when it is empty or absent. createNewFile then puts a
        // file at that path, so the folder cannot be made there.
        pasta.delete();
        assertTrue("um ficheiro onde devia estar a pasta da base de dados", pasta.createNewFile());
        // Starts a fresh server that routes the app's traffic, then stops it at once, so requests
        // sent through it fail.
        Apoio.servidor().stop(0);
        Home home = seguinte(abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertEquals("sem base de dados, sem nomes de cidades", "", home.getCityName("LAD"));
    }

    @Test
    public void splashEscondidoSoAbreHomeQuandoVolta() throws Exception {
        Apoio.servidor();
        // Builds Splash directly rather than through the manifest, so the controller can pause and
        // stop it before its start-up work ends.
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        splash.pause().stop();
        SharedPreferences preferences = splash.get().getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
        File bd = splash.get().getDatabasePath(MyConstants.BD);
        // Waits until the keys are saved and the database file exists. A second of looper time
        // then lets any handover that was posted run.
        esperar("o arranque não acabou", () -> preferences.contains(MyConstants.FLIGHTSTATS_APP_ID) && bd.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While it is stopped, Splash must not have started Home.
        assertNull("escondido, não abre nada", shadowOf(splash.get()).getNextStartedActivity());

        // Back in the foreground, Splash must now start Home. seguinte waits for that start and
        // opens it.
        splash.restart().resume();
        new Handler(Looper.getMainLooper()).post(() -> {});   // o ecrã desenha-se e a fila fica livre
        seguinte(splash.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second no second start is queued, so the handover to Home happened once.
        assertNull("abre Home uma vez só", shadowOf(splash.get()).getNextStartedActivity());
    }
}
