/*
 * Gson target for a server reply whose "data" object becomes a DmSetting, with error state
 * inherited from AbsResultData; getData here only returns the field.
 */
package com.norrevik.posmobile.paser;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.model.DmSetting;

import java.io.Serializable;

public class RestlDmSetting extends AbsResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public DmSetting getData() {
        return data;
    }

    public void setData(DmSetting data) {
        this.data = data;
    }

    @SerializedName("data")
    private DmSetting data;

    @Override
    public String toString() {
        return "RestlDmSetting [data=" + data + "] error " + getError();
    }


}
