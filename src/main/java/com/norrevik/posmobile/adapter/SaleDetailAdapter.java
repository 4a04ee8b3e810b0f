/*
 * Lists the lines of a sale in a classic Android list and appends a caller-supplied footer view
 * after the last line. The footer takes one extra position, but only when there is at least one
 * line. That position returns the stored footer view as is. Every other position is bound through
 * a holder that carries the cart logic and the order type fixed at construction.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.holder.SaleDetailHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class SaleDetailAdapter extends BaseAdapter {
    private static final String TAG = SaleDetailAdapter.class.getSimpleName();
    /**
     * The constructor overwrites this default. The order type reaches a holder only when that
     * holder is first created.
     */
    private int mTypeOrder =  DmItem.ORDER_OFFLINE;
    private View mFooterView;
    private ArrayList<DmSaleDetail> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    private CartBussiness mCartBussiness;


    public SaleDetailAdapter(Activity mActivity, ArrayList<DmSaleDetail> data, CartBussiness mCartBussiness,int typeOrder) {
        this.mTypeOrder = typeOrder;
        this.mActivity = mActivity;
        this.data = data;
        this.mCartBussiness = mCartBussiness;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getmFooterView() {
        return mFooterView;
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
    }

    // One extra row for the footer when the list is not empty
    @Override
    public int getCount() {
        // Example: three lines give a count of 4, with position 3 as the footer. An empty list
        // gives 0, so no footer is shown.
        if (data.size() > 0) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 covers sale lines and type 1 the footer position. Keeping them separate means a
        // line row is never handed the footer as its convertView.
        if (position < data.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The footer position ignores convertView and returns the stored view, so setmFooterView
        // must be called before this position is drawn.
        if (position >= data.size()) {
            return mFooterView;
        }
        Log.d(TAG, "Position " + position + " " + data.size());
        SaleDetailHolder holder = null;
        if (convertView == null) {
            holder = new SaleDetailHolder(mActivity, mCartBussiness);
            holder.iniHolder(position, convertView, parent, inflater);
            // The type is set only on new holders. Recycled holders still match because the value
            // always comes from this adapter's single field.
            holder.setmTypeOrder(mTypeOrder);
            convertView = holder.getConvertView();
        } else {
            holder = (SaleDetailHolder) convertView.getTag();
        }
        holder.setElement(data.get(position));
        return convertView;
    }


}
