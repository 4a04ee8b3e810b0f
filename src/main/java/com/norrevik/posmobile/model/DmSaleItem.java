package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of the shift report "report_items": how many of an item were sold.
 */
public class DmSaleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("count")
    private double count = 0;

    public double getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "DmSaleItem{count=" + count + "}";
    }
}
