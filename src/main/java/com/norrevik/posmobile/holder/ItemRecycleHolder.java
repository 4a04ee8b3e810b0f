/*
 * Binds one item into a recycler row that always uses the tablet item layout, showing its name,
 * stock status and image. The constructor sets the click and long-click listeners once. Each
 * listener passes the item from the latest setElement call to the matching listener method. Stock
 * display has three cases: tracked with a positive quantity, tracked with zero or less, and not
 * tracked.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmItem;

public class ItemRecycleHolder extends AbsRecyleHolder {
    private TextView mName, mStockQuantity;
    private View mNotQuantity;
    private SimpleDraweeView mImage;
    private DmItem mDmItem;
    private int mTypeOrder = DmItem.ORDER_OFFLINE;
    private OnItemClickRycle mOnItemClickRycle;


    public ItemRecycleHolder(Context context, int mTypeOrder, View convertView, OnItemClickRycle mOnItemClickRycle) {
        super(context, convertView);
        this.mTypeOrder = mTypeOrder;
        this.mOnItemClickRycle = mOnItemClickRycle;
        findViewd(getConvertView());
    }


    public static ItemRecycleHolder newInstance(Context context, LayoutInflater inflater, int mTypeOrder, OnItemClickRycle mOnItemClickRycle) {
        View cnView = inflater.inflate(getItemLayout(), null);
        return new ItemRecycleHolder(context, mTypeOrder, cnView, mOnItemClickRycle);
    }

    /**
     * Unlike the input and purchase-order holders, the layout here does not depend on the tablet
     * flag.
     */
    private static int getItemLayout() {
        return R.layout.adapter_item_tablet;
    }


    private void findViewd(View view) {
        mName = view.findViewById(R.id.name);
        mStockQuantity = view.findViewById(R.id.stockquantity);
        mNotQuantity = view.findViewById(R.id.not_quantity);
        mImage = view.findViewById(R.id.image);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap passes the item bound last to onItemChoice. Binding must happen before the
                // row can be tapped.
                mOnItemClickRycle.onItemChoice(mDmItem);

            }
        });
        getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickRycle.onItemLongChoice(mDmItem);
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((DmItem) object);
    }

    private void setData(DmItem dmItem) {
        mDmItem = dmItem;
        mName.setText(mDmItem.getItemName());
        String stockTemplate = mResources.getString(R.string.text_stock_quantity);
        // Every branch resets the text, the colour and the marker visibility, so a recycled row
        // shows only the current item's state.
        if (mDmItem.getIsStock() == 1) {
            if (mDmItem.getStockQuantity() > 0) {
                // Each "?" in the template is replaced by the quantity. A quantity of 7 shows "7"
                // in its place.
                mStockQuantity.setText(stockTemplate.replace("?", "" + mDmItem.getStockQuantity()));
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                // A zero or negative quantity shows as out of stock in red, with the not_quantity
                // marker visible.
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_red));
                mNotQuantity.setVisibility(View.VISIBLE);
                mStockQuantity.setText(R.string.text_out_stock_quantity);
            }
        } else {
            mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
            mNotQuantity.setVisibility(View.GONE);
            mStockQuantity.setText(R.string.no_stock_quantity);
        }

        mImageloader.setImageFresco(mDmItem.getItemImage(), mImage);
    }

    public interface OnItemClickRycle {
        void onItemLongChoice(DmItem dmItem);

        void onItemChoice(DmItem dmItem);
    }
}
