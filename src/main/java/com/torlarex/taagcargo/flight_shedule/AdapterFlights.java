/*
 * Lists flights as rows showing the carrier code with the flight number, plus departure and
 * arrival times, and passes a tapped row's Flight to onClickFlight, which a subclass supplies. The
 * list starts empty and is swapped through setFlights. setFlights does not notify the view, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.taagcargo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class AdapterFlights extends RecyclerView.Adapter<AdapterFlights.ViewHolder> {

    public abstract void onClickFlight(Flight flight);

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView flight, departure, arrival;

        public ViewHolder(View view) {
            super(view);
            flight = view.findViewById(R.id.field_flight);
            departure = view.findViewById(R.id.field_departure);
            arrival = view.findViewById(R.id.field_arrival);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition maps the clicked view to its row in the current flights
                    // list.
                    onClickFlight(flights.get(getAdapterPosition()));
                }
            });
        }
    }

    private ArrayList<Flight> flights = new ArrayList<>();
    /**
     * Times are shown on a 24-hour clock as hours and minutes, using the default time zone and
     * locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public AdapterFlights(Context context) {
    }

    public void setFlights(ArrayList<Flight> flights) {
        // Keeps the caller's list object itself, so later changes to it show on the next bind.
        this.flights = flights;
    }

    @Override
    public AdapterFlights.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_flight, parent, false);
        return new AdapterFlights.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterFlights.ViewHolder holder, int position) {

        if (position < flights.size()) {
            // The carrier code and flight number are joined with one space between them.
            holder.flight.setText(flights.get(position).getCarrierFsCode() + " " + flights.get(position).getFlightNumber());
            holder.departure.setText(sdf.format(flights.get(position).getDepartureDate().getTime()));
            holder.arrival.setText(sdf.format(flights.get(position).getArrivalDate().getTime()));
        }
    }

    @Override
    public int getItemCount() {
        return flights.size();
    }
}
