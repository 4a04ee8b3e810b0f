package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item line of a purchase order, sent inside MgPurchaseOrder under
 * "mg_purchase_order_item".
 */
public class MgPurchaseOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("item_id")
    private String itemId;
    @SerializedName("item_name")
    private String itemName;
    /**
     * Boxed, starting at 0.0; setQuantity(null) makes callers that unbox it throw.
     */
    @SerializedName("quantity")
    private Double quantity = 0.0;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
}
