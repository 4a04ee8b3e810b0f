/*
 * Models one sale line with item data, unit price, quantity, a per-line discount and VAT (each
 * either a rate or a fixed amount), a gift-point value and a note. getAllPrice derives the line
 * total, and validAmount stores it in amount, which DmSale sums. The VAT base subtracts
 * getProcessDiscount, so discount fields must be set before VAT is read.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.io.Serializable;

public class DmSaleDetail implements Serializable {
    @SerializedName("tran_id")
    private long tranID;
    /**
     * -1 until a detail id is assigned.
     */
    @SerializedName("tran_id_detail")
    private long tranIdDetail = -1;
    @SerializedName("vat_tax_rate")
    private double vatTaxRate = 0;
    @SerializedName("vat_tax_amount")
    private double vatTaxAmount = 0;
    @SerializedName("discount_name")
    private String discountName;
    /**
     * A positive rate takes precedence over discountAmount in getProcessDiscount.
     */
    @SerializedName("discount")
    private double discount = 0;
    /**
     * Only used when discount is not positive, unless setDiscountAmountByRate writes the rate
     * result here.
     */
    @SerializedName("discount_amount")
    private double discountAmount = 0;
    @SerializedName("hour")
    private int hour;
    @SerializedName("item_type_name")
    private String itemTypeName;
    @SerializedName("price")
    private double price;
    @SerializedName("item_id")
    private String itemid;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("sale_detail_type")
    private int saleDetailType = 0;
    @SerializedName("quantity")
    private double quantity = 0;
    /**
     * Refreshed only by validAmount or the setter, so it lags behind price and quantity changes
     * until validAmount runs.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("item_type_id")
    private String itemTypeId;
    @SerializedName("minute")
    private int minutes;
    @SerializedName("noteDetail")
    private String noteDetail = "";
    /**
     * Per-unit value; getPoint multiplies it by quantity.
     */
    @SerializedName("point")
    private double point = 0;
    @SerializedName("image")
    private String image;

    /**
     * 1 marks a gift line counted by DmSale.processPoint.
     */
    private int isExChangeGift = 0;
    @SerializedName("combo_id")
    private String comboId = "";
    /**
     * 0 makes getProcessVatTax return 0 regardless of rate or stored amount; defaults to 1.
     */
    private int isVat = 1;

    public String getNoteDetail() {
        return noteDetail;
    }

    public void setNoteDetail(String noteDetail) {
        this.noteDetail = Utilities.removeAllSymbol(noteDetail);
    }
    public void setSaleDetailType(int saleDetailType) {
        this.saleDetailType = saleDetailType;
    }


    public long getTranIdDetail() {
        return tranIdDetail;
    }

    public void setTranIdDetail(long tranIdDetail) {
        this.tranIdDetail = tranIdDetail;
    }

    public long getTranID() {
        return tranID;
    }

    public void setTranID(long tranID) {
        this.tranID = tranID;
    }

    public double getVatTaxRate() {
        return vatTaxRate;
    }

    public void setVatTaxRate(double vatTaxRate) {
        this.vatTaxRate = vatTaxRate;
    }

    public double getVatTaxAmount() {
        return vatTaxAmount;
    }

    public void setVatTaxAmount(double vatTaxAmount) {
        this.vatTaxAmount = vatTaxAmount;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName =  Utilities.removeAllSymbol(discountName);
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = Utilities.removeAllSymbol(itemTypeName);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = Utilities.removeAllSymbol(itemName);
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * Example: quantity 2 at price 50 is 100; a discount rate of 0.1 takes 10; a VAT rate of 0.1
     * on 90 adds 9, giving 99.
     */
    public double getAllPrice() {
        // The log also calls getProcessVatTax, which with a positive rate rewrites vatTaxAmount;
        // the call in the return recomputes the same value.
        Log.i("DMSALEDETAIL=======", quantity + "/" + price + "/" + getProcessDiscount() + "/" + getProcessVatTax());
        return quantity * price - getProcessDiscount() + getProcessVatTax();
    }
    public void validAmount(){
        amount = getAllPrice();
    }

    /**
     * A positive rate wins: 0.1 on 2 x 50 gives 10 even if discountAmount holds something else.
     */
    public double getProcessDiscount() {
        if (discount > 0) {
            return discount * (quantity * price);
        } else {
            return discountAmount;
        }
    }

    /**
     * Quantity times price, before any discount or VAT.
     */
    public double getOriginAmount() {
        return quantity * price;
    }

    /**
     * Stores the rate-based amount; with a rate of 0 this clears discountAmount to 0.
     */
    public void setDiscountAmountByRate(){
        discountAmount = discount * (quantity * price);
    }

    /**
     * With a positive rate, vatTaxAmount is overwritten on every call. The base subtracts
     * getProcessDiscount(), so a positive discount rate applies even when discountAmount
     * is not stored.
     */
    public double getProcessVatTax() {
        // Leaves the stored vatTaxAmount untouched, so switching isVat back to 1 restores the
        // previous behaviour.
        if(isVat == 0){
            return 0;
        }
        if (vatTaxRate > 0) {
            vatTaxAmount = vatTaxRate * (quantity * price - getProcessDiscount());
            return vatTaxAmount;
        } else {
            return vatTaxAmount;
        }
    }

    public int getIsVat() {
        return isVat;
    }

    public void setIsVat(int isVat) {
        this.isVat = isVat;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getIsExChangeGift() {
        return isExChangeGift;
    }

    public void setIsExChangeGift(int isExChangeGift) {
        this.isExChangeGift = isExChangeGift;
    }

    /**
     * Example: point 30 with quantity 2 returns 60; getRawpoint returns 30.
     */
    public double getPoint() {
        return point * quantity;
    }

    public double getRawpoint() {
        return point ;
    }


    public void setPoint(double point) {
        this.point = point;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    /**
     * Only price, item id, detail id and quantity are shown; discount, VAT and amount are left
     * out.
     */
    @Override
    public String toString() {
        return "DmSaleDetail{" +
                "price=" + price +
                ", itemid='" + itemid + '\'' +
                ", tranIdDetail=" + tranIdDetail +
                ", quantity=" + quantity +
                '}';
    }
}
