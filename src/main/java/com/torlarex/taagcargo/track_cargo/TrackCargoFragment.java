/*
 * Takes a cargo number in a text field and, on the search button, opens the details screen with
 * that number, or shows a toast when the field is empty.
 */
package com.torlarex.taagcargo.track_cargo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;

public class TrackCargoFragment extends MyFragment implements View.OnClickListener {

    private final String PREFIX = "881";
    private EditText fieldNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.track_cargo_fragment, container, false);
        myOnCreateView(rootView);
        fieldNumber = rootView.findViewById(R.id.field_number);

        rootView.findViewById(R.id.btn_search_cargo).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Only length is tested, so text made of spaces passes and is sent exactly as typed.
        if (fieldNumber.getText().toString().length() > 0) {

            // The target screen is chosen by an action string built from two string resources.
            Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_track_cargo_details));
            Bundle b = new Bundle();
            b.putString(TrackCargoDetails.ARG_NUMBER, fieldNumber.getText().toString());
            // TrackCargoDetails reads the number back from the bundle under EXTRA_INTENT with
            // ARG_NUMBER.
            intent.putExtra(Intent.EXTRA_INTENT, b);
            startActivity(intent);
        }
        else
            Toast.makeText(getActivity(), R.string.enter_number, Toast.LENGTH_SHORT).show();
    }
}
