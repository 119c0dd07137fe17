/*
 * Checks the FAQ screen against the raw faq JSON resource: the row count, the first three question
 * titles, and that clicking the second row toggles its answer and its icon.
 */
package com.torlarex.taagcargo;

import static com.torlarex.taagcargo.Apoio.arrancar;
import static com.torlarex.taagcargo.FlightScheduleTest.linha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torlarex.taagcargo.home.Home;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void asPerguntasAbremEFechamASuaResposta() throws Exception {
        Home home = arrancar();
        RecyclerView lista = HomeTest.ecra(home, R.id.nav_faq).getView().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();

        // A Scanner with the \A delimiter reads the whole stream as one token, and the results
        // array of that JSON supplies every expected value.
        JSONArray faq = new JSONObject(new Scanner(home.getResources().openRawResource(R.raw.faq), "UTF-8").useDelimiter("\\A").next()).getJSONArray("results");
        assertEquals(faq.length(), lista.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) assertEquals(faq.getJSONObject(i).getString("title"), linha(lista, i, R.id.field_question));

        View linha = lista.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, linha.findViewById(R.id.layout_answer).getVisibility());
        // The first click opens the answer and shows the close icon, and the second hides it and
        // restores the open icon; the answer text is checked after both clicks.
        for (boolean aberta : new boolean[]{true, false}) {
            linha.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The holder is fetched again after each click instead of reusing the old view
            // reference.
            linha = lista.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(aberta ? View.VISIBLE : View.GONE, linha.findViewById(R.id.layout_answer).getVisibility());
            assertEquals(faq.getJSONObject(1).getString("desc"), linha(lista, 1, R.id.field_answer));
            assertEquals(aberta ? R.drawable.ic_close : R.drawable.ic_open,
                    shadowOf(((ImageView) linha.findViewById(R.id.icon_open)).getDrawable()).getCreatedFromResId());
        }
    }
}
