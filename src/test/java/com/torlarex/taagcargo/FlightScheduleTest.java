/*
 * Tests the flight search form, the results list and a flight's details, plus how the results
 * react to different service answers. voos opens Flights directly with date, origin and
 * destination in a Bundle, while the first test reaches it through the form in Home. lista waits
 * for the results layout before returning the RecyclerView. linha and escolher are helpers that
 * other test classes import.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.abrir;
import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static com.torlarex.taagcargo.TrackCargoTest.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlarex.taagcargo.common.DialogDatePicker;
import com.torlarex.taagcargo.common.MyConstants;
import com.torlarex.taagcargo.flight_shedule.FlightDetails;
import com.torlarex.taagcargo.flight_shedule.Flights;
import com.torlarex.taagcargo.home.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FlightScheduleTest {

    @Before
    public void horasEmUtc() {
        // The service's local times are read as UTC and shown in the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Selects each item whose toString equals nome, so with duplicates the last one wins and an
     * absent name leaves the selection as it was; the idle lets the selection listener run.
     */
    static void escolher(Spinner spinner, String nome) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(nome)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The date travels as epoch milliseconds under ARG_DATE, and origin and destination as airport
     * codes.
     */
    static Flights voos(Home home, Calendar dia, String de, String para) throws Exception {
        Intent intent = new Intent(home.getString(R.string.app_package) + home.getString(R.string.ecra_flights));
        Bundle b = new Bundle();
        b.putLong(Flights.ARG_DATE, dia.getTimeInMillis());
        b.putString(Flights.ARG_FROM, de);
        b.putString(Flights.ARG_TO, para);
        intent.putExtra(Intent.EXTRA_INTENT, b);
        return abrir(intent);
    }

    static RecyclerView lista(Flights flights) {
        // Waits for the results layout, then idles so that the rows are bound before the list is
        // returned.
        esperar("a lista de voos não apareceu", () -> flights.findViewById(R.id.layout_results).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return flights.findViewById(R.id.recycler_view);
    }

    /**
     * Throws NullPointerException when the position has no laid-out holder, and ClassCastException
     * when id is not a TextView.
     */
    static String linha(RecyclerView lista, int posicao, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(posicao).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pesquisarUmaRotaListaOsVoosEAbreUm() throws Exception {
        Home home = arrancar();
        View ecra = HomeTest.ecra(home, R.id.nav_flight_schedule).getView();
        ecra.findViewById(R.id.field_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar dia = Calendar.getInstance();
        // A week ahead; the date is then passed straight to the picker's onDateSet with Calendar's
        // zero-based month, without going through the dialog UI.
        dia.add(Calendar.DAY_OF_MONTH, 7);
        ((DialogDatePicker) home.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        String data = new SimpleDateFormat("dd-MM-yyyy").format(dia.getTime());
        assertEquals(data, ((TextView) ecra.findViewById(R.id.field_date)).getText().toString());
        escolher((Spinner) ecra.findViewById(R.id.spinner_origin), "Luanda");
        escolher((Spinner) ecra.findViewById(R.id.spinner_destination), "Lisboa");
        ecra.findViewById(R.id.btn_search_flights).performClick();

        Flights flights = seguinte(home);
        RecyclerView lista = lista(flights);
        assertEquals("Luanda", texto(flights, R.id.field_origin));
        assertEquals("LIS", texto(flights, R.id.field_destination_code));
        assertEquals(data, texto(flights, R.id.field_departure));
        // Compare the JNB to CPT route below, where no DT flight exists and every flight stays.
        assertEquals("só os voos DT, quando há um", 1, lista.getAdapter().getItemCount());
        assertEquals("DT 652", linha(lista, 0, R.id.field_flight));
        assertEquals("23:40", linha(lista, 0, R.id.field_departure));
        assertEquals("06:55", linha(lista, 0, R.id.field_arrival));

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        FlightDetails details = seguinte(flights);
        assertEquals("DT 652", texto(details, R.id.field_flight));
        assertEquals("Lisboa", texto(details, R.id.field_destination));
        assertEquals("23:40", texto(details, R.id.field_departure));
        assertEquals("06:55", texto(details, R.id.field_arrival));
        assertEquals("Programado", texto(details, R.id.field_status));
        // The scheduled status is drawn in the S_statusKey colour.
        assertEquals(ContextCompat.getColor(details, R.color.S_statusKey), ((TextView) details.findViewById(R.id.field_status)).getCurrentTextColor());
        // The departure is 23:40 and the arrival 06:55 the next day: 20 minutes to midnight plus
        // 6h55 gives 7h15.
        assertEquals("7h15", texto(details, R.id.field_duration));
    }

    @Test
    public void asRegrasDoFormulario() throws Exception {
        Home home = arrancar();
        View ecra = HomeTest.ecra(home, R.id.nav_flight_schedule).getView();
        // Searching with the form empty only shows the enter_all toast.
        ecra.findViewById(R.id.btn_search_flights).performClick();
        assertEquals(home.getString(R.string.enter_all), ShadowToast.getTextOfLatestToast());

        Spinner origem = ecra.findViewById(R.id.spinner_origin);
        // The last origin, São Paulo, has a single destination, which is selected as soon as the
        // origin is chosen.
        origem.setSelection(origem.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("São Paulo", origem.getSelectedItem().toString());
        assertEquals("o único destino é escolhido logo", "Luanda",
                ((Spinner) ecra.findViewById(R.id.spinner_destination)).getSelectedItem().toString());
    }

    @Test
    public void asRespostasDoServicoDeVoos() throws Exception {
        Home home = arrancar();
        Calendar dia = Calendar.getInstance();
        // Starts tomorrow and moves forward to a Tuesday, so the date is always a Tuesday between
        // one and seven days ahead.
        dia.add(Calendar.DAY_OF_MONTH, 1);
        while (dia.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) dia.add(Calendar.DAY_OF_MONTH, 1);

        RecyclerView lista = lista(voos(home, dia, "JNB", "CPT"));
        assertEquals("sem voos DT ficam todos", 1, lista.getAdapter().getItemCount());
        assertEquals("SA 301", linha(lista, 0, R.id.field_flight));

        // A route with no flights on that day shows the no-results layout.
        Flights semVoos = voos(home, dia, "LAD", "GRU");
        esperar("não mostrou 'sem resultados'", () -> semVoos.findViewById(R.id.layout_no_results).getVisibility() == View.VISIBLE);

        // A wrong key stored in shared preferences is expected to make the next request fail, and
        // Flights reports that failure through its alertDialog.
        home.getSharedPreferences(MyConstants.SHAREDPREFERENCES, Context.MODE_PRIVATE).edit().putString(MyConstants.FLIGHTSTATS_APP_KEY, "errada").commit();
        Flights recusado = voos(home, dia, "LAD", "LIS");
        esperar("o erro do serviço não mostrou o alerta", () -> recusado.alertDialog.isShowing());
    }
}
