/*
 * Holds one stock-receipt record that Gson turns into JSON, with each field mapped to its wire
 * name by @SerializedName. Callers fill it through the setters. There are no getters, so reading
 * it back depends on Gson setting the fields directly by reflection.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stock received for one item during a shift. Sent inside AddPurchase under "list_purchase" and
 * read back from the purchase history and the shift report.
 */
public class PmPurchase implements Serializable {
    /**
     * Java serialization checks this value, so changing it breaks deserializing instances stored
     * under the old one.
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
     * This is a double, so fractional amounts are kept; neither the sign nor the range is checked
     * here.
     */
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("shift_id")
    private long shiftId;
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

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }
}
