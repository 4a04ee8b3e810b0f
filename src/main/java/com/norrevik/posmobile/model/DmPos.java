/*
 * Gson-mapped point-of-sale record holding identity, contact, location, decimal settings,
 * currency, feature flags, merchant and locale. saveData writes the whole object as JSON under one
 * SharedPref key, and the static loadData reads it back, so a record saved earlier can be restored
 * later. loadData returns stored values only after some saveData has run. Most String fields start
 * as empty strings, and because the class has an implicit no-argument constructor, Gson keeps
 * those defaults for keys absent from the JSON.
 */
package com.norrevik.posmobile.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.SharedPref;

import java.io.Serializable;

public class DmPos implements Serializable {
    /**
     * A fixed UID keeps Java-serialized copies readable when fields are added or removed; it has
     * no effect on the Gson form.
     */
    private static final long serialVersionUID = -6737882570791275775L;
    @SerializedName("id")
    private String id;
    @SerializedName("description")
    private String description = "";

    @SerializedName("pos_parent")
    private String posParent = "";
    @SerializedName("phone_number")
    private String phoneNumber = "";
    @SerializedName("pos_name")
    private String posName = "";

    @SerializedName("pos_latitude")
    private double posLatitude;
    @SerializedName("pos_longitude")
    private double posLongitude;
    @SerializedName("pos_address")
    private String posAddress = "";


    @SerializedName("decimal_number")
    private int decimalNumber;
    @SerializedName("decimal_money")
    private int decimalMoney;

    @SerializedName("is_ahamove_active")
    private int isAhamoveActive;

    @SerializedName("currency")
    private String currency = "";

    @SerializedName("is_call_center")
    private int isCallCenter = 0;

    @SerializedName("merchant_id")
    private String merchantId= "";

    /**
     * localeid and timeEnd have no initializer, so they stay null when their keys are missing from
     * the JSON.
     */
    @SerializedName("locale_id")
    private String localeid;

    @SerializedName("time_end")
    private String timeEnd;

    public int getIsCallCenter() {
        return isCallCenter;
    }

    public void setIsCallCenter(int isCallCenter) {
        this.isCallCenter = isCallCenter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public double getPosLongitude() {
        return posLongitude;
    }

    public void setPosLongitude(double posLongitude) {
        this.posLongitude = posLongitude;
    }

    public double getPosLatitude() {
        return posLatitude;
    }

    public void setPosLatitude(double posLatitude) {
        this.posLatitude = posLatitude;
    }

    public void setPosAddress(String posAddress) {
        this.posAddress = posAddress;
    }

    public int getDecimalNumber() {
        return decimalNumber;
    }

    public void setDecimalNumber(int decimalNumber) {
        this.decimalNumber = decimalNumber;
    }

    public int getDecimalMoney() {
        return decimalMoney;
    }

    public void setDecimalMoney(int decimalMoney) {
        this.decimalMoney = decimalMoney;
    }

    /**
     * The result comes from FormatNumberUtil.getCurrencyCode(), not from the currency field. The
     * field, set by setCurrency or by Gson, is read only by getIsHaveVietNam and is written into
     * the saved JSON.
     */
    public String getCurrency() {
        return FormatNumberUtil.getCurrencyCode();
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIsAhamoveActive(int isAhamoveActive) {
        this.isAhamoveActive = isAhamoveActive;
    }

    public String getPosName() {
        return posName;
    }

    public String getPosAddress() {
        return posAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPosParent() {
        return posParent;
    }

    public int getIsAhamoveActive() {
        return isAhamoveActive;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * A new SharedPref and Gson are built on each call. The JSON holds every non-transient field,
     * so a later loadData restores these same values.
     */
    public void saveData(Context context) {
        SharedPref pref = new SharedPref(context);
        Gson gson = new Gson();
        String posData = gson.toJson(this);
        pref.putString("KEY_POS_DATA", posData);
    }

    /**
     * Starts from a default instance and replaces it only when the stored string is not empty.
     * Otherwise the caller gets an object with a null id and empty-string text fields.
     */
    public static DmPos loadData(Context context) {
        DmPos posData = new DmPos();
        SharedPref pref = new SharedPref(context);
        Gson gson = new Gson();
        String dataSave = pref.getString("KEY_POS_DATA", "");
        if (!"".equals(dataSave)) {
            posData = gson.fromJson(dataSave, DmPos.class);
        }
        return posData;
    }

    public String getLocaleid() {
        return localeid;
    }

    public void setLocaleid(String localeid) {
        this.localeid = localeid;
    }

    /**
     * Checks the raw currency field, not getCurrency(). Any value containing "vi", for example
     * "vi_VN", gives true, while "en_US" gives false.
     */
    public boolean getIsHaveVietNam(){
        if (currency.contains("vi")){
            return true;
        }
        else {
            return false;
        }
    }
}
