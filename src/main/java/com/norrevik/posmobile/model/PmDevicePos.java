/*
 * Describes this device's registration (server id, push id, device id, type, model, employee,
 * store, timestamps, version and a request count) under Gson keys. saveData writes the whole
 * object as one JSON string under Constants.KEY_DEVICE_POS through SharedPref, and loadData reads
 * it back. When nothing is stored, loadData returns a fresh default instance. Both methods need an
 * Android Context.
 */
package com.norrevik.posmobile.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.util.SharedPref;

import java.io.Serializable;

public class PmDevicePos implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long id;
    @SerializedName("push_id")
    private String pushId;
    /**
     * Field name spelled as it stands; it maps to the key "device_id".
     */
    @SerializedName("device_id")
    private String deivceId;
    @SerializedName("device_type")
    private int deviceType;
    @SerializedName("model")
    private String model;
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("pos_id")
    private long posId;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("version")
    private String version;
    @SerializedName("request_count")
    private int requestCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Overload of setId(long). A primitive argument picks the other method, while a boxed Long
     * picks this one and throws NullPointerException if that Long is null.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getDeivceId() {
        return deivceId;
    }

    public void setDeivceId(String deivceId) {
        this.deivceId = deivceId;
    }

    /**
     * Boxes the primitive field, so the result is never null. setDeviceType(null) throws
     * NullPointerException on unboxing.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public long getPosId() {
        return posId;
    }

    public void setPosId(long posId) {
        this.posId = posId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
    /**
     * Gson skips static fields, so the JSON holds only the instance fields. Each call overwrites
     * any earlier value stored under the same key.
     */
    public void saveData( Context context) {
        SharedPref sharedPref = new SharedPref(context);
        Gson gson = new Gson();
        String devicePosJson = gson.toJson(this);
        sharedPref.putString(Constants.KEY_DEVICE_POS, devicePosJson);
    }

    /**
     * An empty stored string, which is also the default when the key is missing, leaves the new
     * default instance in place. Malformed stored JSON makes Gson throw JsonSyntaxException, and a
     * stored literal null makes the method return null.
     */
    public static PmDevicePos loadData(Context context) {
        PmDevicePos pmDevicePos = new PmDevicePos();
        SharedPref sharedPref = new SharedPref(context);
        String data = sharedPref.getString(Constants.KEY_DEVICE_POS, "");
        if (!"".equals(data)) {
            Gson gson = new Gson();
            pmDevicePos = gson.fromJson(data, PmDevicePos.class);
        }
        return pmDevicePos;
    }

}
