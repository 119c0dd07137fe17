/*
 * An immutable holder for one tracking leg. Every value, weight and piece count included, is kept
 * as the string it arrived as, with no parsing or checks.
 */
package com.torlarex.taagcargo.track_cargo;

/**
 * One leg of an air waybill's journey, as the tracking XML gives it.
 */
public class Segment {

    /**
     * All fields are final and set once by the constructor. With no setters, a changed leg needs a
     * new Segment.
     */
    private final String weight, numPieces, origin, dest, flightNum, flightDate, statusCode, eventDate, eventTime;

    /**
     * Takes nine strings in one fixed order. Because they share one type, a caller that swaps two
     * arguments still compiles, so this parameter order is the contract.
     */
    public Segment(String weight, String numPieces, String origin, String dest, String flightNum, String flightDate, String statusCode, String eventDate, String eventTime) {
        this.weight = weight;
        this.numPieces = numPieces;
        this.origin = origin;
        this.dest = dest;
        this.flightNum = flightNum;
        this.flightDate = flightDate;
        this.statusCode = statusCode;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
    }

    public String getWeight() {
        return weight;
    }

    public String getNumPieces() {
        return numPieces;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDest() {
        return dest;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }
}
