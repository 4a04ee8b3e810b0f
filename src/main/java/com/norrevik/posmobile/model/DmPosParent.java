/*
 * Gson-mapped parent record of points of sale, with a description, an id, an auto-generate flag,
 * an exchange point value, an image and an ahamove id. It stores itself as JSON through SharedPref
 * under its own key, separate from DmPos. loadData falls back to a default instance when the
 * stored string is empty.
 */
package com.norrevik.posmobile.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.SharedPref;

import java.io.Serializable;

public class DmPosParent implements Serializable {

    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private String id;
    @SerializedName("auto_generate_id")
    private int     autoGenerateId;

    /**
     * This is a boxed Integer, so unlike the int fields it can become null when the JSON gives
     * null for "Exchange_Point"; callers that unbox it must allow for that.
     */
    @SerializedName("Exchange_Point")
    private Integer exchangePoint;

    @SerializedName("image")
    private String image;

    @SerializedName("ahamove_id")
    private String ahamoveId;

    private static final long serialVersionUID = 1L;
    /**
     * Gson calls this constructor before filling fields, so keys absent from the JSON keep these
     * defaults. image and ahamoveId are not set here and remain null.
     */
    public DmPosParent() {
        description = "";
        id = "";
        autoGenerateId = 0;
        exchangePoint = 0;

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getExchangePoint() {
        return exchangePoint;
    }

    public void setExchangePoint(Integer exchangePoint) {
        this.exchangePoint = exchangePoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAutoGenerateId() {
        return autoGenerateId;
    }

    public void setAutoGenerateId(int autoGenerateId) {
        this.autoGenerateId = autoGenerateId;
    }


    public void saveData(Context context) {
        SharedPref pref = new SharedPref(context);
        Gson gson = new Gson();
        String posParentData = gson.toJson(this);
        pref.putString("KEY_POSPARENT_DATA", posParentData);
    }

    public static DmPosParent loadData(Context context) {
        DmPosParent posParentData = new DmPosParent();
        SharedPref pref = new SharedPref(context);
        Gson gson = new Gson();
        String dataSave = pref.getString("KEY_POSPARENT_DATA", "");
        if (!"".equals(dataSave)) {
            posParentData = gson.fromJson(dataSave, DmPosParent.class);
        }
        return posParentData;
    }
}
