/*
 * Renders a purchase-order line as a list row showing the item name and its quantity. iniHolder
 * inflates the layout and caches the name, price, quantity, discount and image views, so it must
 * run before setElement. setElement casts the item to MgPurchaseOrderItem and fills those views.
 * The price view is hidden on every bind.
 */
package com.norrevik.posmobile.holder;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class PurchaseOrderItemHolder extends AbsHolder {
    private TextView mName;
    private TextView mPrice;
    private TextView mSupPrice;
    private MgPurchaseOrderItem mgPurchaseOrderItem;
    private AppCompatActivity mAppCompatActivity;
    private SimpleDraweeView mImage;
    private TextView mQuantity;
    /**
     * The Activity is cast to AppCompatActivity, so passing any other kind of Activity throws
     * ClassCastException.
     */
    public PurchaseOrderItemHolder(Activity context) {
        super(context);
        mAppCompatActivity = (AppCompatActivity) context;
    }


    @Override
    public void iniHolder(int index, View convertView, ViewGroup parentView, LayoutInflater inflater) {
        View mView = inflater.inflate(getItemLayout(), null);


        mName = (TextView) mView.findViewById(R.id.name);
        mPrice = (TextView) mView.findViewById(R.id.price);
        mQuantity = (TextView) mView.findViewById(R.id.count_cart);
        mSupPrice = (TextView) mView.findViewById(R.id.discount);
        mImage = (SimpleDraweeView) mView.findViewById(R.id.image);


        setConvertView(mView);
        mView.setTag(this);
    }

    @Override
    public void setElement(Object item) {
        setData((MgPurchaseOrderItem) item);
    }

    private void setData(MgPurchaseOrderItem item) {
        mgPurchaseOrderItem = item;
        mName.setText(mgPurchaseOrderItem.getItemName());
        mPrice.setText(FormatNumberUtil.formatCurrency(mgPurchaseOrderItem.getQuantity()));
        // Appending "" turns the numeric quantity into text, so a quantity of 3 is shown as "3".
        mQuantity.setText(mgPurchaseOrderItem.getQuantity() + "");
        // The price view stays hidden for every purchase-order row, whatever text was set on it.
        mPrice.setVisibility(View.GONE);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_po_item;
    }


}
