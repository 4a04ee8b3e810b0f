/*
 * Feeds a RecyclerView with sales, one row per sale in the list given at construction. Every
 * holder is made by the sale-order holder's factory with the order type fixed to offline. Binding
 * passes the sale at the given position to the holder.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.SaleOrderRecyleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSale;

import java.util.ArrayList;

public class SaleRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmSale> data;
    private LayoutInflater inflater;

    public SaleRecyleAdapter(Activity mActivity, ArrayList<DmSale> data) {
        this.mActivity = mActivity;
        // The list is held by reference, so the caller must notify the adapter after changing it.
        this.data = data;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The offline order type is hard-wired here, so every row from this adapter is built for
        // offline orders whatever sale it shows.
        return SaleOrderRecyleHolder.newInstance(mActivity, inflater, DmItem.ORDER_OFFLINE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SaleOrderRecyleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
