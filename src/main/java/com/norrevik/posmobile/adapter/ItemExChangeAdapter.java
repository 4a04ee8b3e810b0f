/*
 * Backs a ListView of DmItem rows for exchange using ItemExChangeHolder. Each holder is built with
 * the adapter's order type, stored on its view, and reused when the list recycles that view. Each
 * call binds it to the item at the given position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.ItemExChangeHolder;
import com.norrevik.posmobile.model.DmItem;

import java.util.ArrayList;

public class ItemExChangeAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<DmItem> data;

    private LayoutInflater inflater;
    /**
     * The initial value never survives, because the constructor always assigns typeOrder. It is
     * fixed for the adapter's life and passed into each holder.
     */
    private int mTypeOrder = DmItem.ORDER_OFFLINE;

    public ItemExChangeAdapter(Activity mActivity, ArrayList<DmItem> data, int typeOrder) {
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
        // Ids are positions and change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemExChangeHolder holder = null;
        // Only new rows build an ItemExChangeHolder. Recycled rows take their holder from the
        // view's tag, and the cast expects the holder to be stored there.
        if (convertView == null) {
            holder = new ItemExChangeHolder(mActivity, mTypeOrder);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemExChangeHolder) convertView.getTag();
        }
        // Binding on both paths replaces whatever item a reused row showed before.
        holder.setElement(data.get(position));
        return convertView;
    }
}
