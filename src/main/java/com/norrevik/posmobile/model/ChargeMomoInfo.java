package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * MoMo part of a charge result; amount is what the wallet actually paid.
 */
public class ChargeMomoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, starting at 0.0 when the key is absent; an explicit JSON null leaves it null.
     */
    @SerializedName("amount")
    private Double amount = 0.0;

    public Double getAmount() {
        return amount;
    }
}
