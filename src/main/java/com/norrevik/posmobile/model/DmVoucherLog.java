/*
 * Holds one voucher record read from JSON, with Gson mapping each snake_case key onto a field
 * through @SerializedName, and Serializable so a whole record can be passed between components.
 * The fields cover the voucher's own terms (code, campaign, validity dates, discount type and
 * amount, minimum order, item scope), a parallel set of affiliate terms, and usage details for a
 * spent voucher (discount and bill amounts, member, POS, sale transaction and date). The static
 * int constants are the codes that the status and discount-type fields carry. One private check
 * compares the voucher's store scope with a local store and answers with one of those status
 * codes.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmVoucherLog implements Serializable {


    /**
     * Fixed serial version, so Java serialization accepts records written by earlier builds as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Status codes: NONE is 1, USED 2, EXPIRE 3 and OK 4. isVoucherAreaConditionOK returns only OK
     * or NONE from this set.
     */
    public static int USED = 2;
    public static int EXPIRE = 3;
    public static int OK = 4;
    public static int NONE = 1;

    /**
     * Discount-type codes named for a fixed amount (1) and a percentage (2). discountType and
     * affiliateDiscountType are plain ints, so nothing here limits them to these two values.
     */
    public static int DISCOUNT_TYPE_AMOUNT = 1;
    public static int DISCOUNT_TYPE_PERCENT = 2;

    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("affiliate_id")
    private long affiliateId;

    @SerializedName("affiliate_discount_type")
    private int affiliateDiscountType;
    @SerializedName("affiliate_discount_amount")
    private double affiliateDiscountAmount;
    @SerializedName("affiliate_used_total_amount")
    private double affiliateUsedTotalAmount;

    @SerializedName("discount_extra")
    private double discountExtra;
    /**
     * The annotation binds to the next field declaration, amountOrderOver, so the blank line below
     * does not detach it.
     */
    @SerializedName("amount_order_over")

    private double amountOrderOver;
    /**
     * The item type list is kept as one raw string. Nothing in this class splits or parses it.
     */
    @SerializedName("item_type_id_list")
    private String itemTypeIdList;
    /**
     * Stored as an int rather than a boolean, so the JSON value must be numeric.
     */
    @SerializedName("is_all_item")
    private int isAllItem;

    @SerializedName("affiliate_discount_extra")
    private double affiliateDiscountExtra;
    @SerializedName("discount_type")
    private int discountType;
    @SerializedName("discount_amount")
    private double discountAmount;
    @SerializedName("status")
    private int status;
    @SerializedName("buyer_info")
    private String buyerInfo;
    @SerializedName("voucher_code")
    private String voucherCode;
    @SerializedName("voucher_campaign_id")
    private long voucherCampaignId;
    @SerializedName("voucher_campaign_name")
    private String voucherCampaignName;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_hash")
    private String dateHash;

    /**
     * Both amounts start at 0. Gson builds the object through the implicit no-argument
     * constructor, so JSON without these keys leaves them at 0.
     */
    @SerializedName("used_discount_amount")
    private double usedDiscountAmount = 0;
    @SerializedName("used_bill_amount")
    private double usedBillAmount = 0;
    @SerializedName("used_member_info")
    private String usedMemberInfo;
    @SerializedName("used_pos_id")
    private long usedPosId;
    @SerializedName("used_sale_tran_id")
    private String usedSaleTranId;
    /**
     * Keeps its underscored name, so its accessors are getUsed_date and setUsed_date, unlike the
     * camelCase accessors of the other fields.
     */
    @SerializedName("used_date")
    private String used_date;

    public String getUsed_date() {
        return used_date;
    }

    public void setUsed_date(String used_date) {
        this.used_date = used_date;
    }

    public double getUsedDiscountAmount() {
        return usedDiscountAmount;
    }

    public void setUsedDiscountAmount(double usedDiscountAmount) {
        this.usedDiscountAmount = usedDiscountAmount;
    }

    public double getUsedBillAmount() {
        return usedBillAmount;
    }

    public void setUsedBillAmount(double usedBillAmount) {
        this.usedBillAmount = usedBillAmount;
    }

    public String getUsedMemberInfo() {
        return usedMemberInfo;
    }

    public void setUsedMemberInfo(String usedMemberInfo) {
        this.usedMemberInfo = usedMemberInfo;
    }

    public long getUsedPosId() {
        return usedPosId;
    }

    public void setUsedPosId(long usedPosId) {
        this.usedPosId = usedPosId;
    }

    public String getUsedSaleTranId() {
        return usedSaleTranId;
    }

    public void setUsedSaleTranId(String usedSaleTranId) {
        this.usedSaleTranId = usedSaleTranId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public long getVoucherCampaignId() {
        return voucherCampaignId;
    }

    public void setVoucherCampaignId(long voucherCampaignId) {
        this.voucherCampaignId = voucherCampaignId;
    }

    public String getVoucherCampaignName() {
        return voucherCampaignName;
    }

    public void setVoucherCampaignName(String voucherCampaignName) {
        this.voucherCampaignName = voucherCampaignName;
    }

    public String getVoucherDescription() {
        return voucherDescription;
    }

    public void setVoucherDescription(String voucherDescription) {
        this.voucherDescription = voucherDescription;
    }

    /**
     * Declared after its accessors. Declaration order affects neither Java nor Gson's matching of
     * the voucher_description key.
     */
    @SerializedName("voucher_description")
    private String voucherDescription;
    @SerializedName("pos_parent")
    private String posParent;
    /**
     * pos_id is stored as a double, so getPosId and setPosId take doubles, while usedPosId is a
     * long.
     */
    @SerializedName("pos_id")

    private double posId;

    public String getPosParent() {
        return posParent;
    }

    public void setPosParent(String posParent) {
        this.posParent = posParent;
    }

    public double getPosId() {
        return posId;
    }

    public void setPosId(double posId) {
        this.posId = posId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDateHash() {
        return dateHash;
    }

    public void setDateHash(String dateHash) {
        this.dateHash = dateHash;
    }

    public double getAmountOrderOver() {
        return amountOrderOver;
    }

    public void setAmountOrderOver(double amountOrderOver) {
        this.amountOrderOver = amountOrderOver;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getDiscountExtra() {
        return discountExtra;
    }

    public void setDiscountExtra(double discountExtra) {
        this.discountExtra = discountExtra;
    }

    public int getIsAllItem() {
        return isAllItem;
    }

    public void setIsAllItem(int isAllItem) {
        this.isAllItem = isAllItem;
    }

    /**
     * Returns OK when localPosParent equals posParent and either posId is not positive (the
     * voucher covers every POS under that parent) or posId equals localPosId. Every other case
     * returns NONE. Example: with posParent "A" and posId 0, any local POS under "A" gives OK.
     * With posId 12, local 12 gives OK and local 13 gives NONE. A null localPosParent throws
     * NullPointerException, while a null posParent simply yields NONE.
     */
    private int isVoucherAreaConditionOK(String localPosParent, long localPosId) {
        if (localPosParent.equals(posParent)) {
            if (posId > 0) {
                // localPosId is widened from long to double for this comparison with posId.
                if (localPosId == posId) {
                    return OK;
                }
            } else {
                return OK;
            }
        }
        return NONE;
    }


}
