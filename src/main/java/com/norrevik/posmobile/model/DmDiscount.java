/*
 * Serializable discount record with a name, a percent value and a unit string, under the JSON keys
 * name_discount, discountByPercent and discountUnit. It has no logic beyond plain accessors, and
 * its strings start null while the percent starts at zero.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DmDiscount implements Serializable {

	@SerializedName("name_discount")
	private String nameDiscount;

	@SerializedName("discountByPercent")
	private double discountByPercent;

	@SerializedName("discountUnit")
	private String discountUnit;

	public String getNameDiscount() {
		return nameDiscount;
	}

	public void setNameDiscount(String nameDiscount) {
		this.nameDiscount = nameDiscount;
	}

	public double getDiscountByPercent() {
		return discountByPercent;
	}

	public void setDiscountByPercent(double discountByPercent) {
		this.discountByPercent = discountByPercent;
	}

	public String getDiscountUnit() {
		return discountUnit;
	}

	public void setDiscountUnit(String discountUnit) {
		this.discountUnit = discountUnit;
	}

}
