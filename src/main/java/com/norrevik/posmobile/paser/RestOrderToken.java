/*
 * Wraps a JSON reply whose "data" key holds one DmOrderPos. It offers two reads: one that always
 * runs the login check, and one that can skip it.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderPos;

import java.io.Serializable;

public class RestOrderToken extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmOrderPos data;

    // get data
    public DmOrderPos getData() {
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    /**
     * Passing true returns data with no check and no logout. Passing false behaves exactly like
     * getData(): for example, getData(false) with isValidLogin() true logs out, then returns.
     */
    public DmOrderPos getData(boolean skipLoginCheck) {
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
    public void setData(DmOrderPos data) {
        this.data = data;
    }

    // to string
    @Override
    public String toString() {
        return "RestOrderToken [data=" + data + "] error " + getError();
    }


}
