/*
 * Wraps a JSON reply whose "data" key holds a list of DmSale records. The getter ties each read to
 * a login check that can log the member out.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllDmSale extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmSale> data;

    // get data
    public ArrayList<DmSale> getData() {
        // The logout happens before the return and does not stop it, so callers still receive
        // whatever list Gson filled, or null.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<DmSale> data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }


}
