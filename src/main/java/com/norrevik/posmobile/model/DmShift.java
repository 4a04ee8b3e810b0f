/*
 * Data model for one register shift as exchanged in JSON. It records who worked the shift, its
 * start and end (each split into a date string plus hour and minute), money totals, a closed flag,
 * an order count and POS identifiers. Every construction runs the no-arg constructor, Gson
 * deserialization included. That constructor generates a provisional id from the current device,
 * and the JSON id then overwrites it when present.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.app.App;

import java.io.Serializable;

public class DmShift implements Serializable {
    @SerializedName("id")
    private long shifId = 0;
    @SerializedName("employee_id")
    private long  employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("hour_start")
    private int hourStart;
    @SerializedName("minute_start")
    private int minuteStart;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("hour_end")
    private int hourEnd;
    @SerializedName("minute_end")
    private int minuteEnd;
    /**
     * The JSON key is spelled ballance, and the SerializedName must match the payload exactly for
     * Gson to fill this field.
     */
    @SerializedName("ballance")
    private double balance = 0;
    @SerializedName("is_closed")
    private int isClose = 0;
    @SerializedName("amount")
    private double amount = 0;
    @SerializedName("pos_id")
    private long posID;
    /**
     * This is a boxed Long, so unlike posID it stays null when the JSON omits device_pos_id, and
     * unboxing it into a long throws on null.
     */
    @SerializedName("device_pos_id")
    private Long devicePosId;
    @SerializedName("number_order")
    private int numberOrder;
    /**
     * It has no SerializedName, yet Gson still writes and reads it under its field name
     * timeHeader, since every non-transient field is included.
     */
    private String timeHeader = "";
    /**
     * Builds the id by appending the current millisecond clock to the id of App's device POS as
     * decimal text and parsing the result: id 12 at clock 1000 gives "121000", which parses to
     * 121000. App's instance and device POS must be ready even when Gson or DmShiftSumary's field
     * initializer creates the object. Long.parseLong throws NumberFormatException once the joined
     * digits exceed Long.MAX_VALUE, which is 19 digits long.
     */
    public DmShift(){
        shifId = Long.parseLong(App.getInstance().getmPmDevicePos().getId()+""+System.currentTimeMillis());
    }

    public long getShifId() {
        return shifId;
    }

    public void setShifId(long shifId) {
        this.shifId = shifId;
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

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public int getHourStart() {
        return hourStart;
    }

    public void setHourStart(int hourStart) {
        this.hourStart = hourStart;
    }

    public int getMinuteStart() {
        return minuteStart;
    }

    public void setMinuteStart(int minuteStart) {
        this.minuteStart = minuteStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public int getHourEnd() {
        return hourEnd;
    }

    public void setHourEnd(int hourEnd) {
        this.hourEnd = hourEnd;
    }

    public int getMinuteEnd() {
        return minuteEnd;
    }

    public void setMinuteEnd(int minuteEnd) {
        this.minuteEnd = minuteEnd;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getPosID() {
        return posID;
    }

    public void setPosID(long posID) {
        this.posID = posID;
    }

    public Long getDevicePosId() {
        return devicePosId;
    }

    public void setDevicePosId(Long devicePosId) {
        this.devicePosId = devicePosId;
    }

    public int getNumberOrder() {
        return numberOrder;
    }

    public void setNumberOrder(int numberOrder) {
        this.numberOrder = numberOrder;
    }

    public String getTimeHeader() {
        return timeHeader;
    }

    public void setTimeHeader(String timeHeader) {
        this.timeHeader = timeHeader;
    }
}
