/*
 * Version-update info (message, update URL and minimum Android version) that is kept inside
 * DmSetting. loadData reads it back from the stored setting, and getUrlUpdate chooses the update
 * target.
 */
package com.norrevik.posmobile.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.Utilities;

public class DmVersionApp extends AbsEvent {
    private static final long serialVersionUID = -8864565244201876856L;

    @SerializedName("pos_update_message")
    private String update_message = "";

    @SerializedName("pos_android_update_url")
    private String android_update_url = "";

    /**
     * Defaults to 0 when neither the JSON nor the stored setting supplies pos_android_min_version.
     */
    @SerializedName("pos_android_min_version")
    private int android_min_version = 0;

    public String getUpdate_message() {
        return update_message;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public String getAndroid_update_url() {
        return android_update_url;
    }

    public void setAndroid_update_url(String android_update_url) {
        this.android_update_url = android_update_url;
    }

    public int getAndroid_min_version() {
        return android_min_version;
    }

    public void setAndroid_min_version(int android_min_version) {
        this.android_min_version = android_min_version;
    }

    public static DmVersionApp loadData(Context context) {
        DmSetting dmSetting = DmSetting.loadData(context);
        return dmSetting.getVersionInfo();
    }

    /**
     * Only the empty string triggers the fallback to Utilities.getAppPackage. A null URL, which is
     * possible when the JSON carries null, is returned as null.
     */
    public String getUrlUpdate(Context context) {
        if ("".equals(android_update_url)) {
            return Utilities.getAppPackage(context);
        } else {
            return android_update_url;
        }

    }
}
