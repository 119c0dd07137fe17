/*
 * Holds one person's title, name, phone and mobile numbers, email and fax, and travels inside a
 * Contact's parcel. Contact writes its list with writeTypedList, which calls writeToParcel here
 * once per person, and reads it back through People.CREATOR.
 */
package com.torlarex.taagcargo.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of a cargo office. No field is ever null: AdapterContacts calls length() on them.
 */
public class People implements Parcelable {

    /**
     * The empty-string defaults hold only for the no-argument constructor. Setters and the Parcel
     * constructor store whatever they are given.
     */
    private String title = "";
    private String name = "";
    private String phone = "";
    private String mobile = "";
    private String email = "";
    private String fax = "";

    public People() {
    }

    /**
     * Reads the six strings back in the order writeToParcel writes them: title, name, phone,
     * mobile, email, fax. A new field must be added at the same place in both methods, or every
     * later field shifts by one.
     */
    protected People(Parcel in) {
        title = in.readString();
        name = in.readString();
        phone = in.readString();
        mobile = in.readString();
        email = in.readString();
        fax = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(fax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the creator that Contact passes to createTypedArrayList to rebuild each person of
     * its list.
     */
    public static final Creator<People> CREATOR = new Creator<People>() {
        @Override
        public People createFromParcel(Parcel in) {
            return new People(in);
        }

        @Override
        public People[] newArray(int size) {
            return new People[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
