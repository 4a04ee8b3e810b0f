/*
 * Binds DmItem rows into a RecyclerView through ItemRecycleHolder. Every holder is created with
 * the same order type and click callback, and is then rebound to the item at each position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.ItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;

import java.util.ArrayList;

public class ItemRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmItem> data;
    private LayoutInflater inflater;
    /**
     * Always replaced in the constructor; it is passed into every holder at creation.
     */
    private int mTypeOrder = DmItem.ORDER_OFFLINE;
    private ItemRecycleHolder.OnItemClickRycle mOnItemClickRycle;

    public ItemRecyleAdapter(Activity mActivity, ArrayList<DmItem> data, int typeOrder) {
        this.mActivity = mActivity;
        this.data = data;
        this.mTypeOrder = typeOrder;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only holders created after this call get the new listener, because it is read in
     * onCreateViewHolder.
     */
    public void setmOnItemClickRycle(ItemRecycleHolder.OnItemClickRycle mOnItemClickRycle) {
        this.mOnItemClickRycle = mOnItemClickRycle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since all rows share one holder type.
        return ItemRecycleHolder.newInstance(mActivity, inflater, mTypeOrder, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemRecycleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
