/*
 * Holds the voucher payload from a Gson-parsed server reply, together with the error state
 * inherited from AbsResultData, and can be passed around as a Serializable value.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.VoucherRequest;

import java.io.Serializable;

public class RestVoucherRequest extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reading has a side effect: when the inherited isValidLogin() returns true, the stored member
     * session is logged out through the application context before the data is returned, so every
     * call can trigger it.
     */
    public VoucherRequest getData() {
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(VoucherRequest data) {
        this.data = data;
    }

    @SerializedName("data")
    private VoucherRequest data;

    @Override
    public String toString() {
        return "VoucherRequest [data=" + data + "] error " + getError();
    }


}
