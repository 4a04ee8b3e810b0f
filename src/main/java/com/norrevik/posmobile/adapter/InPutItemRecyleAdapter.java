/*
 * Binds DmItem rows into a RecyclerView through InputItemRecycleHolder. Each holder gets the click
 * callback as it is created.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.InputItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;

import java.util.ArrayList;

public class InPutItemRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmItem> data;
    private LayoutInflater inflater;
    /**
     * Stays null until setmOnItemClickRycle is called; holders created before that get null.
     */
    private InputItemRecycleHolder.OnItemClickRycle mOnItemClickRycle;
    public InPutItemRecyleAdapter(Activity mActivity, ArrayList<DmItem> data) {
        this.mActivity = mActivity;
        this.data = data;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Set this before the list lays out its rows: the listener is read only in onCreateViewHolder,
     * so holders that already exist keep the earlier one.
     */
    public void setmOnItemClickRycle(InputItemRecycleHolder.OnItemClickRycle mOnItemClickRycle) {
        this.mOnItemClickRycle = mOnItemClickRycle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return InputItemRecycleHolder.newInstance(mActivity, inflater, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InputItemRecycleHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
