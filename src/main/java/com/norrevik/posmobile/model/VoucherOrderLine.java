package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sale line as the voucher check needs it. A list of these is sent as the "orderlines" JSON
 * of use_voucher and comes back under "Voucher_Order_Line".
 */
public class VoucherOrderLine implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Item_Type_Id")
    private String itemTypeId;
    @SerializedName("Item_Id")
    private String itemId;
    @SerializedName("Item_Name")
    private String itemName;
    @SerializedName("Quantity")
    private double quantity;
    @SerializedName("Amount")
    private double amount;

    public VoucherOrderLine(String itemTypeId, String itemId, String itemName, double quantity, double amount) {
        this.itemTypeId = itemTypeId;
        this.itemId = itemId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.amount = amount;
    }
}
