package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A Bluetooth printer as listed and remembered: name, MAC address and the list section it is
 * shown under (paired or nearby). The last printer is kept as Gson JSON under KEY_PRINTER_ADD.
 */
public class DmBluetoohDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    @SerializedName("mac_add")
    private String macAdd;
    @SerializedName("header")
    private String header;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAdd() {
        return macAdd;
    }

    public void setMacAdd(String macAdd) {
        this.macAdd = macAdd;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
