/*
 * Tests the news list: only posts of author 3 are listed, an item opens NewsDetails with its
 * bracket-tag markup rendered as styled text, pull-to-refresh makes a new request, and a failed
 * request or no matching posts show the no-results layout. publicar replaces the handler for the
 * posts path on Apoio.servidor so that later requests get the given JSON, and post builds the JSON
 * of one post for it.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.Apoio.esperar;
import static com.torlarex.taagcargo.Apoio.seguinte;
import static com.torlarex.taagcargo.FlightScheduleTest.linha;
import static com.torlarex.taagcargo.TrackCargoTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.torlarex.taagcargo.home.Home;
import com.torlarex.taagcargo.news.NewsDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** From now on the stand-in answers the news request with these posts. */
    static void publicar(String json) {
        // removeContext throws IllegalArgumentException when no handler is registered for the
        // path, so publicar relies on the path being registered already; createContext would throw
        // if it still were.
        Apoio.servidor.removeContext("/webservice/get_posts/");
        Apoio.servidor.createContext("/webservice/get_posts/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which is larger than the character count
            // for accented titles.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * titulo goes into the JSON unescaped, so it must hold no quotes or backslashes.
     */
    static String post(int autor, String titulo) {
        return "{\"post_author\":\"" + autor + "\",\"post_title\":\"" + titulo + "\",\"post_content\":\"[p]x[/p]\",\"post_date\":\"2026-12-01 10:00:00\"}";
    }

    @Test
    public void asNoticiasDoAutorEUmaAbertaComOConteudoEmHtml() throws Exception {
        Home home = arrancar();
        System.clearProperty("http.proxyHost");   // as notícias vêm por https, não em claro
        View ecra = HomeTest.ecra(home, R.id.nav_news).getView();
        esperar("as notícias não apareceram", () -> ecra.findViewById(R.id.layout_results).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView lista = ecra.findViewById(R.id.recycler_view);
        assertEquals("só as do autor 3", 3, lista.getAdapter().getItemCount());
        assertEquals("Época festiva: reserve com antecedência", linha(lista, 0, R.id.field_title));
        assertEquals("20-11-2026", linha(lista, 0, R.id.field_date));
        assertEquals("Mais capacidade para São Paulo", linha(lista, 1, R.id.field_title));
        assertEquals("Novo horário de aceitação de carga em Luanda", linha(lista, 2, R.id.field_title));
        assertEquals(View.GONE, ecra.findViewById(R.id.layout_loading).getVisibility());

        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetails details = seguinte(home);
        assertEquals("Época festiva: reserve com antecedência", texto(details, R.id.field_title));
        CharSequence conteudo = ((TextView) details.findViewById(R.id.field_content)).getText();
        assertTrue(conteudo.toString().startsWith("Atenção: durante a época festiva"));
        assertFalse(conteudo.toString().contains("[b]"));
        // The first seven characters carry a bold StyleSpan, converted from the [b] markup that
        // the check above shows is gone from the text.
        StyleSpan negrito = ((Spanned) conteudo).getSpans(0, 7, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, negrito.getStyle());
    }

    @Test
    public void puxarParaBaixoPedeDeNovoEParaORefrescamento() throws Exception {
        Home home = arrancar();
        View ecra = HomeTest.ecra(home, R.id.nav_news).getView();
        RecyclerView lista = ecra.findViewById(R.id.recycler_view);
        esperar("as notícias não apareceram", () -> lista.getAdapter().getItemCount() == 3);

        // After the first load of three posts, the answer becomes a single new post, so a count of
        // 1 proves that a second request was made.
        publicar("[" + post(3, "Nova") + "]");
        SwipeRefreshLayout swipe = ecra.findViewById(R.id.swipe_refresh_layout);
        // Sets refreshing, then calls the private mListener read by reflection, which stands in
        // for a pull gesture; when the answer arrives the screen must clear the refreshing state.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        esperar("não pediu de novo", () -> lista.getAdapter().getItemCount() == 1);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void seOPedidoFalhaParaDeCarregarESemResultados() throws Exception {
        Home home = arrancar();
        // Stopping the server before the screen opens makes the request fail; loading must then
        // end and the no-results layout show.
        Apoio.servidor.stop(0);
        View ecra = HomeTest.ecra(home, R.id.nav_news).getView();
        esperar("ficou a carregar", () -> ecra.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ecra.findViewById(R.id.layout_no_results).getVisibility());
    }

    @Test
    public void semNoticiasDoAutorNaoHaResultados() throws Exception {
        Home home = arrancar();
        // Only posts by authors 1 and 7, so the author filter leaves nothing to list.
        publicar("[" + post(1, "Outra") + "," + post(7, "Mais outra") + "]");
        View ecra = HomeTest.ecra(home, R.id.nav_news).getView();
        esperar("não mostrou 'sem resultados'", () -> ecra.findViewById(R.id.layout_no_results).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ecra.findViewById(R.id.layout_results).getVisibility());
    }
}
