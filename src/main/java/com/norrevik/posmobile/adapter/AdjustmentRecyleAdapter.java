/*
 * Shows DmItem rows in a RecyclerView, each built by AdjustmentRecycleHolder.newInstance with the
 * click listener and an adjustment map shared by all rows. The listener is passed to a holder only
 * when that holder is created, so holders made before setmOnItemClickRycle was called were given
 * the earlier value.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.AdjustmentRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.PmAdjustment;

import java.util.ArrayList;
import java.util.Map;

public class AdjustmentRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmItem> data;
    /**
     * Held by reference, not copied, and passed whole to every holder instead of per row.
     */
    private Map<String, PmAdjustment> mMapAdjustment;
    private AdjustmentRecycleHolder.OnItemClickRycle mOnItemClickRycle;
    private LayoutInflater inflater;

    public AdjustmentRecyleAdapter(Activity context, ArrayList<DmItem> array, Map<String, PmAdjustment> map) {
        this.mActivity = context;
        this.data = array;
        this.mMapAdjustment = map;
        inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
    }

    public void setmOnItemClickRycle(AdjustmentRecycleHolder.OnItemClickRycle mOnItemClickRycle) {
        this.mOnItemClickRycle = mOnItemClickRycle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is only one view type, so the type argument is ignored and every holder comes from
        // the same factory.
        return AdjustmentRecycleHolder.newInstance(mActivity, inflater, mOnItemClickRycle, mMapAdjustment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((AdjustmentRecycleHolder) viewHolder).setElement(data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
