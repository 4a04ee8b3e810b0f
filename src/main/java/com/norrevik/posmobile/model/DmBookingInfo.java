package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Booking part of an online order. A numpeople of -1 marks a delivery scheduled for book_date at
 * hour:minute.
 */
public class DmBookingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("book_date")
    private String bookDate;
    @SerializedName("hour")
    private int hour;
    @SerializedName("minute")
    private int minute;
    @SerializedName("numpeople")
    private int numpeople;

    public String getBookDate() {
        return bookDate;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getNumpeople() {
        return numpeople;
    }
}
