/*
 * Wraps a JSON reply whose "data" key holds a list of DmItem objects, alongside the error state
 * inherited from AbsResultData.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllDmItem extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmItem> data;

    // get data
    public ArrayList<DmItem> getData() {
        // A side effect of reading: when isValidLogin() returns true, DmMemberIpos.logout runs
        // first, and the list is returned either way, possibly null.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<DmItem> data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestAllDmItem [data=" + data + "] error " + getError();
    }


}
