/*
 * Voucher campaign data read from JSON: naming, owning POS, validity dates, daily quantity, order
 * threshold, discount and affiliate discount settings, item scope, and bought and held counts. Its
 * one time-of-day feature decodes the bitmask timeHourDay into one of five meal periods.
 * getTypeOfTime picks the period and getTimeHourDayBeautiful turns it into a Vietnamese label.
 * getStartHourOfTime and getEndHourOfTime map a period code to the first and last hour shown in
 * that label.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmVoucherCampaign implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;

    @SerializedName("voucher_campaign_name")
    private String voucherCampaignName;

    @SerializedName("voucher_description")
    private String voucherDescription;

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("pos_id")
    private long posId;

    /**
     * The quantity is only stored, and no per-day limit check happens in this class.
     */
    @SerializedName("quantity_per_day")
    private int quantityPerDay;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("date_end")
    private String dateEnd;

    /**
     * Bitmask of hours. getTypeOfTime reads only bits 6, 11, 14, 17 and 21 of it and ignores any
     * other bit.
     */
    @SerializedName("time_hour_day")
    private long timeHourDay;

    /**
     * Gson fills this field, but the getter of the same name computes its text from timeHourDay
     * and never reads it.
     */
    @SerializedName("time_hour_day_beautiful")
    private String timeHourDayBeautiful;

    @SerializedName("time_date_week")
    private int timeDateWeek;

    /**
     * The threshold amount is kept as a double, and no comparison with an order total happens
     * here.
     */
    @SerializedName("amount_order_over")
    private double amountOrderOver;

    /**
     * The discount type is an int code that this class only stores, and it applies no discount
     * arithmetic.
     */
    @SerializedName("discount_type")
    private int discountType;

    @SerializedName("discount_amount")
    private double discountAmount;

    @SerializedName("discount_extra")
    private double discountExtraxtra;

    @SerializedName("is_all_item")
    private int isAllItem;

    /**
     * Kept as the single string received, and it is not split into ids here.
     */
    @SerializedName("item_type_id_list")
    private String itemTypeIdList;

    @SerializedName("active")
    private int active;

    @SerializedName("manager_id")
    private long managerId;

    @SerializedName("manager_name")
    private String managerName;

    @SerializedName("affiliate_id")
    private long affiliateId;

    @SerializedName("affiliate_discount_type")
    private int affiliateDiscountType;

    @SerializedName("affiliate_discount_amount")
    private double affiliateDiscountAmount;

    @SerializedName("affiliate_discount_extra")
    private double affiliateDiscountExtra;

    /**
     * Nested POS object, which is null when dm_pos is absent from the JSON.
     */
    @SerializedName("dm_pos")
    private DmPos dmPos;

    /**
     * number_bought and number_holding are plain counters from JSON, and nothing in this class
     * updates them.
     */
    @SerializedName("number_bought")
    private long numberBought;

    @SerializedName("number_holding")
    private long numberHolding;


    /**
     * Period codes that getTypeOfTime returns and the hour lookups accept, with 0 used throughout
     * for no period.
     */
    public static final int TIME_MORNING = 1;
    public static final int TIME_LUNCH = 2;
    public static final int TIME_AFTERNOON = 3;
    public static final int TIME_NIGHT = 4;
    public static final int TIME_MID_NIGHT = 5;

    //** 8PM ** unit hour
    public static final int FINAL_HOUR_OF_DAY = 20;

    /**
     * Builds one single-bit mask per period with Math.pow, each exponent equal to the start hour
     * getStartHourOfTime gives that period, from 2^6 for morning to 2^21 for mid night. Tests run
     * from morning to mid night and the first set bit wins, so timeHourDay 2^11 + 2^17 = 133120
     * returns TIME_LUNCH. A masked result is either 0 or the bit itself, so "> ONE" acts as a
     * nonzero test. A mask with none of the five bits, such as 2^7 alone, returns 0.
     */
    public int getTypeOfTime() {

        long ONE = (long) Math.pow(2, 0);

        long MORNING = (long) Math.pow(2, 6);
        long LUNCH = (long) Math.pow(2, 11);
        long AFTERNOON = (long) Math.pow(2, 14);
        long NIGHT = (long) Math.pow(2, 17);
        long MID_NIGHT = (long) Math.pow(2, 21);

        if ((timeHourDay & MORNING) > ONE) {
            //ăn sáng
            return TIME_MORNING;
        }

        if ((timeHourDay & LUNCH) > ONE) {
            //ăn trưa
            return TIME_LUNCH;
        }

        if ((timeHourDay & AFTERNOON) > ONE) {
            //ăn chiều
            return TIME_AFTERNOON;
        }

        if ((timeHourDay & NIGHT) > ONE) {
            //ăn tối
            return TIME_NIGHT;
        }

        // This is the last check, and reaching the return below means none of the five start-hour
        // bits is set.
        if ((timeHourDay & MID_NIGHT) > ONE) {
            //ăn đêm
            return TIME_MID_NIGHT;
        }

        return 0;
    }

    /**
     * Maps getTypeOfTime's result to a fixed label whose hours match getStartHourOfTime and
     * getEndHourOfTime for the same code, with minutes 00 and 59 added. Code 0 gives the empty
     * string, and the label is recomputed on every call.
     */
    public String getTimeHourDayBeautiful() {
        switch (getTypeOfTime()) {
            case TIME_MORNING:
                return "Ăn sáng (06h00 - 10h59)";
            case TIME_LUNCH:
                return "Ăn trưa (11h00 - 13h59)";
            case TIME_AFTERNOON:
                return "Ăn chiều (14h00 - 16h59)";
            case TIME_NIGHT:
                return "Ăn tối (17h00 - 20h59)";
            case TIME_MID_NIGHT:
                return "Ăn đêm(21h00 - 23h59)";
            default:
                return "";
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public int getQuantityPerDay() {
        return quantityPerDay;
    }

    public void setQuantityPerDay(int quantityPerDay) {
        this.quantityPerDay = quantityPerDay;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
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

    public long getTimeHourDay() {
        return timeHourDay;
    }

    public void setTimeHourDay(long timeHourDay) {
        this.timeHourDay = timeHourDay;
    }

    public int getTimeDateWeek() {
        return timeDateWeek;
    }

    public void setTimeDateWeek(int timeDateWeek) {
        this.timeDateWeek = timeDateWeek;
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

    public double getDiscountExtraxtra() {
        return discountExtraxtra;
    }

    public void setDiscountExtraxtra(double discountExtraxtra) {
        this.discountExtraxtra = discountExtraxtra;
    }

    public int getIsAllItem() {
        return isAllItem;
    }

    public void setIsAllItem(int isAllItem) {
        this.isAllItem = isAllItem;
    }

    public String getItemTypeIdList() {
        return itemTypeIdList;
    }

    public void setItemTypeIdList(String itemTypeIdList) {
        this.itemTypeIdList = itemTypeIdList;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public long getManagerId() {
        return managerId;
    }

    public void setManagerId(long managerId) {
        this.managerId = managerId;
    }

    public long getAffiliateId() {
        return affiliateId;
    }

    public void setAffiliateId(long affiliateId) {
        this.affiliateId = affiliateId;
    }

    public int getAffiliateDiscountType() {
        return affiliateDiscountType;
    }

    public void setAffiliateDiscountType(int affiliateDiscountType) {
        this.affiliateDiscountType = affiliateDiscountType;
    }

    public double getAffiliateDiscountAmount() {
        return affiliateDiscountAmount;
    }

    public void setAffiliateDiscountAmount(double affiliateDiscountAmount) {
        this.affiliateDiscountAmount = affiliateDiscountAmount;
    }

    public double getAffiliateDiscountExtra() {
        return affiliateDiscountExtra;
    }

    public void setAffiliateDiscountExtra(double affiliateDiscountExtra) {
        this.affiliateDiscountExtra = affiliateDiscountExtra;
    }

    public DmPos getDmPos() {
        return dmPos;
    }

    public void setDmPos(DmPos dmPos) {
        this.dmPos = dmPos;
    }

    public long getNumberBought() {
        return numberBought;
    }

    public void setNumberBought(long numberBought) {
        this.numberBought = numberBought;
    }

    public long getNumberHolding() {
        return numberHolding;
    }

    public void setNumberHolding(long numberHolding) {
        this.numberHolding = numberHolding;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setTimeHourDayBeautiful(String timeHourDayBeautiful) {
        this.timeHourDayBeautiful = timeHourDayBeautiful;
    }

    /**
     * @param typeOfTime : 1 morning, 2 lunch, 3 afternoon, 4 night, 5 mid night
     * @return int : hour for campaign type
     */
    public int getEndHourOfTime(int typeOfTime) {
        // Returns the last whole hour of the period, inclusive, so morning ends at 10 because its
        // label runs to 10h59. Any code outside 1 to 5, including getTypeOfTime's 0, yields 0,
        // which is also a real hour, so the value alone does not separate an unknown code from
        // midnight.
        switch (typeOfTime) {
            case TIME_MORNING:
                return 10;
            case TIME_LUNCH:
                return 13;
            case TIME_AFTERNOON:
                return 16;
            case TIME_NIGHT:
                return 20;
            case TIME_MID_NIGHT:
                return 23;
            default:
                return 0;
        }
    }

    /**
     * @param typeOfTime : 1 morning, 2 lunch, 3 afternoon, 4 night, 5 mid night
     * @return int : hour for campaign type
     */
    public int getStartHourOfTime(int typeOfTime) {
        // Returns the first hour of the period, the same number as the bit getTypeOfTime tests for
        // it, and unknown codes give 0.
        switch (typeOfTime) {
            case TIME_MORNING:
                // 06 is an octal integer literal whose value is 6, and writing 08 or 09 this way
                // would not compile.
                return 06;
            case TIME_LUNCH:
                return 11;
            case TIME_AFTERNOON:
                return 14;
            case TIME_NIGHT:
                return 17;
            case TIME_MID_NIGHT:
                return 21;
            default:
                return 0;
        }
    }

}
