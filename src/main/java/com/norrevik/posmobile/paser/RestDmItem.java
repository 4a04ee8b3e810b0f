/*
 * Wraps a JSON reply whose "data" key holds a single DmItem, the one-object form of the list kept
 * in RestAllDmItem.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestDmItem extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private DmItem data;

    // get data
    public DmItem getData() {
        // Reading runs the login check: a true isValidLogin() result logs out through the app
        // instance, then the item is returned.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(DmItem data) {
        this.data = data;
    }

    // toString
    @Override
    public String toString() {
        return "RestDmItem [data=" + data + "] error " + getError();
    }


}
