/*
 * Feeds a sticky-header RecyclerView with shift history, one row per DmShift bound by
 * HistoryShiftRecycleHolder. Rows are grouped under month/year headers built from each shift's
 * start date. getHeaderId computes the label once per shift and stores it on the shift. The header
 * binding then reads it back from there.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.HeaderRecycleHolder;
import com.norrevik.posmobile.holder.HistoryShiftRecycleHolder;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class HistoryShiftRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<DmShift> data;
    private LayoutInflater inflater;

    public HistoryShiftRecyleAdapter(Activity mActivity, ArrayList<DmShift> data) {
        this.mActivity = mActivity;
        this.data = data;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HistoryShiftRecycleHolder.newInstance(mActivity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryShiftRecycleHolder) holder).setElement(data.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Header id is derived from the month/year label, computed lazily and cached on the item
        String timeHeader = data.get(position).getTimeHeader();
        if ("".equals(timeHeader)) {
            // The start date alone decides the group, so a shift that runs past the end of a month
            // is listed under the month it began.
            timeHeader = DateTimeUtil.formatTimeMonthYear(mActivity, data.get(position).getDateStart());
            data.get(position).setTimeHeader(timeHeader);
        }
        // Shifts with equal labels share an id and so one header. A negative hash such as -42
        // becomes 42, and widening to long keeps Integer.MIN_VALUE positive after the flip.
        long headerId = timeHeader.hashCode();
        return headerId < 0 ? headerId * -1 : headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderRecycleHolder.newInstance(mActivity, inflater);
    }

    /**
     * Depends on getHeaderId having stored the label for this position before the header is bound.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderRecycleHolder) holder).setElement(data.get(position).getTimeHeader());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
