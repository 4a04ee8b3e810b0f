/*
 * Wraps a JSON reply whose "data" key holds a list of DmSaleDetail lines, plus the error state
 * that toString prints from AbsResultData.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSaleDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllDmSaleDetail extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmSaleDetail> data;

    public ArrayList<DmSaleDetail> getData() {
        // When isValidLogin() returns true, logout is called with the app instance and the list is
        // still returned; setData skips this check.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<DmSaleDetail> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RestAllDmSaleDetail [data=" + data + "] error " + getError();
    }


}
