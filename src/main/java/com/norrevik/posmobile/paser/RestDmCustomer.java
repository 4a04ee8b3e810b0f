/*
 * Wraps a JSON reply whose "data" key holds one DmCustomer, with error details from AbsResultData
 * included in toString.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestDmCustomer extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmCustomer data;

    // get data
    public DmCustomer getData() {
        // When isValidLogin() returns true, DmMemberIpos.logout runs before the customer is
        // returned; setData bypasses this entirely.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(DmCustomer data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestDmShiftSumary [data=" + data + "] error " + getError();
    }


}
