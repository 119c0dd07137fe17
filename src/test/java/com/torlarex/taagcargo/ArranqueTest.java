package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.WS_GetKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void splashGuardaAsChavesPreparaABaseDeDadosEAbreHome() throws Exception {
        Home home = arrancar();

        SharedPreferences preferences = home.getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE);
        assertEquals("cargo-demo-app", preferences.getString(MyConstants.FLIGHTSTATS_APP_ID, null));
        assertEquals("3f9c1e7a52b84d06a1e9c3b7d5f20e48", preferences.getString(MyConstants.FLIGHTSTATS_APP_KEY, null));
        assertEquals("Luanda", home.getCityName("LAD"));
        assertEquals("", home.getCityName("XXX"));
    }

    @Test
    public void semRedeMostraODialogoEPedeQuandoARedeVolta() throws Exception {
        Home home = arrancar();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final boolean[] sucesso = {false};
        WS_GetKeys keys = new WS_GetKeys(home, new ListenerWebserviceResponse() {
            @Override
            public void onError(int whichError, HashMap params) {
            }

            @Override
            public void onSuccess() {
                sucesso[0] = true;
            }
        });

        keys.execute();
        assertTrue(home.connectionDialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        esperar("o pedido não correu quando a rede voltou", () -> sucesso[0]);
        assertEquals("cargo-demo-app", keys.getFlightstats_appId());
    }
}
