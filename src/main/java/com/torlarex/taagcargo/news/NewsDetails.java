/*
 * Fills the title, the dd-MM-yyyy date and the content of one Noticia into the news_details
 * layout. The content is rendered from HTML into styled text.
 */
package com.torlarex.taagcargo.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

import java.text.SimpleDateFormat;

/**
 * Shows one news post, read from the bundle under Intent.EXTRA_INTENT that News writes.
 */
public class NewsDetails extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);
        setToolBar(true);

        // The key "news" must match the key under which the launching screen put the Noticia into
        // the bundle.
        Noticia noticia = getIntent().getBundleExtra(Intent.EXTRA_INTENT).getParcelable("news");

        ((TextView) findViewById(R.id.field_title)).setText(noticia.getTitle());
        ((TextView) findViewById(R.id.field_date)).setText(new SimpleDateFormat("dd-MM-yyyy").format(noticia.getDate().getTime()));
        ((TextView) findViewById(R.id.field_content)).setText(Html.fromHtml(noticia.getContent()));
    }
}
