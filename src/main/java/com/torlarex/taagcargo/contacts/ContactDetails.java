package com.torlarex.taagcargo.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torlarex.taagcargo.MainActivity;
import com.torlarex.taagcargo.R;

/**
 * Shows a cargo office and its people (AdapterContacts), read from the bundle under
 * Intent.EXTRA_INTENT that Contacts writes. A tap on an email writes to it, on a phone dials it.
 */
public class ContactDetails extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_details);
        setToolBar(true);

        Contact contact = getIntent().getBundleExtra(Intent.EXTRA_INTENT).getParcelable("contact");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AdapterContacts(contact) {
            @Override
            public void onClickEmail(String email) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
            }

            @Override
            public void onClickPhone(String phone) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
            }
        });
    }
}
