/*
 * Pairs a shift with its summary report under the JSON keys pm_shift and summary_report. Both
 * fields start non-null, so creating one also runs DmShift's constructor and its device-based id
 * generation.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmShiftSumary implements Serializable{
    @SerializedName("pm_shift")
    private DmShift mDmShift = new DmShift();
    @SerializedName("summary_report")
    private DmSummaryReport mDmSummaryReport = new DmSummaryReport();

    public DmShift getmDmShift() {
        return mDmShift;
    }

    public void setmDmShift(DmShift mDmShift) {
        this.mDmShift = mDmShift;
    }

    public DmSummaryReport getmDmSummaryReport() {
        return mDmSummaryReport;
    }

    public void setmDmSummaryReport(DmSummaryReport mDmSummaryReport) {
        this.mDmSummaryReport = mDmSummaryReport;
    }
}
