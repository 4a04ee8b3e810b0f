/*
 * Wraps a JSON reply whose "data" key holds a list of PmPurchase records, and pairs each read of
 * that list with a login check.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmPurchase;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllPmPurchase extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<PmPurchase> data;

    // get data
    public ArrayList<PmPurchase> getData() {
        // Logout runs when isValidLogin() returns true, before the return; repeated calls repeat
        // the logout, and setData never triggers it.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<PmPurchase> data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestAllDmItem [data=" + data + "] error " + getError();
    }

}
