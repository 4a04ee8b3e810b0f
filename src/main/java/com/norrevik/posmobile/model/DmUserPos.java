package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Member found by a check-in or order token: name, phone, the member discount and the visit
 * statistics. The discount value is a fraction, 0.15 meaning 15%.
 */
public class DmUserPos implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Member_Name")
    private String memberName = "";
    @SerializedName("Phone_Number")
    private String phonenumber = "";
    @SerializedName("Discount_Name")
    private String discountName = "";
    @SerializedName("Discount_Value")
    private double discountValue = 0;
    @SerializedName("source_fb_id")
    private String sourceFbid;
    @SerializedName("MemberExtraInfo")
    private MemberExtraInfo memberExtraInfo;

    public String getMemberName() {
        return memberName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getDiscountName() {
        return discountName;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public String getSourceFbid() {
        return sourceFbid;
    }

    /**
     * Creates the object once and stores it, so callers never get null.
     */
    public MemberExtraInfo getMemberExtraInfo() {
        if (memberExtraInfo == null) {
            memberExtraInfo = new MemberExtraInfo();
        }
        return memberExtraInfo;
    }
}
