package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Moca part of a charge result; total_amount is what the wallet actually paid.
 */
public class ChargeMocaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("total_amount")
    private double totalAmount = 0;

    public double getTotalAmount() {
        return totalAmount;
    }
}
