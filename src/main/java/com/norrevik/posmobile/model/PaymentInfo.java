package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payment part of an online order. payment_method holds the online payment id, matched against
 * the FOODBOOK_ID of the local payment methods.
 */
public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("payment_method")
    private String paymentMethod;

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
