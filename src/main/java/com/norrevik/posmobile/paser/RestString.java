/*
 * Wraps a JSON reply whose "data" key is a plain string. Both getData and isSuccess run the login
 * check before answering.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;

import java.io.Serializable;

public class RestString extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private String data;

    // get data
    public String getData() {
        // When isValidLogin() is true, logout runs and the string is then returned.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    // set data
    public void setData(String data) {
        this.data = data;
    }

    // true when data is present
    public boolean isSuccess() {
        // Runs the same logout check as getData, so testing success can also end the session. An
        // empty string still counts as success, since only null is tested.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data != null;
    }

    // to string
    @Override
    public String toString() {
        return "RestString {" + "data=" + data + "} error { " + getError() + "}";
    }


}
