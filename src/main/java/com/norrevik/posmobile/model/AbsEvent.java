/*
 * Base model for the JSON Is_Active flag. isActive is true only when the flag equals 1; it
 * defaults to 0, so it starts inactive.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbsEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("Is_Active")
    private int Is_Active = 0;

    public boolean isActive() {
        return (Is_Active == 1) ? true : false;
    }
}
