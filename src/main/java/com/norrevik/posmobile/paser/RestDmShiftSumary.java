/*
 * Wraps a JSON reply whose "data" key holds one DmShiftSumary, with error state inherited from
 * AbsResultData.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmShiftSumary;

import java.io.Serializable;

public class RestDmShiftSumary extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmShiftSumary data;

    // get data
    public DmShiftSumary getData() {
        // A true isValidLogin() result triggers DmMemberIpos.logout with the app instance, and the
        // summary, possibly null, is returned afterwards.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(DmShiftSumary data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestDmShiftSumary [data=" + data + "] error " + getError();
    }


}
