/*
 * Gson-mapped description of one payment method: its identity, display text, image, linked
 * foodbook id, and integer flags for trace number, change return and payment type. Unlike the
 * other models it does not implement Serializable, so it cannot be passed through Java
 * serialization as is.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are private, and the getters and setters do no validation, so every string or int from
 * the server is stored as received.
 */
public class DmPaymentMethold {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Integer flag read from "is_trace_no"; a missing key leaves it at 0.
     */
    @SerializedName("is_trace_no")
    private int isTraceNo;
    @SerializedName("image")
    private String image;
    @SerializedName("foodbook_id")
    private String foodbookId;
    @SerializedName("is_return_money")
    private int isReturnMoney; // 1: có trả lại tiền thừa, 0: không
    /**
     * Integer code from "payment_type"; this class gives its values no meaning, and an absent key
     * yields 0.
     */
    @SerializedName("payment_type")
    private int paymentType;

    public static final String COD = "COD";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsTraceNo() {
        return isTraceNo;
    }

    public void setIsTraceNo(int isTraceNo) {
        this.isTraceNo = isTraceNo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFoodbookId() {
        return foodbookId;
    }

    public void setFoodbookId(String foodbookId) {
        this.foodbookId = foodbookId;
    }

    public int getIsReturnMoney() {
        return isReturnMoney;
    }

    public void setIsReturnMoney(int isReturnMoney) {
        this.isReturnMoney = isReturnMoney;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
