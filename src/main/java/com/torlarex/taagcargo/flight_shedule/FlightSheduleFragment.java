/*
 * Flight search form with a date field, origin and destination spinners, and a button that opens
 * the flights screen. onCreate sets the date to now and starts RAW_GetRoutes. The routes may
 * arrive before or after the view exists, so displayOrigins is called both from the success
 * callback and from onCreateView, and acts only once the spinner and the routes are both present.
 * Picking an origin fills the destination spinner with that origin's destinations. The date picker
 * writes the chosen time back into date and refreshes the field.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlarex.taagcargo.MyFragment;
import com.torlarex.taagcargo.R;
import com.torlarex.taagcargo.common.DialogDatePicker;
import com.torlarex.taagcargo.common.MyArrayAdapter;
import com.torlarex.taagcargo.ws.ListenerWebserviceResponse;
import com.torlarex.taagcargo.ws.RAW_GetRoutes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class FlightSheduleFragment extends MyFragment implements View.OnClickListener {

    //ui
    private TextView fieldDate;
    private Spinner spinnerOrigin;
    private Spinner spinnerDestination;

    //var
    private long date;
    /**
     * Formats the shown date as day-month-year separated by dashes.
     */
    private SimpleDateFormat sdf;
    /**
     * Empty until the routes arrive, so displayOrigins draws nothing before then.
     */
    private ArrayList<Origin> routes;
    private RAW_GetRoutes raw_getRoutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar now = new GregorianCalendar();
        // Starts at the current time, so a search made without picking a date uses it.
        date = now.getTimeInMillis();
        routes = new ArrayList<>();
        raw_getRoutes = new RAW_GetRoutes(getActivity(), new ListenerWebserviceResponse() {
            @Override
            public void onSuccess() {
                routes = raw_getRoutes.getRoutes();
                // This can run before onCreateView; displayOrigins then returns early because
                // spinnerOrigin is still null.
                displayOrigins();
            }

            @Override
            public void onError(int errorCode, HashMap errors) {
            }
        });
        raw_getRoutes.execute();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.flight_shedule_fragment, container, false);
        myOnCreateView(rootView);

        fieldDate = rootView.findViewById(R.id.field_date);
        // fieldDate must be assigned before updateDate writes to it.
        updateDate();
        fieldDate.setOnClickListener(this);
        spinnerOrigin = rootView.findViewById(R.id.spinner_origin);
        spinnerDestination = rootView.findViewById(R.id.spinner_destination);
        // Fills the origins here in case the routes response came back before the view existed.
        displayOrigins();

        rootView.findViewById(R.id.btn_search_flights).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (raw_getRoutes != null) {
            // Asks RAW_GetRoutes to cancel its pending request when the fragment is destroyed.
            raw_getRoutes.cancelRequest(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.field_date:
                onClickDate(v);
                break;
            case R.id.btn_search_flights:
                onClickSearch();
                break;
        }
    }

    public void onClickDate(final View view) {

        DialogFragment newFragment = new DatePickerFragment();
        // The target lets DatePickerFragment reach this fragment through getTargetFragment in
        // onSetDate.
        newFragment.setTargetFragment(this, 0);
        Bundle args = new Bundle();
        // The clicked view's id is passed as the request code, and the current date as the
        // picker's starting value.
        args.putInt(DialogDatePicker.ARG_REQUEST_CODE, view.getId());
        args.putLong(DialogDatePicker.ARG_DATE, date);
        newFragment.setArguments(args);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * The date picker, answering to the fragment that opened it. A named static class, since the
     * fragment manager refuses anonymous fragments.
     */
    public static class DatePickerFragment extends DialogDatePicker {
        @Override
        public void onSetDate(int requestCode, long millis) {
            FlightSheduleFragment fragment = (FlightSheduleFragment) getTargetFragment();
            // The picker can write the private field directly because it is a nested class of this
            // fragment.
            fragment.date = millis;
            fragment.updateDate();
        }
    }

    private void updateDate() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);
        // getTimeInMillis hands format a long, which DateFormat formats as milliseconds.
        fieldDate.setText(sdf.format(cal.getTimeInMillis()));
    }

    private void displayOrigins() {

        if (spinnerOrigin != null && routes.size() > 0) {

            MyArrayAdapter<Origin> adapter = new MyArrayAdapter<>(getActivity(), R.layout.spinner_item, routes);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            adapter.setHint("");
            spinnerOrigin.setAdapter(adapter);
            // Preselects the last entry, which the comment in displayDestinations calls the blank
            // hint, so no real origin is chosen at first.
            spinnerOrigin.setSelection(routes.size() - 1);
            // displayDestinations ignores the last position, so the preselected hint leaves the
            // destination spinner untouched.
            spinnerOrigin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    displayDestinations(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void displayDestinations(int position) {

        // Every origin fills the destination spinner; the last entry is the blank hint, which
        // leaves it as it was.
        if (position >= 0 && position < routes.size() - 1) {
            MyArrayAdapter<City> adapter = new MyArrayAdapter<>(getActivity(), R.layout.spinner_item, routes.get(position).getDestinations());
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            adapter.setHint("");
            spinnerDestination.setAdapter(adapter);
            // The last destination is selected only when there are more than two. With 3
            // destinations, index 2 is selected; with 2, the spinner keeps its default selection.
            if (routes.get(position).getDestinations().size() > 2) {
                spinnerDestination.setSelection(routes.get(position).getDestinations().size() - 1);
            }
        }
    }

    private void onClickSearch() {
        // Needs a date text and non-empty codes for both the selected origin city and the
        // destination; a spinner with nothing to select gives null.
        if (fieldDate.getText().toString().length() > 0 && spinnerOrigin.getSelectedItem() != null && ((Origin) spinnerOrigin.getSelectedItem()).getCity().getCode().length() > 0 && spinnerDestination.getSelectedItem() != null && ((City) spinnerDestination.getSelectedItem()).getCode().length() > 0) {
            // The action is the package string followed by the screen name. Flights reads the
            // bundle from EXTRA_INTENT under its ARG_ keys.
            Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_flights));
            Bundle bundle = new Bundle();
            bundle.putLong(Flights.ARG_DATE, date);
            bundle.putString(Flights.ARG_FROM, ((Origin) spinnerOrigin.getSelectedItem()).getCity().getCode());
            bundle.putString(Flights.ARG_TO, ((City) spinnerDestination.getSelectedItem()).getCode());
            intent.putExtra(Intent.EXTRA_INTENT, bundle);
            startActivity(intent);
        } else {
            // Shown when any one of the checks above fails.
            Toast.makeText(getActivity(), R.string.enter_all, Toast.LENGTH_SHORT).show();
        }
    }
}
