package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestMember extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmMemberIpos data;

    // get data
    public DmMemberIpos getData() {
        // This overload always runs the login check: a true isValidLogin() logs the member out
        // before returning data.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    /**
     * With skipLoginCheck true, data returns with no login check and no logout. With false, this behaves
     * exactly like getData().
     */
    public DmMemberIpos getData(boolean skipLoginCheck) {
        if (skipLoginCheck) {
            return data;
        } else {
            if (isValidLogin()) {
                DmMemberIpos.logout(App.getInstance());
            }
            return data;
        }
    }

    // set data
    public void setData(DmMemberIpos data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestMember [data=" + data + "] error " + getError();
    }


}
