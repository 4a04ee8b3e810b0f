/*
 * Wraps a JSON reply whose "data" key holds a list of DmInbox entries. Reading the list runs a
 * login check, and writing it does not.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmInbox;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllDmInbox extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmInbox> data;

    // get data
    public ArrayList<DmInbox> getData() {
        // When isValidLogin() is true, logout runs on every call, so two reads mean two logouts;
        // data may still be null if the reply had no "data".
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(ArrayList<DmInbox> data) {
        this.data = data;
    }

    // toString method
    @Override
    public String toString() {
        return "RestAllDmInbox [data=" + data + "] error " + getError();
    }


}
