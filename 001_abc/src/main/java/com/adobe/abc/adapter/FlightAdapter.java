/*
 * Binds a list of Flight objects to two-line platform rows showing the route and a dollar-prefixed
 * price. Each row gets a click listener that starts FlightDetails with the Flight itself as a
 * Serializable extra and its list position.
 */
package com.adobe.abc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adobe.abc.activity.FlightDetails;
import com.adobe.abc.model.Flight;

import java.util.List;

/**
 * Rows of the flight list (from, to and price). Tapping a row opens FlightDetails with the flight
 * and its position.
 */
public class FlightAdapter extends BaseAdapter {

    List<Flight> flights;
    Context context;

    public FlightAdapter(List<Flight> flights, Context context) {
        this.flights = flights;
        this.context = context;
    }

    @Override
    public int getCount() {
        return flights.size();
    }

    @Override
    public Object getItem(int position) {
        return flights.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated two-line layout; only new rows are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final Flight flight = flights.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(flight.getFlightFrom() + " to " + flight.getFlightTo());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("$" + flight.getFlightTicketPrice());
        // A new listener is set on every bind, so a recycled row opens the flight it now shows,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FlightDetails.class);
                // The Flight goes under "Flight" and its position under "position";
                // FlightDetailsTest opens the screen with the same two keys.
                intent.putExtra("Flight", flight);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
