/*
 * Holds a sale type string, an order count and an amount, which Gson reads and writes under the
 * keys sale_type, num and amount; it extends AbsEvent.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

public class DmSaleFilter extends AbsEvent {
    /**
     * Fixes the Java serialization version, so field edits alone do not change the stream
     * identity.
     */
    private static final long serialVersionUID = -8864565244201876856L;
    @SerializedName("sale_type")
    private String saleType = "";
    @SerializedName("num")
    private int numberOrder = 0;
    @SerializedName("amount")
    private double amount = 0;


    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public int getNumberOrder() {
        return numberOrder;
    }

    public void setNumberOrder(int numberOrder) {
        this.numberOrder = numberOrder;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
