/*
 * Wraps a JSON reply whose "data" key holds a list of DmOrderFoodbook orders. The getter runs the
 * same login check as the other list wrappers here.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderFoodbook;

import java.io.Serializable;
import java.util.ArrayList;

public class RestAllOrderFoodbook extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ArrayList<DmOrderFoodbook> data;

    public ArrayList<DmOrderFoodbook> getData() {
        // When isValidLogin() is true, DmMemberIpos.logout runs before the return, so even a read
        // used only for display can end the session.
        if (isValidLogin()) {
            DmMemberIpos.logout(App.getInstance());
        }
        return data;
    }

    public void setData(ArrayList<DmOrderFoodbook> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RestAllOrderFoodbook [data=" + data + "] error " + getError();
    }

}
