/*
 * Holds one delivery order as parsed by Gson, with booking, member, payment and voucher
 * sub-objects and a list of ordered lines, and derives totals from them. getAllPrice sums the
 * lines. getAllAndShipPrice takes the voucher discount off that sum, floors the result at zero and
 * adds a non-negative shipping price, and the other helpers sum quantities or line discounts. The
 * line list and payment info start as non-null, and member info is created on first read, so the
 * totals also work on an order with no lines and then come to 0.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmOrderFoodbook implements Serializable {


    @SerializedName("ahamove_code")
    private String ahamove_code;
    @SerializedName("id")
    private String id;
    @SerializedName("pr_coupon_log_idkey")
    private String couponLogId;
    @SerializedName("source_fb_id")
    private String sourceFbid;
    @SerializedName("foodbook_code")
    private String foodbookCode;
    @SerializedName("pos_id")
    private String posId;
    @SerializedName("posworkstation")
    private int posworkstation;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("duration")
    private int duration;
    @SerializedName("user_phone")
    private String userPhone;
    @SerializedName("isFromFoodbook")
    private int isFromFoodbook;
    @SerializedName("isCallCenterConfirmed")
    private int isCallCenterConfirmed;

    @SerializedName("isCallCenterConfirmWithPos")
    private int isCallCenterConfirmWithPos;

    @SerializedName("isCallCheckAhamove")
    private int isCallCheckAhamove;
    @SerializedName("to_address")
    private String toAddress;
    @SerializedName("address_id")
    private String addressId;
    @SerializedName("username")
    private String username;

    @SerializedName("status")
    private String status;

    @SerializedName("supplier_id")
    private String supplierId;

    /**
     * Defaults to 0 when the JSON omits it; nothing in this class interprets its values.
     */
    @SerializedName("status_payment_pos_mobile")
    private int statusPaymentPosmobile = 0;
    @SerializedName("supplier_name")
    private String supplierName = "";
    @SerializedName("note")
    private String note = "";

    @SerializedName("shared_link")
    private String sharedLink;
    @SerializedName("distance")
    private double distance;
    @SerializedName("total_fee")
    private double totalFee;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Has no default, so getmDmBookingInfo returns null when the JSON lacks booking_info, unlike
     * memberExtraInfo.
     */
    @SerializedName("booking_info")
    private DmBookingInfo mDmBookingInfo;
    /**
     * Starts empty, so the summing helpers below return 0 for an order with no lines;
     * setmOrderInfos(null) would make them throw a NullPointerException.
     */
    @SerializedName("order_data_item")
    private ArrayList<OrderInfo> mOrderInfos = new ArrayList<>();
    @SerializedName("MemberExtraInfo")
    private MemberExtraInfo memberExtraInfo;

    /**
     * Starts as a default instance and has no setter, so getFoodbookIDPayment can read it even on
     * an order built in code.
     */
    @SerializedName("PaymentInfo")
    private PaymentInfo mPaymentInfo = new PaymentInfo();
    /**
     * May stay null; every reader in this class checks for null before using it.
     */
    @SerializedName("voucher_log")
    private DmVoucherLog mDmVoucherLog;
    /**
     * The real shipping price; getAllAndShipPrice counts it only when it is positive.
     */
    @SerializedName("ship_price_real")
    private double shipPriceReal;


    public int getStatusPaymentPosmobile() {
        return statusPaymentPosmobile;
    }

    public void setStatusPaymentPosmobile(int statusPaymentPosmobile) {
        this.statusPaymentPosmobile = statusPaymentPosmobile;
    }

    public DmOrderFoodbook() {
    }

    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getFoodbookCode() {
        return foodbookCode;
    }

    public void setFoodbookCode(String foodbookCode) {
        this.foodbookCode = foodbookCode;
    }


    public String getCouponLogId() {
        return couponLogId;
    }

    public void setCouponLogId(String couponLogId) {
        this.couponLogId = couponLogId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getPosworkstation() {
        return posworkstation;
    }

    public void setPosworkstation(int posworkstation) {
        this.posworkstation = posworkstation;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getIsFromFoodbook() {
        return isFromFoodbook;
    }

    public void setIsFromFoodbook(int isFromFoodbook) {
        this.isFromFoodbook = isFromFoodbook;
    }

    public int getIsCallCenterConfirmed() {
        return isCallCenterConfirmed;
    }

    public void setIsCallCenterConfirmed(int isCallCenterConfirmed) {
        this.isCallCenterConfirmed = isCallCenterConfirmed;
    }

    public int getIsCallCenterConfirmWithPos() {
        return isCallCenterConfirmWithPos;
    }

    public void setIsCallCenterConfirmWithPos(int isCallCenterConfirmWithPos) {
        this.isCallCenterConfirmWithPos = isCallCenterConfirmWithPos;
    }

    public int getIsCallCheckAhamove() {
        return isCallCheckAhamove;
    }

    public void setIsCallCheckAhamove(int isCallCheckAhamove) {
        this.isCallCheckAhamove = isCallCheckAhamove;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAhamove_code() {
        return ahamove_code;
    }

    public void setAhamove_code(String ahamove_code) {
        this.ahamove_code = ahamove_code;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getTotalFee() {
        return totalFee;
    }

    /**
     * Takes a long and widens it into the double field, so a fractional fee cannot be set through
     * this setter, although Gson can still fill one from JSON.
     */
    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public DmBookingInfo getmDmBookingInfo() {
        return mDmBookingInfo;
    }

    /**
     * Created on first read when absent, and the new instance is kept, so callers always get an
     * object and later reads return the same one.
     */
    public MemberExtraInfo getMemberExtraInfo() {
        if (memberExtraInfo == null) {
            memberExtraInfo = new MemberExtraInfo();
        }
        return memberExtraInfo;
    }

    public void setMemberExtraInfo(MemberExtraInfo memberExtraInfo) {
        this.memberExtraInfo = memberExtraInfo;
    }

    public DmVoucherLog getmDmVoucherLog() {
        return mDmVoucherLog;
    }

    public void setmDmVoucherLog(DmVoucherLog mDmVoucherLog) {
        this.mDmVoucherLog = mDmVoucherLog;
    }

    public double getShipPriceReal() {
        return shipPriceReal;
    }

    public void setShipPriceReal(double shipPriceReal) {
        this.shipPriceReal = shipPriceReal;
    }


    public ArrayList<OrderInfo> getmOrderInfos() {
        return mOrderInfos;
    }

    public void setmOrderInfos(ArrayList<OrderInfo> mOrderInfos) {
        this.mOrderInfos = mOrderInfos;
    }

    public String getSourceFbid() {
        return sourceFbid;
    }

    public void setSourceFbid(String sourceFbid) {
        this.sourceFbid = sourceFbid;
    }

    /**
     * Returns the payment method string from the payment info, not an id field of this order.
     */
    public String getFoodbookIDPayment() {
        return mPaymentInfo.getPaymentMethod();
    }

    /**
     * Adds each line's getByDiscountPrice value with no shipping or voucher applied; an empty list
     * gives 0.
     */
    public double getAllPrice() {
        double price = 0;
        for (OrderInfo orderInfo : mOrderInfos)
            price += orderInfo.getByDiscountPrice();
        return price;
    }

    /**
     * The order of steps matters: the voucher comes off the line total before the floor at zero,
     * and shipping is added after, so a voucher larger than the goods cannot cut into shipping.
     * For example, lines of 100, a voucher of 120 and shipping of 15 give 100 - 120 = -20, floored
     * to 0, for a result of 15. A negative shipPriceReal counts as 0.
     */
    public double getAllAndShipPrice() {
        double ship = shipPriceReal > 0 ? shipPriceReal : 0;
        double allPrice = getAllPrice();
        DmVoucherLog voucherLog = getmDmVoucherLog();
        if (voucherLog != null) {
            allPrice = allPrice - voucherLog.getUsedDiscountAmount();
        }
        allPrice = allPrice < 0 ? 0 : allPrice;
        return allPrice + ship;
    }

    /**
     * Returns the voucher's used discount as recorded, or 0 when there is no voucher; unlike
     * getAllAndShipPrice, it is not capped by the line total.
     */
    public double getDisCountVoucher() {
        DmVoucherLog voucherLog = getmDmVoucherLog();
        if (voucherLog != null)
            return voucherLog.getUsedDiscountAmount();
        return 0;
    }

    public double getCountItem() {
        // Quantities accumulate in an int, and the compound assignment narrows each step if
        // getQuantity returns a wider type, so the total returned as a double always holds a whole
        // number.
        int count = 0;
        for (OrderInfo orderInfo : mOrderInfos)
            count += orderInfo.getQuantity();
        return count;
    }

    public double getDiscountExtraAmount() {
        // Totals each line's getDiscountAmount; the voucher discount is kept separately and not
        // included here.
        double discount = 0;
        for (OrderInfo orderInfo : mOrderInfos)
            discount += orderInfo.getDiscountAmount();
        return discount;
    }
}
