package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payload whose Gson JSON is RSA-encrypted with the MoMo public key to make the "hash" of a MoMo
 * charge. TID is the sale tran id, the same value sent in clear in MomoPaymentInfo, and
 * paymentCode the code scanned from the customer's wallet.
 */
public class MomoPaymentHash implements Serializable {

    @SerializedName("merchantId")
    private String merchantId = "";

    @SerializedName("TID")
    private String TID = "";

    @SerializedName("amount")
    private double amount = 0;

    @SerializedName("paymentCode")
    private String paymentCode = "";

    public MomoPaymentHash(String merchantId, String tid, double amount, String paymentCode) {
        this.merchantId = merchantId;
        this.TID = tid;
        this.amount = amount;
        this.paymentCode = paymentCode;
    }
}
