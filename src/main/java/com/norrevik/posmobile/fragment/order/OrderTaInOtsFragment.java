/*
 * Reuses the item screen for an existing sale passed to the factory, marked as an offline order.
 * Broadcasts may finish the host activity, and on destroy an empty sale is deleted and
 * ACTION_REFRESH_ORDER_OST is broadcast.
 */
package com.norrevik.posmobile.fragment.order;

import android.content.Context;
import android.content.Intent;

import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.Log;

public class OrderTaInOtsFragment extends OrderTaFragment {

    @Override
    protected void clearCart() {
        super.clearCart();
    }

    @Override
    protected void onRecieveBroad(Context context, Intent intent) {
        // LOAD_ORDER_TA_RESET is not handled here and falls through to a reload.
        int action = intent.getIntExtra("KEY_ACTION", LOAD_DM_ITEM);
        Log.i(TAG, "Run broadcast " + action);
        if (action == LOAD_UPDATE_VIEW) {
            mCartBussiness.loadDataFromDb();
            validPriceAndQuantity();
        } else if (action == LOAD_RESET_CHANGE_ORDER) {
            mCartBussiness.clearPrinterOderCustomer();
        } else if (action == LOAD_ORDER_OTS_FINISH) {
            mActivity.finish();

        } else loadData();
    }

    @Override
    public void onDestroy() {
        // Checked before super.onDestroy, so an empty sale is removed and listeners are told to
        // refresh its order list.
        if (!mCartBussiness.isHaveOrder()) {
            Log.d(TAG, "Size destroy");
            mCartBussiness.delSale();
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_REFRESH_ORDER_OST);
            mActivity.sendBroadcast(intent);
        }

        super.onDestroy();

    }

    /**
     * The given sale is passed to the cart when onCreate runs.
     */
    public static OrderTaInOtsFragment newInstance(DmSale mDmSale) {
        OrderTaInOtsFragment fragment = new OrderTaInOtsFragment();
        fragment.mDmSale = mDmSale;
        fragment.mTypeOrder = DmItem.ORDER_OFFLINE;
        return fragment;
    }
}
