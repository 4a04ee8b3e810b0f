/*
 * Binds payment methods into a RecyclerView through PayMetholdHolder, passing each holder the item
 * callback. Binding goes through the AbsRecyleHolder base type, which takes the item through
 * setElement.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.AbsRecyleHolder;
import com.norrevik.posmobile.holder.PayMetholdHolder;
import com.norrevik.posmobile.model.DmPaymentMethold;

import java.util.ArrayList;

public class PaymentMetholdAdapter extends BaseRecycleAdapter {
    private final Activity mActivity;

    private LayoutInflater inflater;

    private ArrayList<DmPaymentMethold> data;
    private PayMetholdHolder.OnItemRecyle mOnItemRecyle;

    public PaymentMetholdAdapter(Activity activity, ArrayList<DmPaymentMethold> data, PayMetholdHolder.OnItemRecyle mOnItemRecyle) {
        this.mActivity = activity;
        this.data = data;
        this.mOnItemRecyle = mOnItemRecyle;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // All rows share one holder type, so the view type argument is ignored.
        return PayMetholdHolder.newInstance(mActivity, inflater, mOnItemRecyle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((AbsRecyleHolder) holder).setElement(data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
