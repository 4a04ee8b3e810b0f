/*
 * Holds one inbox entry as Gson maps it from the JSON keys named in each @SerializedName, with
 * plain getters and setters and no logic of its own. Because it is Serializable, an instance can
 * be passed whole between Android components or written to a stream, and every field is a
 * primitive or a String, so nothing else blocks that.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmInbox implements Serializable {

    /**
     * Two int codes named for inbox kinds; nothing in this class compares inboxType with them or
     * limits inboxType to these values.
     */
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_LINK = 2;

    @SerializedName("id")
    private long id;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("pos_id_list")
    private String posIdList;
    @SerializedName("inbox_title")
    private String inboxTitle;
    /**
     * Kept as the raw int from the JSON, so any value is stored as given, including one that
     * matches neither constant above.
     */
    @SerializedName("inbox_type")
    private int inboxType;
    @SerializedName("inbox_desc")
    private String inboxDesc;
    @SerializedName("inbox_url")
    private String inboxUrl;
    /**
     * The timestamp is kept as the string that was sent and is never parsed, so its format is
     * whatever the source uses.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("manager_id")
    private long managerId;
    @SerializedName("manager_name")
    private String managerName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public String getPosIdList() {
        return posIdList;
    }

    public void setPosIdList(String posIdList) {
        this.posIdList = posIdList;
    }

    public String getInboxTitle() {
        return inboxTitle;
    }

    public void setInboxTitle(String inboxTitle) {
        this.inboxTitle = inboxTitle;
    }

    public int getInboxType() {
        return inboxType;
    }

    public void setInboxType(int inboxType) {
        this.inboxType = inboxType;
    }

    public String getInboxDesc() {
        return inboxDesc;
    }

    public void setInboxDesc(String inboxDesc) {
        this.inboxDesc = inboxDesc;
    }

    public String getInboxUrl() {
        return inboxUrl;
    }

    public void setInboxUrl(String inboxUrl) {
        this.inboxUrl = inboxUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public long getManagerId() {
        return managerId;
    }

    public void setManagerId(long managerId) {
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }
}
