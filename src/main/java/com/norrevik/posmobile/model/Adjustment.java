/*
 * Wraps PmAdjustment entries under list_adjustment in the same way. The list starts empty, add
 * appends to it, and getmDatas hands out the live list rather than a copy.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Adjustment implements Serializable {
    @SerializedName("list_adjustment")
    private ArrayList<PmAdjustment> mDatas;

    public Adjustment() {
        super();
        mDatas = new ArrayList<>();
    }

    public ArrayList<PmAdjustment> getmDatas() {
        return mDatas;
    }

    public void setmDatas(ArrayList<PmAdjustment> mDatas) {
        this.mDatas = mDatas;
    }

    public void add(PmAdjustment pm) {
        this.mDatas.add(pm);
    }
}
