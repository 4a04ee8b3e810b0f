/*
 * Shows purchase-order items in a classic Android list, one row per item in the list given at
 * construction. Rows are built and filled through a holder. A new row gets a holder that inflates
 * its layout, and a recycled row gets its holder back from the view tag before the current item is
 * bound to it.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.PurchaseOrderItemHolder;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;

import java.util.ArrayList;

public class PoItemAdapter extends BaseAdapter {
    private static final String TAG = "PoItemAdapter";
    private Activity mActivity;
    private ArrayList<MgPurchaseOrderItem> data;
    private LayoutInflater inflater;


    public PoItemAdapter(Activity mActivity, ArrayList<MgPurchaseOrderItem> data) {
        this.mActivity = mActivity;
        // The list is held by reference, so the caller's later changes show up once
        // notifyDataSetChanged is called.
        this.data = data;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PurchaseOrderItemHolder holder = null;
        if (convertView == null) {
            holder = new PurchaseOrderItemHolder(mActivity);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            // Reusing the tagged holder avoids inflating and looking up the row's views again on
            // every scroll.
            holder = (PurchaseOrderItemHolder) convertView.getTag();
        }
        holder.setElement(data.get(position));
        return convertView;
    }
}
