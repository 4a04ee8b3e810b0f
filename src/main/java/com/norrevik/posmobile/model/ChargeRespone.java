/*
 * Response model for a payment charge, parsed from JSON: ids, method, amount, state text,
 * timestamps, pos and merchant ids, paid amounts and one info block per payment provider. Most
 * fields have getters only, so their values come from deserialization. Setters exist only for id,
 * tranId, paymentMethod, states, createAt and the charge_truspay_info block.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChargeRespone implements Serializable{
    /**
     * String values for a charge state. states holds the raw JSON state text, and nothing in this
     * class compares the two.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String NOT_EXIST = "NOT_EXIST";
    public static final String PENDING = "PENDING";

	public ChargeRespone() {
		super();
	}

    @SerializedName("Id")
	private String id;

    @SerializedName("tran_id")
	private String tranId;

	@SerializedName("payment_method")
	private String paymentMethod;

	/**
	 * amount arrives as a string, while paid_amount and paid_discount are doubles, so amount needs
	 * parsing before any arithmetic.
	 */
	@SerializedName("amount")
	private String amount;

	@SerializedName("state")
	private String states;

	/**
	 * Starts empty, so a reply without response_message still yields "" rather than null.
	 */
	@SerializedName("response_message")
	private String responseMessage = "";

    /**
     * create_at and created_at are two distinct JSON keys, kept in the separate fields createAt
     * and createdCt.
     */
    @SerializedName("create_at")
	private String createAt;

    @SerializedName("pos_parent")
    private String posParent;

    @SerializedName("pos_id")
    private long posId;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("tran_id_of_parner")
    private String tranIdofParner;

    @SerializedName("paid_amount")
    private double paidAmount;

    @SerializedName("paid_discount")
    private double paidDiscount;

    @SerializedName("promotion_code")
    private String promotionCode;

    @SerializedName("created_at")
    private String createdCt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Each provider info block starts as a new empty instance, so its getter returns an object
     * even when the reply omits that key.
     */
    @SerializedName("charge_momo_info")
    private ChargeMomoInfo chargeMomoInfo = new ChargeMomoInfo();

    @SerializedName("charge_moca_info")
    private ChargeMocaInfo chargeMocaInfo = new ChargeMocaInfo();

    @SerializedName("charge_truspay_info")
    private ChargeTrustPayInfo chargeTrustPayinfo = new ChargeTrustPayInfo();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTranId() {
		return tranId;
	}

	public void setTranId(String tranId) {
		this.tranId = tranId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getPosParent() {
		return posParent;
	}

	public long getPosId() {
		return posId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getAmount() {
		return amount;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

    public String getResponseMessage() {
        return responseMessage;
    }

	public String getTranIdofParner() {
		return tranIdofParner;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public double getPaidDiscount() {
		return paidDiscount;
	}

	public String getCreatedCt() {
		return createdCt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public ChargeMomoInfo getChargeMomoInfo() {
		return chargeMomoInfo;
	}

	public ChargeMocaInfo getChargeMocaInfo() {
		return chargeMocaInfo;
	}

	public ChargeTrustPayInfo getChargeTrustPayinfo() {
		return chargeTrustPayinfo;
	}

	public void setChargeTrustPayinfo(ChargeTrustPayInfo chargeTrustPayinfo) {
		this.chargeTrustPayinfo = chargeTrustPayinfo;
	}
}
