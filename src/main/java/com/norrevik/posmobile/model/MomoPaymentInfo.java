/*
 * Carries a wallet payment request (merchant id, terminal id, amount, description, voucher code
 * and hash) under the exact JSON keys Gson writes. Its only constructor takes all six values, and
 * it has no accessors, so its contents are reached only through serialization.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MomoPaymentInfo implements Serializable {

    @SerializedName("merchantId")
    private String merchantId = "";

    @SerializedName("TID")
    private String TID = "";

    @SerializedName("amount")
    private double amount = 0;

    @SerializedName("description")
    private String description = "";



    @SerializedName("voucherCode")
    private String voucherCode = "";

    @SerializedName("hash")
    private String hash = "";

    /**
     * Stores each argument as given. A null argument replaces the "" default with null.
     */
    public MomoPaymentInfo(String merchantId, String tid, double amount, String description,String voucherCode,String hash) {
        this.merchantId = merchantId;
        this.amount = amount;
        this.TID = tid;
        this.description = description;
        this.voucherCode = voucherCode;
        this.hash = hash;
    }
}
