/*
 * Holds one full sync payload, each part under its own JSON key: the device, the pos and its
 * parent, payment methods, items, customers, item types, quick notes and combos. Gson calls the
 * no-arg constructor, which fills every field with an empty object or list. So a key missing from
 * the response leaves an empty default rather than null. Getters hand out the live lists and
 * setters replace them, so callers share state with this object.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmAllData implements Serializable {
	@SerializedName("device")
	private PmDevicePos device;
	@SerializedName("pos")
	private DmPos dmPos;

	@SerializedName("pos_parent")
	private DmPosParent dmPosParent;

	@SerializedName("list_payment_method")
	private ArrayList<DmPaymentMethold> mListPayment;

	@SerializedName("list_item")
	private ArrayList<DmItem> mListDmItem;

	@SerializedName("list_customer")
	private ArrayList<DmCustomer> mListCustomer;

	@SerializedName("list_item_type")
	private ArrayList<DmItemType> mListItemType;

	/**
	 * Quick notes are plain strings, while every other list holds model objects.
	 */
	@SerializedName("list_quick_note")
	private ArrayList<String> quickNote;

	@SerializedName("list_item_combo")
    private ArrayList<DmComboItem> mListCombo;

	/**
	 * These defaults let callers walk the lists and read the pos objects without null checks when
	 * the server omits a key, as long as no setter has installed null.
	 */
	public DmAllData() {
		super();
		device = new PmDevicePos();
		dmPos = new DmPos();
		dmPosParent = new DmPosParent();
		this.mListPayment = new ArrayList<DmPaymentMethold>();
		this.mListDmItem = new ArrayList<DmItem>();
		this.mListCustomer = new ArrayList<DmCustomer>();
		this.mListItemType = new ArrayList<DmItemType>();
        this.quickNote = new ArrayList<>();
        this.mListCombo = new ArrayList<DmComboItem>();
    }

	public ArrayList<DmPaymentMethold> getmListPayment() {
		return mListPayment;
	}

	public void setmListPayment(ArrayList<DmPaymentMethold> mListPayment) {
		this.mListPayment = mListPayment;
	}

	public ArrayList<DmItem> getmListDmItem() {
		return mListDmItem;
	}

	public void setmListDmItem(ArrayList<DmItem> mListDmItem) {
		this.mListDmItem = mListDmItem;
	}

	public ArrayList<DmCustomer> getmListCustomer() {
		return mListCustomer;
	}

	public void setmListCustomer(ArrayList<DmCustomer> mListCustomer) {
		this.mListCustomer = mListCustomer;
	}

	public ArrayList<DmItemType> getmListItemType() {
		return mListItemType;
	}

	public void setmListItemType(ArrayList<DmItemType> mListItemType) {
		this.mListItemType = mListItemType;
	}

	public DmPosParent getDmPosParent() {
		return dmPosParent;
	}

	public void setDmPosParent(DmPosParent dmPosParent) {
		this.dmPosParent = dmPosParent;
	}

	public DmPos getDmPos() {
		return dmPos;
	}

	public PmDevicePos getDevice() {
		return device;
	}

	public void setDevice(PmDevicePos device) {
		this.device = device;
	}

	public void setDmPos(DmPos dmPos) {
		this.dmPos = dmPos;
	}

	public ArrayList<String> getQuickNote() {
		return quickNote;
	}

	public void setQuickNote(ArrayList<String> quickNote) {
		this.quickNote = quickNote;
	}

    public ArrayList<DmComboItem> getmListCombo() {
        return mListCombo;
    }

    public void setmListCombo(ArrayList<DmComboItem> mListCombo) {
        this.mListCombo = mListCombo;
    }
}
