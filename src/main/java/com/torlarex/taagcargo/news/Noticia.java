/*
 * Holds a news post's title, HTML content and date, and parcels them so they can be passed to
 * NewsDetails. The Parcel constructor reads title, content and date in the order writeToParcel
 * writes them.
 */
package com.torlarex.taagcargo.news;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * A news post, as WS_GetNews reads it; its content is HTML. News hands it to NewsDetails.
 */
public class Noticia implements Parcelable {

    /**
     * All three fields stay null until their setters run.
     */
    private String title;
    private String content;
    private Calendar date;

    public Noticia() {
    }

    protected Noticia(Parcel in) {
        title = in.readString();
        content = in.readString();
        // The Calendar travels as Serializable, hence the cast on read. A null date that was
        // written comes back as null.
        date = (Calendar) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeSerializable(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Noticia> CREATOR = new Creator<Noticia>() {
        @Override
        public Noticia createFromParcel(Parcel in) {
            return new Noticia(in);
        }

        @Override
        public Noticia[] newArray(int size) {
            return new Noticia[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }
}
