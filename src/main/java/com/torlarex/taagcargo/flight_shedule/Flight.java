/*
 * Carries one flight's carrier and flight codes, airport codes, status, departure and arrival
 * times and duration, and moves it between screens as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same eight fields in the same order: five strings, two Calendars as
 * Serializable, then an int. A field added or moved in one method must be matched in the other, or
 * every later value is read into the wrong field.
 */
package com.torlarex.taagcargo.flight_shedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One flight of a route's status, as WS_GetFlights reads it. Flights hands it to FlightDetails in
 * a Bundle.
 */
public class Flight implements Parcelable {

    /**
     * The no-argument constructor sets nothing. Every field stays null, or 0 for the duration,
     * until its setter runs.
     */
    private String carrierFsCode;
    private String flightNumber;
    private String departureAirportFsCode;
    private String arrivalAirportFsCode;
    private String status;
    /**
     * Calendar is not Parcelable, so both dates travel through writeSerializable and
     * readSerializable.
     */
    private Calendar departureDate;
    private Calendar arrivalDate;
    private int flightDurations;

    public Flight() {
    }

    protected Flight(Parcel in) {
        carrierFsCode = in.readString();
        flightNumber = in.readString();
        departureAirportFsCode = in.readString();
        arrivalAirportFsCode = in.readString();
        status = in.readString();
        // readSerializable returns Object, hence the casts. A null date written on the other side
        // comes back as null.
        departureDate = (Calendar) in.readSerializable();
        arrivalDate = (Calendar) in.readSerializable();
        flightDurations = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carrierFsCode);
        dest.writeString(flightNumber);
        dest.writeString(departureAirportFsCode);
        dest.writeString(arrivalAirportFsCode);
        dest.writeString(status);
        dest.writeSerializable(departureDate);
        dest.writeSerializable(arrivalDate);
        // The duration goes last, matching the readInt at the end of the Parcel constructor.
        dest.writeInt(flightDurations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the Flight when the receiving side reads it back out of a Bundle or Parcel.
     * newArray serves typed arrays of flights.
     */
    public static final Creator<Flight> CREATOR = new Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel in) {
            return new Flight(in);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }
    };

    public String getCarrierFsCode() {
        return carrierFsCode;
    }

    public void setCarrierFsCode(String carrierFsCode) {
        this.carrierFsCode = carrierFsCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getDepartureAirportFsCode() {
        return departureAirportFsCode;
    }

    public void setDepartureAirportFsCode(String departureAirportFsCode) {
        this.departureAirportFsCode = departureAirportFsCode;
    }

    public String getArrivalAirportFsCode() {
        return arrivalAirportFsCode;
    }

    public void setArrivalAirportFsCode(String arrivalAirportFsCode) {
        this.arrivalAirportFsCode = arrivalAirportFsCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it changes this flight's date
     * too.
     */
    public Calendar getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(Calendar departureDate) {
        this.departureDate = departureDate;
    }

    public Calendar getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(Calendar arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     * The scheduled block time, in minutes.
     */
    public int getFlightDurations() {
        return flightDurations;
    }

    public void setFlightDurations(int flightDurations) {
        this.flightDurations = flightDurations;
    }
}
