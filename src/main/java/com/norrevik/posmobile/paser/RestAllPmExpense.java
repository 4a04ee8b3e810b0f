/*
 * Wraps a JSON reply whose "data" key holds a list of PmExpense entries, with error text from
 * AbsResultData appended by toString.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmExpense;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllPmExpense extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<PmExpense> data;// this is a list of objects

    // getter and setter
    public ArrayList<PmExpense> getData() {
        // Each call checks isValidLogin(); a true result logs out through the app instance, and
        // the list, which is null if the reply had no "data", is returned regardless.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(ArrayList<PmExpense> data) {
        this.data = data;
    }

    // toString method to get data in string format
    @Override
    public String toString() {
        return "RestAllPmExpense [data=" + data + "] error " + getError();
    }


}
