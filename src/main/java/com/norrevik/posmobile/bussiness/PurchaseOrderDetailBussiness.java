/*
 * Binds a purchase order's line items to a list view inside a given root view and remembers which
 * order is shown. Create it with a root containing R.id.listview, then call setData for each order
 * to display.
 */
package com.norrevik.posmobile.bussiness;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.PoItemAdapter;
import com.norrevik.posmobile.model.MgPurchaseOrder;

public class PurchaseOrderDetailBussiness {
    private View mRoot;
    private ListView mListView;
    private AppCompatActivity mActivity;
    private PoItemAdapter mPoItemAdapter;
    private MgPurchaseOrder mgPurchaseOrder;

    public PurchaseOrderDetailBussiness(AppCompatActivity activity, View view) {
        this.mRoot = view;
        this.mActivity = activity;
        mListView = (ListView) view.findViewById(R.id.listview);

    }

    /**
     * Each call builds a new adapter over the order's item list and replaces the old one, so the
     * list always reflects the latest order.
     */
    public void setData(MgPurchaseOrder po) {
        this.mgPurchaseOrder = po;
        mPoItemAdapter = new PoItemAdapter(mActivity, po.getMgPurchaseOrderIitem());
        mListView.setAdapter(mPoItemAdapter);
        mPoItemAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null until setData has been called.
     */
    public MgPurchaseOrder getMgPurchaseOrder() {
        return mgPurchaseOrder;
    }
}
