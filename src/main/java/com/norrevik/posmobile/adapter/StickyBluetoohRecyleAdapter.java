/*
 * Shows Bluetooth devices in a RecyclerView grouped under sticky headers, following the
 * sticky-headers library's adapter contract. Each device supplies a header string, and that
 * string's hash becomes the header id. Adjacent devices with the same header text therefore share
 * one header, and header views are bound with that same string. Item holders are built for the
 * print-manager screen, so the activity passed in must be that screen.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.activities.PrintManagerActivity;
import com.norrevik.posmobile.holder.BluetoohDeviceStickyHolder;
import com.norrevik.posmobile.holder.HeaderRecycleHolder;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class StickyBluetoohRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmBluetoohDevice> data;
    private LayoutInflater inflater;

    public StickyBluetoohRecyleAdapter(Activity mActivity, ArrayList<DmBluetoohDevice> data) {
        this.mActivity = mActivity;
        this.data = data;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast throws ClassCastException if the adapter was built with any other activity.
        return BluetoohDeviceStickyHolder.newInstance((PrintManagerActivity)mActivity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BluetoohDeviceStickyHolder) holder).setElement(data.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Equal header strings give equal hashes and so one shared id. The sign is then flipped so
        // the id is non-negative.
        long headerId = data.get(position).getHeader().hashCode();
        // Example: a hash of -42 becomes 42. The hash is widened to long first, so even the
        // smallest int, -2147483648, turns into 2147483648 instead of overflowing.
        if(headerId<0)
            headerId = headerId*-1;
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderRecycleHolder.newInstance(mActivity, inflater);
    }

    /**
     * The header holder is bound with the header text of the device at the given position.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderRecycleHolder) holder).setElement(data.get(position).getHeader());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
