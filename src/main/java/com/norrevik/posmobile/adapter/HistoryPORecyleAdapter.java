/*
 * Feeds a sticky-header RecyclerView with purchase orders, one row per MgPurchaseOrder, grouped
 * under month/year headers taken from each order's creation date. Rows come from
 * HistoryPurchaseOrderHolder, which gets the shared click callback, and headers come from
 * HeaderRecycleHolder. On tablets the adapter also keeps a chosen order and highlights the row
 * whose id matches it. The list is held by reference, so the caller's changes show only after it
 * notifies the adapter.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.holder.HeaderRecycleHolder;
import com.norrevik.posmobile.holder.HistoryPurchaseOrderHolder;
import com.norrevik.posmobile.model.MgPurchaseOrder;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

public class HistoryPORecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<MgPurchaseOrder> data;
    private HistoryPurchaseOrderHolder.OnItemPORecycle mOnItemPORecycle;
    private LayoutInflater inflater;
    /**
     * The order highlighted on tablets; while it is null no row is highlighted.
     */
    private MgPurchaseOrder mChoose;
    public MgPurchaseOrder getmChoose() {
        return mChoose;
    }

    /**
     * Only stores the choice; rows repaint with the new highlight once they are rebound, for
     * example after notifyDataSetChanged.
     */
    public void setmChoose(MgPurchaseOrder mChoose) {
        this.mChoose = mChoose;
    }

    public HistoryPORecyleAdapter(Activity mActivity,
                                  ArrayList<MgPurchaseOrder> data,
                                  HistoryPurchaseOrderHolder.OnItemPORecycle mOnItemPORecycle) {
        this.mActivity = mActivity;
        this.data = data;
        this.mOnItemPORecycle = mOnItemPORecycle;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder type, so viewType is ignored.
        return HistoryPurchaseOrderHolder.newInstance(mActivity, inflater,mOnItemPORecycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryPurchaseOrderHolder poHolder=(HistoryPurchaseOrderHolder)holder;
        MgPurchaseOrder order=data.get(position);
        // The background is set only on tablets; on phones holders keep the background their
        // layout gives them.
        if (App.getInstance().isTablet()) {
            // Orders are matched by id, not by reference, so a reloaded copy of the chosen order
            // is still highlighted.
            if (mChoose != null && mChoose.getId().equals(order.getId())) {
                poHolder.changeBackGround(true);
            } else {
                poHolder.changeBackGround(false);
            }
        }
        poHolder.setElement(order);
    }

    @Override
    public long getHeaderId(int position) {
        // Header id is derived from the month/year label, computed lazily and cached on the item
        String timeHeader=data.get(position).getTimeHeader();
        if("".equals(timeHeader)){
            // Uses the creation date, so all orders from the same month and year get the same
            // label.
            timeHeader= DateTimeUtil.formatTimeMonthYear(mActivity,data.get(position).getDateCreated());
            data.get(position).setTimeHeader(timeHeader);
        }
        // Equal labels give equal ids, which is what puts rows under one header. A negative hash
        // is flipped, e.g. -7 becomes 7. The hash is widened to long before flipping, so
        // Integer.MIN_VALUE becomes 2147483648 rather than staying negative.
        long headerId=timeHeader.hashCode();
        return headerId<0?headerId*-1:headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderRecycleHolder.newInstance(mActivity,inflater);
    }

    /**
     * Reads the stored label without computing it, so it relies on getHeaderId having already run
     * for this position.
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
