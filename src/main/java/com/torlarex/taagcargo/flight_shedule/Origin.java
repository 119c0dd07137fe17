/*
 * Pairs a departure city with the list of cities it flies to. addTo appends one destination, and
 * toString returns the city name as the display text.
 */
package com.torlarex.taagcargo.flight_shedule;

import java.util.ArrayList;

public class Origin {

    private City city;
    private ArrayList<City> destinations;

    public Origin() {
        city = new City();
        destinations = new ArrayList<>();
    }

    public Origin(City city) {
        // this() first creates the empty destinations list and a default City, which the given
        // city then replaces.
        this();
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    public ArrayList<City> getDestinations() {
        return destinations;
    }

    public void addTo(City city) {
        destinations.add(city);
    }

    @Override
    public String toString() {
        return getCity().getName();
    }
}
