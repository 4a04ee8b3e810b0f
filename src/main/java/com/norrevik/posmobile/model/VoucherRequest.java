/*
 * Holds voucher data that Gson maps to and from JSON through the SerializedName keys, and that
 * Java serialization can also carry. The code field starts at NONE and changes only through
 * setCode or a "Code" value in the JSON. The other fields are plain data passed through getters
 * and setters with no checks.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VoucherRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * NONE, USED, EXPIRE and OK are the int values 1 to 4 that code is compared against. They are
     * static but not final, so assigning one changes it for every later comparison and for the
     * starting code of objects created afterwards.
     */
    public static int NONE = 1;
    public static int USED = 2;
    public static int EXPIRE = 3;
    public static int OK = 4;

    @SerializedName("Id")
    private String id;
    @SerializedName("Code")
    private int code = NONE;
    @SerializedName("Pos_Parent")
    private String posParent;
    @SerializedName("Coupon_Code")
    private String couponCode;
    @SerializedName("Membership_Id")
    private String membershipId;
    @SerializedName("Sale_Tran_Id")
    private String saleTranId;
    @SerializedName("Voucher_Order_Line")
    private ArrayList<VoucherOrderLine> Voucher_Order_Line;
    @SerializedName("Created_At")
    private String createdAt;
    @SerializedName("Updated_At")
    private String updatedAt;
    @SerializedName("Message")
    private String message;
    /**
     * dateEnd and dmVoucherLog have no getters or setters in this class; their values arrive only
     * from the "Date_End" and "Dm_Voucher_Log" keys.
     */
    @SerializedName("Date_End")
    private String dateEnd;
    @SerializedName("Type")
    private int type;
    @SerializedName("Discount_Amount")
    private double discountAmount;
    @SerializedName("Discount_Description")
    private String discountDescription;
    /**
     * Boxed Long, so it stays null when "Pos_Id" is absent, while the primitives type and
     * discountAmount fall back to 0.
     */
    @SerializedName("Pos_Id")
    private Long posId;
    @SerializedName("Date_Start")
    private String dateStart;
    @SerializedName("Dm_Voucher_Log")
    private DmVoucherLog dmVoucherLog;
    @SerializedName("source_fb_id")
    private String sourceFbid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public Long getPosId() {
        return posId;
    }

    public void setPosId(Long posId) {
        this.posId = posId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getSaleTranId() {
        return saleTranId;
    }

    public void setSaleTranId(String saleTranId) {
        this.saleTranId = saleTranId;
    }

    public ArrayList<VoucherOrderLine> getVoucher_Order_Line() {
        return Voucher_Order_Line;
    }

    public void setVoucher_Order_Line(ArrayList<VoucherOrderLine> voucher_Order_Line) {
        Voucher_Order_Line = voucher_Order_Line;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getSourceFbid() {
        return sourceFbid;
    }

    public void setSourceFbid(String sourceFbid) {
        this.sourceFbid = sourceFbid;
    }
}
