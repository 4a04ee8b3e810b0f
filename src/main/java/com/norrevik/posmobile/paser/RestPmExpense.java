/*
 * Wraps a JSON reply whose "data" key holds a single PmExpense, the one-object form of
 * RestAllPmExpense.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmExpense;

import java.io.Serializable;

public class RestPmExpense extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private PmExpense data;

    public PmExpense getData() {
        // When isValidLogin() returns true, the member is logged out before the expense is
        // returned; repeated reads repeat the logout.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(PmExpense data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "Charge [data=" + data + "] error " + getError();
    }


}
