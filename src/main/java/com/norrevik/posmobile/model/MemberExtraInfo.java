/*
 * Holds a member's visit and spending summary read from JSON through Gson keys: first and last
 * visit dates as strings, a visit count and a failed count, an order rate, a total amount and a
 * last sale description. Every field starts at "" or 0. Because Gson uses the implicit no-argument
 * constructor, keys absent from the JSON leave these defaults instead of null.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberExtraInfo implements Serializable {
    /**
     * The dates stay raw strings. Their accessors keep the field casing as it stands
     * (getEatfirstDate, getEatlastdate).
     */
    @SerializedName("eat_first_date")
    private String eatfirstDate = "";

    @SerializedName("eat_last_date")
    private String eatlastdate = "";

    @SerializedName("eat_count")
    private int eatCount = 0;

    @SerializedName("eat_count_fail")
    private int eatCountFail = 0;

    @SerializedName("order_rate")
    private double orderRate = 0;

    @SerializedName("total_amount")
    private double totalAmount = 0;

    @SerializedName("last_sale_desc")
    private String lastSaleDesc = "";

    public String getEatfirstDate() {
        return eatfirstDate;
    }

    public void setEatfirstDate(String eatfirstDate) {
        this.eatfirstDate = eatfirstDate;
    }

    public String getEatlastdate() {
        return eatlastdate;
    }

    public void setEatlastdate(String eatlastdate) {
        this.eatlastdate = eatlastdate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getEatCount() {
        return eatCount;
    }

    public void setEatCount(int eatCount) {
        this.eatCount = eatCount;
    }

    public int getEatCountFail() {
        return eatCountFail;
    }

    public void setEatCountFail(int eatCountFail) {
        this.eatCountFail = eatCountFail;
    }

    public double getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(double orderRate) {
        this.orderRate = orderRate;
    }

    public String getLastSaleDesc() {
        return lastSaleDesc;
    }

    public void setLastSaleDesc(String lastSaleDesc) {
        this.lastSaleDesc = lastSaleDesc;
    }
}
