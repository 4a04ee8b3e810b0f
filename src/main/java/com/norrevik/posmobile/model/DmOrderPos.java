/*
 * Gson-mapped order payload that bundles a user record, a list of orders and an hour and a minute
 * value. It is Serializable, so Java serialization of an instance succeeds only if DmUserPos and
 * OrderInfo are serializable as well.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmOrderPos implements Serializable {

    @SerializedName("UserInfo")
    private DmUserPos mUserPos;
    @SerializedName("Orders")
    private ArrayList<OrderInfo> mOrder;

    @SerializedName("HourOrder")
    private double hourOrder;

    @SerializedName("MinuteOrder")
    private double minuteOrder;

    public DmUserPos getmUserPos() {
        return mUserPos;
    }

    public void setmUserPos(DmUserPos mUserPos) {
        this.mUserPos = mUserPos;
    }

    public ArrayList<OrderInfo> getmOrder() {
        // The field stays null when Gson reads a payload without "Orders" or when nothing has set
        // it. The list built here is stored in the field, so items added to the returned list stay
        // in this object.
        if (mOrder == null) {
            mOrder = new ArrayList<>();
        }
        return mOrder;
    }

    public void setmOrder(ArrayList<OrderInfo> mOrder) {
        this.mOrder = mOrder;
    }

    public double getHourOrder() {
        return hourOrder;
    }

    public void setHourOrder(double hourOrder) {
        this.hourOrder = hourOrder;
    }

    public double getMinuteOrder() {
        return minuteOrder;
    }

    public void setMinuteOrder(double minuteOrder) {
        this.minuteOrder = minuteOrder;
    }
}
