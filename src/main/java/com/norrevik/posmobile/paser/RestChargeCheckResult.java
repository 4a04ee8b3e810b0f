/*
 * Wraps a JSON reply whose "data" key holds a ChargeRespone, the same payload type as RestCharge,
 * with its own toString label.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestChargeCheckResult extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ChargeRespone data;

    public ChargeRespone getData() {
        // Each read logs out when isValidLogin() is true and then returns data, which is null if
        // the reply carried no "data".
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(ChargeRespone data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "ChargeCheckResult [data=" + data + "] error " + getError();
    }


}
