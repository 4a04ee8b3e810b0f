/*
 * Carries one sellable item between JSON, through Gson field names, and the app, with defaults
 * that keep most strings empty rather than null. Two prices are held, and getPrice picks one by an
 * order-type code. A copy constructor clones the menu-facing fields of another item and leaves the
 * stock, tax, gift, point and image-data fields at their defaults.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.util.Utilities;

import java.io.Serializable;

public class DmItem implements Serializable {

    /**
     * Order-type codes compared by getPrice; only ORDER_ONLINE changes which price it returns.
     */
    public static int ORDER_OFFLINE = 1;
    public static int ORDER_ONLINE = 2;

    @SerializedName("active")
    private int active = 1;
    @SerializedName("item_type_id")
    private String itemTypeId = "";
    @SerializedName("is_stock")
    private int isStock;
    @SerializedName("item_name")
    private String itemName = "";
    @SerializedName("item_image_path_thumb")
    private String itemImage = "";
    @SerializedName("item_image_base64")
    private String itemImageBase64 = "";
    @SerializedName("description")
    private String description = "";
    @SerializedName("vat_tax_rate")
    private double vatTaxRate = 0.0;
    @SerializedName("stock_quantity")
    private double stockQuantity = 0.0;
    @SerializedName("ots_price")
    private double otsPrice = 0.0;
    @SerializedName("ta_price")
    private double taPrice = 0.0;
    @SerializedName("id")
    private long id;
    @SerializedName("is_gift")
    private int isGift = 0;
    @SerializedName("point")
    private double point = 0.0;
    @SerializedName("special_type")
    private int specialType = 0;

    private int valuePurchase;

    @SerializedName("item_id")
    private String itemid;

    public DmItem() {
    }

    /**
     * Fields are assigned straight into this object, so itemName does not pass through
     * setItemName's symbol stripping again, while itemTypeId comes through its getter, which turns
     * a null into an empty string. Any field not listed keeps its default above; for example,
     * active stays 1 and stockQuantity stays 0.0.
     */
    public DmItem(DmItem itemMenu) {
        itemid = itemMenu.getItemid();
        itemTypeId = itemMenu.getItemTypeId();
        itemName = itemMenu.getItemName();
        description = itemMenu.getDescription();

        itemImage = itemMenu.getItemImage();

        otsPrice = itemMenu.getOtsPrice();
        taPrice = itemMenu.getTaPrice();

        id = itemMenu.getId();

        specialType = itemMenu.getSpecialType();
    }

    public int getValuePurchase() {
        return valuePurchase;
    }

    public void setValuePurchase(int valuePurchase) {
        this.valuePurchase = valuePurchase;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItemTypeId() {
        // A null, for example one stored by setItemTypeId(null), is reported as an empty string,
        // so callers can compare the result without a null check.
        if (itemTypeId == null) return "";
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        // Names set through this setter are filtered by Utilities.removeAllSymbol, but Gson fills
        // fields by reflection, so values loaded from JSON skip this step.
        this.itemName = Utilities.removeAllSymbol(itemName);
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getVatTaxRate() {
        return vatTaxRate;
    }

    public void setVatTaxRate(double vatTaxRate) {
        this.vatTaxRate = vatTaxRate;
    }

    public int getStockQuantity() {
        // The value is stored as a double but returned as an int by a cast that truncates toward
        // zero, so 3.7 gives 3 and -2.5 gives -2.
        return (int) stockQuantity;
    }

    public void setStockQuantity(double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public double getOtsPrice() {
        return otsPrice;
    }

    public void setOtsPrice(double otsPrice) {
        this.otsPrice = otsPrice;
    }

    public double getTaPrice() {
        return taPrice;
    }

    public void setTaPrice(double taPrice) {
        this.taPrice = taPrice;
    }

    public int getIsStock() {
        return isStock;
    }

    public void setIsStock(int isStock) {
        this.isStock = isStock;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getItemImageBase64() {
        return itemImageBase64;
    }

    public void setItemImageBase64(String itemImageBase64) {
        this.itemImageBase64 = itemImageBase64;
    }

    public int getIsGift() {
        return isGift;
    }

    public double getPoint() {
        return point;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    /**
     * ORDER_ONLINE (2) selects taPrice; any other code, including ORDER_OFFLINE (1) or an unknown
     * value such as 0, falls through to otsPrice.
     */
    public double getPrice(int orderType) {
        if (orderType == ORDER_ONLINE)
            return taPrice;
        else return otsPrice;
    }
}
