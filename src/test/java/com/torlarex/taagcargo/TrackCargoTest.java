/*
 * Tests cargo tracking. A number searched from Home opens TrackCargoDetails, which shows the
 * latest movement; an unknown number shows no results; an empty field asks for the number by
 * toast. CargoXmlParser is also checked directly on inline XML. pesquisar reaches the screen
 * through the drawer, while the unknown-number test opens the details activity with the number in
 * a Bundle. texto is the Activity counterpart of linha and is shared with other test classes.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.track_cargo.CargoXmlParser;
import com.torlarex.taagcargo.track_cargo.Segment;
import com.torlarex.taagcargo.track_cargo.TrackCargoDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackCargoTest {

    /**
     * Throws NullPointerException if the id is not in the activity's layout, and
     * ClassCastException if the view is not a TextView.
     */
    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the number in the Track cargo screen that Home shows and searches. */
    static View pesquisar(Home home, String numero) {
        View ecra = HomeTest.ecra(home, R.id.nav_track).getView();
        ((TextView) ecra.findViewById(R.id.field_number)).setText(numero);
        ecra.findViewById(R.id.btn_search_cargo).performClick();
        return ecra;
    }

    @Test
    public void umNumeroMostraOUltimoMovimento() throws Exception {
        Home home = arrancar();
        pesquisar(home, "12345675");
        TrackCargoDetails details = seguinte(home);
        esperar("sem resultados", () -> details.findViewById(R.id.layout_results).getVisibility() == View.VISIBLE);

        // The number is shown with a 118- prefix in front of the eight digits typed.
        assertEquals("118-12345675", texto(details, R.id.field_number));
        assertEquals("5", texto(details, R.id.field_volumes));
        // The weight is shown in decimal form even though it is a whole number.
        assertEquals("250.0", texto(details, R.id.field_weight));
        assertEquals("Luanda", texto(details, R.id.field_origin));
        assertEquals("LAD", texto(details, R.id.field_origin_code));
        assertEquals("Cabinda", texto(details, R.id.field_destination));
        assertEquals("CAB", texto(details, R.id.field_destination_code));
        assertEquals("DT171", texto(details, R.id.field_flight));
        assertEquals("16-12-2026", texto(details, R.id.field_flight_date));
        assertEquals("Entregue", texto(details, R.id.field_status));
        assertEquals("16-12-2026", texto(details, R.id.field_event_date));
        assertEquals(View.GONE, details.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void umNumeroDesconhecidoNaoTemResultados() throws Exception {
        Home home = arrancar();
        Intent intent = new Intent(home.getString(R.string.app_package) + home.getString(R.string.ecra_track_cargo_details));
        Bundle b = new Bundle();
        // The details screen reads the number from the Bundle under ARG_NUMBER, so the search form
        // is not used.
        b.putString(TrackCargoDetails.ARG_NUMBER, "99999999");
        intent.putExtra(Intent.EXTRA_INTENT, b);
        TrackCargoDetails details = Apoio.abrir(intent);
        esperar("não mostrou 'sem resultados'", () -> details.findViewById(R.id.layout_no_results).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.layout_results).getVisibility());
    }

    @Test
    public void oCampoVazioPedeONumero() throws Exception {
        Home home = arrancar();
        pesquisar(home, "");
        assertEquals(home.getString(R.string.enter_number), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parses the UTF-8 bytes of the string with a new parser and returns the segments in document
     * order.
     */
    static List<Segment> ler(String xml) throws Exception {
        return new CargoXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void asFormasQueOLeitorAceita() throws Exception {
        // Unknown elements, nested ones included, are skipped; empty and self-closing elements
        // give an empty string; the newline between segments is ignored.
        List<Segment> segments = ler("<Cargo><Awb><AwbNumber>118-1</AwbNumber><Segments>"
                + "<Segment><Origin>LIS</Origin><Dest>LAD</Dest><Extra><X>1</X></Extra></Segment>\n"
                + "<Segment><Weight/><NumPieces></NumPieces><Origin>LAD</Origin><StatusCode>DLV</StatusCode><EventTime>10:40</EventTime></Segment>"
                + "</Segments></Awb></Cargo>");
        assertEquals(2, segments.size());
        assertEquals("LIS", segments.get(0).getOrigin());
        assertEquals("LAD", segments.get(0).getDest());
        assertEquals("LAD", segments.get(1).getOrigin());
        assertEquals("", segments.get(1).getWeight());
        assertEquals("", segments.get(1).getNumPieces());
        assertEquals("DLV", segments.get(1).getStatusCode());
        assertEquals("10:40", segments.get(1).getEventTime());

        // A Segment placed directly under Awb, with no Segments wrapper, is still read.
        segments = ler("<Cargo><Awb><Segment><FlightNum>DT653</FlightNum></Segment></Awb></Cargo>");
        assertEquals(1, segments.size());
        assertEquals("DT653", segments.get(0).getFlightNum());

        // A bare Cargo root gives an empty list, while any other root throws
        // XmlPullParserException.
        assertTrue(ler("<Cargo/>").isEmpty());
        try {
            ler("<Tracking><Segment/></Tracking>");
            fail("uma raiz que não é Cargo");
        } catch (XmlPullParserException esperado) {
        }
    }
}
