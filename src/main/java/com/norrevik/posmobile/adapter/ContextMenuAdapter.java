/*
 * Supplies menu entries to a list view from a list set through setListItem. Each row is bound
 * through a ContextMenuHolder, and recycled views give back their holder through their tag. Row
 * ids come from each entry's action tag rather than its position, so a click handler that reads
 * the id gets the action directly.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.ContextMenuHolder;
import com.norrevik.posmobile.model.ItemContextMenu;

import java.util.ArrayList;

public class ContextMenuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getCount is 0 until setListItem is called; setListItem stores the given
     * list itself and does not notify the view.
     */
    private ArrayList<ItemContextMenu> mItems = new ArrayList<>();

    public void setListItem(ArrayList<ItemContextMenu> mListItem) {
        this.mItems = mListItem;
    }

    public ContextMenuAdapter(Context context) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ItemContextMenu) getItem(position)).getActionTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContextMenuHolder holder;
        ItemContextMenu item = (ItemContextMenu) getItem(position);
        if (convertView == null) {
            holder = new ContextMenuHolder(mContext);
            holder.iniHolder(position, convertView, parent, layoutInflater);
            convertView = holder.getConvertView();
        } else {
            holder = (ContextMenuHolder) convertView.getTag();
        }
        holder.setElement(item);
        return holder.getConvertView();
    }

}
