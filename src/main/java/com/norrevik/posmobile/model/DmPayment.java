package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One payment of a sale: the method id and the amount paid with it. It is sent inside the sale
 * JSON under "sale_payment" and read back from the shift summary "cash_filter".
 */
public class DmPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("amount")
    private double amount;
    @SerializedName("image")
    private String image;

    public DmPayment() {
        super();
    }

    /**
     * Copies the method's id and image; later changes to the method are not seen here.
     */
    public DmPayment(DmPaymentMethold paymentMethold, double amount) {
        this.paymentMethodId = paymentMethold.getId();
        this.image = paymentMethold.getImage();
        this.amount = amount;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public double getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "DmPayment{paymentMethodId=" + paymentMethodId + ", amount=" + amount + "}";
    }
}
