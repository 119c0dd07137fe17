package com.torlarex.taagcargo.flight_shedule;

/**
 * An airport: its code and its city's name. City() is the blank entry that ends each list.
 */
public class City {

    private String code;
    private String name;

    public City() {
        this("", "");
    }

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The spinners show this.
        return name;
    }
}
