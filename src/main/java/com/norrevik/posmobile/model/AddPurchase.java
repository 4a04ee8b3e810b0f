/*
 * Wraps PmPurchase entries sent under list_purchase. The list starts empty, and add appends to
 * whichever list setmDatas last installed, since the getter returns that same object.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AddPurchase implements Serializable {
	@SerializedName("list_purchase")
	private ArrayList<PmPurchase> mDatas;

	public AddPurchase() {
		super();
		mDatas = new ArrayList<PmPurchase>();
	}

	public ArrayList<PmPurchase> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<PmPurchase> mDatas) {
		this.mDatas = mDatas;
	}

	public void add(PmPurchase pm) {
		this.mDatas.add(pm);
	}

}
