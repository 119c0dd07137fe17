/*
 * Holds one cargo office's text details, map coordinates and list of People, and carries them
 * between screens as a Parcelable that ContactDetails reads back from its intent's bundle through
 * CREATOR. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 * A Parcel holds no field names, so the two must change together.
 */
package com.torlarex.taagcargo.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A cargo office and its people. No text field is ever null: AdapterContacts and the searches
 * call length() and toLowerCase() on them.
 */
public class Contact implements Parcelable {

    /**
     * The empty-string defaults apply only to objects built with the no-argument constructor. A
     * setter or the Parcel constructor replaces them with whatever it is given.
     */
    private String region = "";
    private String city = "";
    private String address = "";
    private String phone = "";
    private String fax = "";
    private String email = "";
    /**
     * These are plain doubles, so a contact whose coordinates are never set keeps 0.0 for both.
     */
    private double latitude;
    private double longitude;
    /**
     * Starts empty. addPeople appends people in call order, and the Parcel constructor swaps in
     * the list that createTypedArrayList builds.
     */
    private ArrayList<People> peoples = new ArrayList<>();

    public Contact() {
    }

    /**
     * Rebuilds a Contact from a Parcel that writeToParcel wrote. It reads six strings, then two
     * doubles, then the typed People list, in that order.
     */
    protected Contact(Parcel in) {
        region = in.readString();
        city = in.readString();
        address = in.readString();
        phone = in.readString();
        fax = in.readString();
        email = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        peoples = in.createTypedArrayList(People.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(fax);
        dest.writeString(email);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // writeTypedList pairs with createTypedArrayList(People.CREATOR) on the read side. Each
        // person writes its own fields through People.writeToParcel.
        dest.writeTypedList(peoples);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes to it show up in this Contact
     * and in what it later parcels.
     */
    public ArrayList<People> getPeoples() {
        return peoples;
    }

    public void addPeople(People people) {
        peoples.add(people);
    }
}
