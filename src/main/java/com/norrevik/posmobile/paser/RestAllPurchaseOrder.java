/*
 * Wraps a JSON reply whose "data" key holds a list of MgPurchaseOrder entries, keeping error
 * details from AbsResultData for toString.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.MgPurchaseOrder;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllPurchaseOrder extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<MgPurchaseOrder> data;

    public ArrayList<MgPurchaseOrder> getData() {
        // A true result from isValidLogin() logs the member out through the app instance; the
        // stored list is then returned whether or not that happened.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<MgPurchaseOrder> data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestAllPurchaseOrder [data=" + data + "] error " + getError();
    }


}
