/*
 * Binds one item for a point-exchange list: its name, stock status, point value and image.
 * iniHolder inflates the row and looks up the views, and setElement fills them for each item.
 * Stock display has three cases: tracked with a positive quantity, tracked with zero or less, and
 * not tracked.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmItem;

public class ItemExChangeHolder extends AbsHolder {
    private TextView mName, mStockQuantity, mPoint;
    private View mNotQuantity;
    private SimpleDraweeView mImage;
    private DmItem mDmItem;
    private int mTypeOrder = DmItem.ORDER_OFFLINE;


    public ItemExChangeHolder(Context mContext, int mTypeOrder) {
        super(mContext);
        this.mTypeOrder = mTypeOrder;
    }

    @Override
    public void iniHolder(int p, View convertView, ViewGroup parent, LayoutInflater mLayoutInflater) {
        // A new row is inflated on every call, whatever convertView was passed in.
        convertView = mLayoutInflater.inflate(getItemLayout(), null);
        mName = convertView.findViewById(R.id.name);
        mStockQuantity = convertView.findViewById(R.id.stockquantity);
        mNotQuantity = convertView.findViewById(R.id.not_quantity);
        mImage = convertView.findViewById(R.id.image);
        mPoint = convertView.findViewById(R.id.point);
        setConvertView(convertView);
        // The tag lets a reused view give back this holder.
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object o) {
        setData((DmItem) o);
    }

    private void setData(DmItem dmItem) {
        mDmItem = dmItem;
        mName.setText(mDmItem.getItemName());
        String stockTemplate = mResources.getString(R.string.text_stock_quantity);
        // A getIsStock value of 1 marks tracked stock. Each branch resets the colour and the
        // marker visibility so that reused rows show only the current item.
        if (mDmItem.getIsStock() == 1) {
            if (mDmItem.getStockQuantity() > 0) {
                // Each "?" in the template becomes the quantity. For 5 in stock, every "?" reads
                // "5".
                mStockQuantity.setText(stockTemplate.replace("?", "" + mDmItem.getStockQuantity()));
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_red));
                mNotQuantity.setVisibility(View.VISIBLE);
                mStockQuantity.setText(R.string.text_out_stock_quantity);
            }
        } else {
            mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
            mNotQuantity.setVisibility(View.GONE);
            mStockQuantity.setText(R.string.no_stock_quantity);
        }
        // The cast to long drops any fractional part of the point value, so 12.9 is shown as 12.
        mPoint.setText(mResources.getString(R.string.diemso) + ": " + (long) mDmItem.getPoint());

        mImageloader.setImageFresco(mDmItem.getItemImage(), mImage);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_exchange;
    }
}
