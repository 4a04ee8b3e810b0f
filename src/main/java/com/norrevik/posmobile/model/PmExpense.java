package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An expense paid out of the shift cash. It is sent with Gson as the data of table PM_EXPENSE and
 * read back in the expense history and the shift report; the local suggestion list keeps only the
 * description and amount. active is 1 for a valid expense and 0 once it has been refunded.
 */
public class PmExpense implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("active")
    private int active;
    @SerializedName("amount")
    private double amount;
    @SerializedName("description")
    private String description;
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("pos_id")
    private long posId;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("shift_id")
    private long shiftId;
    @SerializedName("tran_date")
    private String tranDate;

    public long getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setPosId(long posId) {
        this.posId = posId;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }
}
