/*
 * Wraps a JSON reply whose "data" key holds one ChargeRespone, alongside the error state from
 * AbsResultData.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestCharge extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ChargeRespone data;

    public ChargeRespone getData() {
        // When isValidLogin() returns true, the member is logged out through the app instance
        // before the charge result is returned, and each call repeats that.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(ChargeRespone data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "Charge [data=" + data + "] error " + getError();
    }


}
