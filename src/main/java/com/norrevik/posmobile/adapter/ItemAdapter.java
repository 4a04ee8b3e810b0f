/*
 * Backs a ListView of DmItem rows with the view-holder pattern. Each ItemHolder is created with
 * the order type given to the adapter, inflated once and then reused from the view's tag. It is
 * rebound to the item at each position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.ItemHolder;
import com.norrevik.posmobile.model.DmItem;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<DmItem> data;

    private LayoutInflater inflater;
    /**
     * The default is always replaced by the constructor's typeOrder, which every ItemHolder
     * receives when it is created.
     */
    private int mTypeOrder = DmItem.ORDER_OFFLINE;

    public ItemAdapter(Activity mActivity, ArrayList<DmItem> data, int typeOrder) {
        this.mTypeOrder = typeOrder;
        this.mActivity = mActivity;
        this.data = data;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // Only new rows build an ItemHolder with the order type. A recycled row keeps the holder
        // from its tag, and the cast needs that tag to be an ItemHolder.
        if (convertView == null) {
            holder = new ItemHolder(mActivity, mTypeOrder);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Bound on every call so recycled rows show the current item.
        holder.setElement(data.get(position));
        return convertView;
    }
}
