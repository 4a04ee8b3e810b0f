/*
 * Feeds a RecyclerView with items for a purchase order, giving each row access to purchase-order
 * lines kept in a map supplied by the caller. Every view holder is built through the holder's
 * factory with the activity, inflater, click listener and map. Binding only hands the holder the
 * item at the given position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.POItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;

import java.util.ArrayList;
import java.util.Map;

public class PurchaseOrderAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmItem> data;
    private LayoutInflater inflater;
    private POItemRecycleHolder.OnItemClickRycle mOnItemClickRycle;
    /**
     * This map is shared with every holder by reference, so holders see any later changes the
     * caller makes to it.
     */
    private Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap;

    public PurchaseOrderAdapter(Activity mActivity, ArrayList<DmItem> data,Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap) {
        this.mActivity = mActivity;
        this.data = data;
        this.mgPurchaseOrderItemMap = mgPurchaseOrderItemMap;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holders receive the listener only when they are created. It must therefore be set before the
     * list first lays out; holders made earlier keep whatever was set then, possibly null.
     */
    public void setmOnItemClickRycle(POItemRecycleHolder.OnItemClickRycle mOnItemClickRycle) {
        this.mOnItemClickRycle = mOnItemClickRycle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share one holder type.
        return POItemRecycleHolder.newInstance(mActivity, inflater, mOnItemClickRycle,mgPurchaseOrderItemMap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((POItemRecycleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
