/*
 * Robolectric tests of the contacts feature: map markers filtered by a search box, the suggestion
 * adapter's filter, and the detail list built for one office. escritorios runs the contacts
 * request directly and returns its parsed list, which gives the tests the expected marker count
 * and a first office to open. The map test reaches the screen through Home's drawer, clicks a
 * marker to get its info window, then clicks that window to reach ContactDetails through seguinte.
 * The helper visiveis and the shared linha read row views by adapter position.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.abrir;
import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static com.torlarex.taagcargo.FlightScheduleTest.linha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.taagcargo.contacts.AdapterSearchContacts;
import com.torlarex.taagcargo.contacts.Contact;
import com.torlarex.taagcargo.contacts.ContactDetails;
import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.RAW_GetContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ContactsTest {

    /**
     * Reads getContacts right after execute and ignores both callbacks, so the list holds whatever
     * execute has stored by the time it returns.
     */
    static ArrayList<Contact> escritorios() {
        Context app = RuntimeEnvironment.getApplication();
        RAW_GetContacts raw = new RAW_GetContacts(app, new ListenerWebserviceResponse() {
            @Override
            public void onError(int whichError, HashMap params) {
            }

            @Override
            public void onSuccess() {
            }
        });
        raw.execute();
        return raw.getContacts();
    }

    /**
     * Each id must be VISIBLE when visivel is true and GONE otherwise, so INVISIBLE fails either
     * way; an id absent from the row makes findViewById return null and the check throw
     * NullPointerException.
     */
    static void visiveis(View linha, boolean visivel, int... ids) {
        for (int id : ids) assertEquals(visivel ? View.VISIBLE : View.GONE, linha.findViewById(id).getVisibility());
    }

    @Test
    public void oMapaProcuraEAbreUmEscritorio() throws Exception {
        Home home = arrancar();
        Fragment contacts = HomeTest.ecra(home, R.id.nav_contacts);
        ViewGroup mapa = (ViewGroup) contacts.getChildFragmentManager().findFragmentById(R.id.mapview).getView();
        // The expected marker count is the number of offices the request returns, one child view
        // of the map fragment's view per office.
        int todos = escritorios().size();
        esperar("um marcador por escritório", () -> mapa.getChildCount() == todos);

        TextView caixa = contacts.getView().findViewById(R.id.search_box);
        caixa.setText("lisboa");
        // Idling the main looper runs the posted filtering work, so the marker set matches the
        // typed text before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mapa.getChildCount());
        assertEquals("Portugal", ((TextView) mapa.getChildAt(0)).getText().toString());

        mapa.getChildAt(0).performClick();
        // After the marker click, the info window becomes the map's second child, at index 1.
        View janela = mapa.getChildAt(1);
        assertEquals("Portugal", ((TextView) janela.findViewById(R.id.field_region)).getText().toString());
        assertEquals("Edifício 134, Aeroporto Humberto Delgado, Lisboa", ((TextView) janela.findViewById(R.id.field_address)).getText().toString());
        janela.performClick();
        ContactDetails details = seguinte(home);
        RecyclerView lista = details.findViewById(R.id.recycler_view);
        // Two rows: the office itself at position 0 and one person at position 1, whose name is
        // shown in field_address.
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Portugal", linha(lista, 0, R.id.field_title));
        assertEquals("+351 218 412 500", linha(lista, 0, R.id.field_telephone));
        assertEquals("Gestora de Vendas", linha(lista, 1, R.id.field_title));
        assertEquals("Rita Sousa", linha(lista, 1, R.id.field_address));

        caixa.setText("xyz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sem escritórios, sem marcadores", 0, mapa.getChildCount());

        // A touch released one pixel inside the right edge and halfway down the box is expected to
        // empty the text and bring back every marker.
        caixa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, caixa.getWidth() - 1, caixa.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", caixa.getText().toString());
        assertEquals(todos, mapa.getChildCount());
    }

    /**
     * The filter runs asynchronously and reports completion through its FilterListener; the
     * one-element array lets the lambda set a flag that esperar takes as its condition, and after
     * that getCount reflects the filtered result.
     */
    static int filtrar(AdapterSearchContacts adapter, String texto) {
        boolean[] feito = {false};
        adapter.getFilter().filter(texto, count -> feito[0] = true);
        esperar("o filtro não respondeu", () -> feito[0]);
        return adapter.getCount();
    }

    @Test
    public void oFiltroDasSugestoes() {
        AdapterSearchContacts adapter = new AdapterSearchContacts(RuntimeEnvironment.getApplication(), escritorios());
        // Matching ignores case, so upper-case input finds two suggestions, and the first row
        // shows the region together with the city.
        assertEquals(2, filtrar(adapter, "PORTUGAL"));
        assertEquals("Portugal, Lisboa", ((TextView) adapter.getView(0, null, null).findViewById(R.id.field_region)).getText().toString());
        assertEquals(1, filtrar(adapter, "joanes"));
        // Upper-case SÃO still matches, so case folding also covers accented letters.
        assertEquals(1, filtrar(adapter, "SÃO"));
        assertEquals("Brasil", adapter.getItem(0).getRegion());
        // Input that matches nothing leaves a count of 1, not 0.
        assertEquals("sem nada igual, ficam as linhas", 1, filtrar(adapter, "xyz"));
    }

    @Test
    public void asLinhasDoEscritorioEDasPessoas() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The action is the app package followed by the screen's name string, and the contact
        // travels as a Parcelable inside a Bundle stored under EXTRA_INTENT.
        Intent intent = new Intent(app.getString(R.string.app_package) + app.getString(R.string.ecra_contact_details));
        Bundle b = new Bundle();
        b.putParcelable("contact", escritorios().get(0));
        intent.putExtra(Intent.EXTRA_INTENT, b);
        ContactDetails details = abrir(intent);
        RecyclerView lista = details.findViewById(R.id.recycler_view);
        // The first office gives three rows: the office and two people.
        assertEquals(3, lista.getAdapter().getItemCount());

        View escritorio = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Angola", linha(lista, 0, R.id.field_title));
        // An office row shows its top, address, telephone, email and fax blocks and hides the
        // divider, mobile and bottom blocks.
        visiveis(escritorio, true, R.id.layout_top, R.id.field_address, R.id.layout_telephone, R.id.layout_email, R.id.layout_fax);
        visiveis(escritorio, false, R.id.layout_divider, R.id.layout_mobile, R.id.layout_bottom);

        View manuel = lista.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Director de Carga", linha(lista, 1, R.id.field_title));
        assertEquals("Manuel Fernandes", linha(lista, 1, R.id.field_address));
        visiveis(manuel, true, R.id.layout_divider, R.id.field_address, R.id.layout_mobile);
        visiveis(manuel, false, R.id.layout_top, R.id.layout_fax, R.id.layout_bottom);

        View ana = lista.findViewHolderForAdapterPosition(2).itemView;
        // A person with no title shows the name in field_title, so field_address is hidden on that
        // row.
        assertEquals("sem título, o nome", "Ana Domingos", linha(lista, 2, R.id.field_title));
        visiveis(ana, true, R.id.layout_mobile, R.id.layout_email, R.id.layout_bottom);
        visiveis(ana, false, R.id.field_address, R.id.layout_telephone, R.id.layout_fax);

        // Clicking the office telephone starts ACTION_DIAL, with the number carried as the
        // scheme-specific part of the URI.
        escritorio.findViewById(R.id.field_telephone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+244 222 640 100", dial.getData().getSchemeSpecificPart());
    }
}
