/*
 * Describes a combo product: its own quantity, ta and ots prices and discounts, tax rate, and a
 * comma-separated list of the item ids it is built from. The setComboSubItem overload that takes
 * the item catalogue turns that id list into sale-detail lines. validCombo then checks that those
 * lines add up to the combo quantity. getPrice and getDiscount pick the ta or ots value by order
 * type.
 */
package com.norrevik.posmobile.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DmComboItem {

	@SerializedName("pos_id")
	private long posId;

	@SerializedName("item_id")
	private String itemId;

	@SerializedName("combo_item_id_list")
	private String comboItemIdList;

	@SerializedName("quantity")
	private int quantity;

	@SerializedName("ta_price")
	private double taPrice = 0;

	@SerializedName("ots_price")
	private double otsPrice = 0;

	@SerializedName("ta_discount")
	private double taDiscount = 0;

	@SerializedName("ots_discount")
	private double otsDiscount = 0;

	@SerializedName("vat_tax_rate")
	private double vatTaxRate = 0;

	@SerializedName("sort")
	private int sort;

	/**
	 * This field has no SerializedName annotation, so Gson fills it only from a JSON key named
	 * comboSubItem. Otherwise it starts empty and is built by setComboSubItem.
	 */
	ArrayList<DmSaleDetail> comboSubItem = new ArrayList<DmSaleDetail>();

	public DmComboItem() {
		super();
	}

	public Long getPosId() {
		return this.posId;
	}

	public void setPosId(Long value) {
		this.posId = value;
	}

	public String getItemId() {
		return this.itemId;
	}

	public void setItemId(String value) {
		this.itemId = value;
	}

	public String getComboItemIdList() {
		return this.comboItemIdList;
	}

	public void setComboItemIdList(String comboItemIdList) {
		this.comboItemIdList = comboItemIdList;
	}

	public Integer getQuantity() {
		return this.quantity;
	}

	public void setQuantity(Integer value) {
		this.quantity = value;
	}

	public Double getTaPrice() {
		return this.taPrice;
	}

	public void setTaPrice(Double value) {
		this.taPrice = value;
	}

	public Double getOtsPrice() {
		return this.otsPrice;
	}

	public void setOtsPrice(Double value) {
		this.otsPrice = value;
	}

	public Double getTaDiscount() {
		return this.taDiscount;
	}

	public void setTaDiscount(Double value) {
		this.taDiscount = value;
	}

	public Double getOtsDiscount() {
		return this.otsDiscount;
	}

	public void setOtsDiscount(Double value) {
		this.otsDiscount = value;
	}

	public double getVatTaxRate() {
		return vatTaxRate;
	}

	public void setVatTaxRate(double vatTaxRate) {
		this.vatTaxRate = vatTaxRate;
	}

	public Integer getSort() {
		return this.sort;
	}

	public void setSort(Integer value) {
		this.sort = value;
	}

	public ArrayList<DmSaleDetail> getComboSubItem() {
		return comboSubItem;
	}

	public void setComboSubItem(ArrayList<DmSaleDetail> comboSubItem) {
		this.comboSubItem = comboSubItem;
	}

	/**
	 * Splits comboItemIdList on commas without trimming, so each id must equal getItemid exactly.
	 * Matching items are appended in catalogue order, not in id-list order, and every call appends
	 * again to the existing list. A null or empty id list leaves the list unchanged.
	 */
	public void setComboSubItem(ArrayList<DmItem> allItem, CartBussiness cartBus) {
		if (TextUtils.isEmpty(comboItemIdList)) {
			return;
		}
		List<String> listSubItemId = Arrays.asList(comboItemIdList.split(","));
		for (DmItem dmItem : allItem) {
			if (listSubItemId.contains(dmItem.getItemid())) {
				comboSubItem.add(cartBus.getSaleDetailFromItem(dmItem));
			}
		}
	}

	/**
	 * A null or empty sub-item list passes. Otherwise the sub-item quantities must sum exactly to
	 * the combo quantity: quantity 3 with sub items of 1 and 2 passes, while 1 and 1 fails.
	 */
	public boolean validCombo() {
		if (comboSubItem == null)
			return true;
		if (comboSubItem.size() == 0)
			return true;
		double sumQuantity = 0;
		for (DmSaleDetail item : comboSubItem) {
			sumQuantity += item.getQuantity();
		}
		Log.i("DmComboItem", "VALID_COMBO========" + sumQuantity + "/" + quantity);
		return (quantity == sumQuantity) ? true : false;
	}

	/**
	 * Only ORDER_ONLINE selects the ta price; every other order type gets the ots price.
	 * getDiscount applies the same rule.
	 */
	public double getPrice(int orderType) {
		if (orderType == DmItem.ORDER_ONLINE) {
			return taPrice;
		} else {
			return otsPrice;
		}
	}

	public double getDiscount(int orderType) {
		if (orderType == DmItem.ORDER_ONLINE) {
			return taDiscount;
		} else {
			return otsDiscount;
		}
	}

}
