/*
 * Represents a purchase order and its item list, mapped to JSON by Gson. The constructor stamps
 * every new order from app-wide state: a transaction id built from the device id and the current
 * time, a creation time, and the employee and store of the logged-in member. App's device and
 * member must therefore be set before any order is constructed. timeHeader carries no annotation,
 * but Gson still serializes it under its field name because it is not transient.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.util.DateTimeUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MgPurchaseOrder implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Codes for poType (0 and 1) and poStatus (0 waiting, 1 done). The fields are plain ints, so
     * other values pass through unchecked.
     */
    public static final int POTYPE_ANY = 0;
    public static final int POTYPE_ALWAY = 1;
    public static final int PO_STATUS_WAIT = 0;
    public static final int PO_STATUS_DONE = 1;
    @SerializedName("po_status")
    private int poStatus;
    @SerializedName("po_type")
    private int poType;
    @SerializedName("mg_purchase_order_item")
    private ArrayList<MgPurchaseOrderItem> mgPurchaseOrderIitem = new ArrayList<>();
    @SerializedName("id")
    private String id;
    private String timeHeader = "";
    @SerializedName("po_tran_id")
    private long poTranId;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("pos_id")
    private long posId;
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("date_created")
    private String dateCreated;

    public MgPurchaseOrder() {
        // Concatenates the device id's digits with the epoch milliseconds and parses the result as
        // one long. Example: device id 7 and millis 1700000000000 give "71700000000000", which
        // becomes 71700000000000. The millis take 13 digits and a long holds at most 19, so a
        // device id of seven or more digits makes parseLong throw NumberFormatException.
        this.poTranId = Long.parseLong("" + App.getInstance().getmPmDevicePos().getId() + System.currentTimeMillis());
        // The creation time is whatever string DateTimeUtil.formatTime returns at construction.
        this.dateCreated = DateTimeUtil.formatTime();
        // If App has no member set, the next line throws NullPointerException.
        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        this.employeeId = memberIpos.getId();
        this.employeeName = memberIpos.getUsername();
        this.posId = memberIpos.getPosID();
        this.posParent = memberIpos.getPosparent();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPoTranId() {
        return poTranId;
    }

    /**
     * Takes a boxed Long. Passing null throws NullPointerException when it unboxes into the
     * primitive field.
     */
    public void setPoTranId(Long poTranId) {
        this.poTranId = poTranId;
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

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public int getPoType() {
        return poType;
    }

    /**
     * Boxed Integer parameter, unboxed on assignment, so null throws NullPointerException.
     * setPoStatus behaves the same way.
     */
    public void setPoType(Integer poType) {
        this.poType = poType;
    }

    /**
     * Returns long even though the field is an int. The value is widened without change.
     */
    public long getPoStatus() {
        return poStatus;
    }

    public void setPoStatus(Integer poStatus) {
        this.poStatus = poStatus;
    }

    public ArrayList<MgPurchaseOrderItem> getMgPurchaseOrderIitem() {
        return mgPurchaseOrderIitem;
    }

    public void setMgPurchaseOrderIitem(ArrayList<MgPurchaseOrderItem> mgPurchaseOrderIitem) {
        this.mgPurchaseOrderIitem = mgPurchaseOrderIitem;
    }

    public void setTimeHeader(String timeHeader) {
        this.timeHeader = timeHeader;
    }

    public String getTimeHeader() {
        return timeHeader;
    }
}
