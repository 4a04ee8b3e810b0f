/*
 * Wraps a JSON reply whose "data" key holds a single DmSale, the one-object form of the list kept
 * in RestAllDmSale.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;

import java.io.Serializable;

public class RestDmSale extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmSale data;

    // get data
    public DmSale getData() {
        // When isValidLogin() is true, logout runs before the sale is returned; each call repeats
        // the check.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(DmSale data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }


}
