/*
 * Represents one ordered item line mapped to JSON with capitalized keys: item, user and type ids,
 * name, quantity, note, unit price, discount and foc. Helpers derive line totals from quantity,
 * Price and Discount, treating Discount as a fraction of price.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    @SerializedName("Item_Id")
    private String mItem_Id = "";
    @SerializedName("Item_Name")
    private String itemName = "";
    @SerializedName("User_Id")
    private String User_Id = "";
    @SerializedName("Item_Type_Id")
    private String Item_Type_Id = "";
    @SerializedName("Quantity")
    private int mQuantity = 0;
    @SerializedName("Note")
    private String mNote = "";
    /**
     * No initializer, so Price is 0.0 until set or read from JSON.
     */
    @SerializedName("Price")
    private double Price;
    /**
     * A fraction of price, not an amount: 0.1 means ten percent off. There is no setter, so only
     * JSON or serialization sets it.
     */
    @SerializedName("Discount")
    private double Discount = 0;
    @SerializedName("Foc")
    private double foc = 0;


    public String getmItem_Id() {
        return mItem_Id;
    }

    public void setmItem_Id(String mItem_Id) {
        this.mItem_Id = mItem_Id;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setmQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }

    public String getmNote() {
        return mNote;
    }

    public void setmNote(String mNote) {
        this.mNote = mNote;
    }


    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public String getItem_Type_Id() {
        return Item_Type_Id;
    }

    public void setItem_Type_Id(String item_Type_Id) {
        Item_Type_Id = item_Type_Id;
    }

    /**
     * Applies the discount per unit, then multiplies by quantity and rounds half up to a whole
     * number. Example: Price 25000, Discount 0.1 and quantity 3 give unit 22500, sum 67500 and
     * result 67500.0.
     */
    public double getByDiscountPrice() {
        double unit = Price * (1 - Discount);
        double sum = unit * ((double) mQuantity);
        return Math.round(sum);
    }

    /**
     * Unrounded gross total. Because the other two helpers round separately, getByDiscountPrice
     * plus getDiscountAmount need not equal this value.
     */
    public double getAllPrice() {

        return mQuantity * Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }


    public double getPirce() {

        return Price;
    }

    /**
     * Rounded discount total. With Price 25000, Discount 0.1 and quantity 3 it is round(7500.0),
     * which is 7500.
     */
    public double getDiscountAmount() {
        double discountAmount = Discount * mQuantity * Price;
        return Math.round(discountAmount);
    }

    public double getDiscount() {
        return Discount;
    }


    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


}
