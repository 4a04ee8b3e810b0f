package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmUserPos;

import java.io.Serializable;

public class RestUserToken extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmUserPos data;

    public DmUserPos getData() {
        // This overload always performs the check: a true isValidLogin() logs the member out
        // before the user is returned.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    /**
     * With skipLoginCheck true, this returns data directly with no check or logout. With false, it repeats
     * getData(): it logs out when isValidLogin() is true.
     */
    public DmUserPos getData(boolean skipLoginCheck) {
        if (skipLoginCheck) {
            return data;
        } else {
            if (isValidLogin()) {
                DmMemberIpos.logout(App.getInstance());
            }
            return data;
        }
    }

    public void setData(DmUserPos data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestUserToken [data=" + data + "] error " + getError();
    }


}
