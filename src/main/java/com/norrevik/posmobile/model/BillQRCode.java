package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

//ve: Version (số mã version, bắt đầu từ version 1. Ví dụ: "ve":1 ) ,
//st:	Author (Tác giả của mã. Hiện đang là "IPOS". Ví dụ: "st":"IPOS") ,
//{ los and las độ kjnh vi_do:la_do
//id:	Order ID (Id hóa đơn giao dịch) ,
//am: Amount (tổng thành tiền giao dịch)  ,
//cu:	Currency (mặc định để trống) ,
//da:	Date (Ngày thanh toán, ví dụ "da":"201804111130" ) ,
//mi: Merchant id (mặc định để trống),
//mn: Merchant name (mặc định để trống),
//la: Latitude (Vĩ độ, ví dụ "la":"1,1111111") ,
//lo: Longtitude (Kinh độ, ví dụ: "lo":"2,11111") ,
//ad: Address delivery (Địa chỉ giao hàng)

public class BillQRCode {
    /**
     * There are no setters for ve and st, so every code carries version 1 and author "IPOS".
     */
    @SerializedName("ve")
    private int ve = 1;
    @SerializedName("st")
    private String st = "IPOS";
    /**
     * Text fields default to "", so unset values are written as empty strings. Gson drops only
     * nulls.
     */
    @SerializedName("id")
    private String mId = "";
    @SerializedName("am")
    private double mAmount = 0;
    @SerializedName("cu")
    private String mCurrencyId = "";
    /**
     * Stored as given. The caller must supply the compact date form shown in the example above.
     */
    @SerializedName("da")
    private String mDate = "";
    @SerializedName("mi")
    private String mMerchantId = "";
    @SerializedName("mn")
    private String mMerchantName = "";
    /**
     * Coordinates default to 0, so a bill with no position set reports 0,0. Both are written as
     * JSON numbers.
     */
    @SerializedName("lo")
    private double mPosLongitude = 0;
    @SerializedName("la")
    private double mPosLatitude = 0;
    /**
     * Stays "" unless set. A null passed to the setter makes Gson omit the key.
     */
    @SerializedName("ad")
    private String mAddressDelivery = "";

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public double getmAmount() {
        return mAmount;
    }

    public void setmAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    public String getmCurrencyId() {
        return mCurrencyId;
    }

    public void setmCurrencyId(String mCurrencyId) {
        this.mCurrencyId = mCurrencyId;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmMerchantId() {
        return mMerchantId;
    }

    public void setmMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }

    public String getmMerchantName() {
        return mMerchantName;
    }

    public void setmMerchantName(String mMerchantName) {
        this.mMerchantName = mMerchantName;
    }

    public double getmPosLongitude() {
        return mPosLongitude;
    }

    public void setmPosLongitude(double mPosLongitude) {
        this.mPosLongitude = mPosLongitude;
    }

    public double getmPosLatitude() {
        return mPosLatitude;
    }

    public void setmPosLatitude(double mPosLatitude) {
        this.mPosLatitude = mPosLatitude;
    }

    public String getmAddressDelivery() {
        return mAddressDelivery;
    }

    public void setmAddressDelivery(String mAddressDelivery) {
        this.mAddressDelivery = mAddressDelivery;
    }
}
