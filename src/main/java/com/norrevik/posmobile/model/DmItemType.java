/*
 * Holds one item category as mapped by Gson: its id, its display name and an int material flag
 * that defaults to 0.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

public class DmItemType {

    @SerializedName("is_material")
    private int isMaterial = 0;
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("item_type_name")
    private String itemTypeName;


    /**
     * The no-argument form starts both strings as empty rather than null; the two-argument form
     * stores whatever it is given, including null.
     */
    public DmItemType() {
        itemTypeId = "";
        itemTypeName = "";
    }

    public DmItemType(String id, String name) {
        this.itemTypeName = name;
        this.itemTypeId = id;
    }

    public int getIsMaterial() {
        return isMaterial;
    }

    public void setIsMaterial(int isMaterial) {
        this.isMaterial = isMaterial;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }
}
