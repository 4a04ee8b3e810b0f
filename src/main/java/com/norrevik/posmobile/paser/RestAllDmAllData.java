/*
 * Wraps a JSON reply whose "data" key holds a single DmAllData, with the error details from
 * AbsResultData added to toString.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmAllData;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestAllDmAllData extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmAllData data;

    public DmAllData getData() {
        // Every read runs the login check: when isValidLogin() returns true, the member is logged
        // out through the app instance before data is returned.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(DmAllData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RestAllDmAllData [data=" + data + "] error " + getError();
    }

}
