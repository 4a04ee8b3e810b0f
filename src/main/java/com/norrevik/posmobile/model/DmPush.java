package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push message parsed from the "message" value of a cloud message. push_type also serves as the
 * notification id, so a new push of the same type replaces the shown one; type 100 is an online
 * order push.
 */
public class DmPush implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("push_type")
    private int push_type;
    @SerializedName("title")
    private String title = "";

    public int getPush_type() {
        return push_type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "DmPush{push_type=" + push_type + ", title=" + title + "}";
    }
}
