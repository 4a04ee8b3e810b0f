/*
 * Wraps a JSON reply whose "data" key holds a list of DmShift records, with the login check run on
 * each read of that list.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmShift;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllDmShift extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmShift> data;

    public ArrayList<DmShift> getData() {
        // Logout runs whenever isValidLogin() is true, on each call, and the stored list is
        // returned unchanged afterwards.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(ArrayList<DmShift> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }


}
