/*
 * Holds store configuration (id, name, parent, an active flag, merchant identifiers and a wallet
 * public key) mapped by Gson keys of mixed casing. The identifier and key fields start as "" and
 * id and active start at 0, so keys absent from the JSON leave those defaults. posName and
 * posParent have no initializer and stay null when absent.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PosConfig implements Serializable {
    @SerializedName("id")
    private long id = 0;
    @SerializedName("pos_name")
    private String posName;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("active")
    private int active = 0;
    @SerializedName("Momo_Merchant_Id")
    private String momoMerchantId = "";
    @SerializedName("merchant_id")
    private String merchantId = "";
    /**
     * The key is kept as a raw string. This class does no parsing or validation of it.
     */
    @SerializedName("Momo_Public_Key")
    private String momoPublicKey = "";
    @SerializedName("Moca_Merchant_Id")
    private String mocaMerchantId = "";


    public long getId() {
        return id;
    }

    public String getPosName() {
        return posName;
    }

    public String getPosParent() {
        return posParent;
    }

    public int getActive() {
        return active;
    }

    public String getMomoMerchantId() {
        return momoMerchantId;
    }

    public String getMomoPublicKey() {
        return momoPublicKey;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setMomoMerchantId(String momoMerchantId) {
        this.momoMerchantId = momoMerchantId;
    }

    public void setMomoPublicKey(String momoPublicKey) {
        this.momoPublicKey = momoPublicKey;
    }

    public void setMocaMerchantId(String mocaMerchantId) {
        this.mocaMerchantId = mocaMerchantId;
    }

    public String getMocaMerchantId() {
        return mocaMerchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
