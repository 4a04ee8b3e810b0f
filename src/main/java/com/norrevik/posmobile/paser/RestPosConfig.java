/*
 * Wraps a JSON reply whose "data" key holds a PosConfigWrapper, with error details from
 * AbsResultData in toString.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PosConfigWrapper;

import java.io.Serializable;

public class RestPosConfig extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private PosConfigWrapper data;

    public PosConfigWrapper getData() {
        // Each read logs out through the app instance when isValidLogin() is true, then returns
        // the configuration, or null if "data" was absent.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(PosConfigWrapper data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestPosConfig [data=" + data + "] error " + getError();
    }


}
