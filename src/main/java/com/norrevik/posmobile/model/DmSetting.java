/*
 * Holds app-wide settings, a DmVersionApp block and a sync interval, and persists them as one Gson
 * JSON string under the preference key KEY_SETTING. saveData writes the whole object and loadData
 * rebuilds it, so DmVersionApp.loadData reaches version info only through this round trip.
 */
package com.norrevik.posmobile.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

import java.io.Serializable;

public class DmSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("versionInfo")
    private DmVersionApp versionInfo = new DmVersionApp();
    /**
     * Defaults to 300 when nothing was saved. Gson runs the implicit no-arg constructor, so a
     * stored JSON without sync_time also keeps 300.
     */
    @SerializedName("sync_time")
    private long syncTime = 300;

    public DmVersionApp getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(DmVersionApp versionInfo) {
        this.versionInfo = versionInfo;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Serializes every non-transient field, including the nested versionInfo, and logs the full
     * JSON before it overwrites any earlier value.
     */
    public void saveData(Context context){
        SharedPref sharedPref = new SharedPref(context);
        Gson gson = new Gson();
        String strData = gson.toJson(this);
        Log.i("Save Use Setting",strData);
        sharedPref.putString("KEY_SETTING",strData);
    }

    public static DmSetting loadData(Context context){
        DmSetting dmSetting = new DmSetting();
        SharedPref sharedPref = new SharedPref(context);
        // An empty string means nothing is stored yet, and the fresh default object is then
        // returned unchanged.
        String strData = sharedPref.getString("KEY_SETTING","");
        if(!"".equals(strData)){
            Gson gson = new Gson();
            dmSetting = gson.fromJson(strData, DmSetting.class);
        }
        return dmSetting;
    }
}
