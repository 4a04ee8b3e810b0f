/*
 * Holds one stock-count record that Gson turns into JSON and reads back from JSON, with each field
 * mapped to its wire name by @SerializedName. Callers fill a record through the setters before
 * sending it. Reading code can get back only the item id, the stock before the count and the
 * difference, since those are the only getters.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A stock count for one item. quantity is the stock before the count and changed the difference
 * counted minus stock, so stock 10 counted as 7 gives quantity 10 and changed -3. Sent inside
 * Adjustment under "list_adjustment" and read back from the shift report.
 */
public class PmAdjustment implements Serializable {
    /**
     * Java serialization checks this value, so changing it makes instances stored under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("pos_id")
    private long posId;
    @SerializedName("pos_parent")
    private String posParent;
    /**
     * Nothing here derives changed from quantity or the other way round, so whoever builds the
     * record must set both from the same count.
     */
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("changed")
    private double changed;
    @SerializedName("shift_id")
    private long shiftId;
    /**
     * This is stored and sent as the text it was given; no date format is checked or applied here.
     */
    @SerializedName("tran_date")
    private String tranDate;

    public void setId(long id) {
        this.id = id;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPosId(long posId) {
        this.posId = posId;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getChanged() {
        return changed;
    }

    public void setChanged(double changed) {
        this.changed = changed;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }
}
