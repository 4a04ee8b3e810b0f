/*
 * Wraps a JSON reply whose "data" key holds one DmAuthToken, with the inherited error state.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.model.DmAuthToken;

import java.io.Serializable;

public class RestAuthToken extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmAuthToken data;

    /**
     * Unlike the other wrappers shown, this getter runs no login check and never logs out.
     */
    public DmAuthToken getData() {
        return data;
    }

    public void setData(DmAuthToken data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestAuthToken [data=" + data + "] error " + getError();
    }


}
