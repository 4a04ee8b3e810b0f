/*
 * Binds one item row for an input list, showing its name, stock status and image, and reports taps
 * to a listener supplied by the caller. The layout is chosen from the tablet flag at inflate time.
 * Both layouts must therefore contain the name, stockquantity, not_quantity and image views that
 * findViewd looks up. A tap passes the item from the latest setElement call to onItemChoice.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmItem;

public class InputItemRecycleHolder extends AbsRecyleHolder {
    private TextView mName, mStockQuantity;
    private View mNotQuantity;
    private SimpleDraweeView mImage;
    private DmItem mDmItem;
    private OnItemClickRycle mOnItemClickRycle;


    public InputItemRecycleHolder(Context context, View convertView, OnItemClickRycle mOnItemClickRycle) {
        super(context, convertView);
        this.mOnItemClickRycle = mOnItemClickRycle;
        findViewd(getConvertView());
    }


    /**
     * Inflates the row without a parent and hands it to the constructor, which looks up the views
     * and sets the listener.
     */
    public static InputItemRecycleHolder newInstance(Context context, LayoutInflater inflater, OnItemClickRycle mOnItemClickRycle) {
        View cnView = inflater.inflate(getItemLayout(), null);
        return new InputItemRecycleHolder(context, cnView, mOnItemClickRycle);
    }

    private static int getItemLayout() {
        if (App.getInstance().isTablet()) {
            return R.layout.adapter_item_tablet;

        }
        return R.layout.adapter_input_item;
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
                // Only onItemChoice is called. No long-click listener is set, so onItemLongChoice
                // is never reached from this holder.
                mOnItemClickRycle.onItemChoice(mDmItem);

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
        // A getIsStock value of 1 means stock is tracked. Every branch sets the text, the colour
        // and the not_quantity visibility, so a recycled row keeps nothing from its previous item.
        if (mDmItem.getIsStock() == 1) {
            if (mDmItem.getStockQuantity() > 0) {
                // Every "?" in the template is replaced by the quantity. A quantity of 12 puts
                // "12" wherever the template has "?".
                mStockQuantity.setText(stockTemplate.replace("?", "" + mDmItem.getStockQuantity()));
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                // Zero or negative stock is shown in red as out of stock, with the not_quantity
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
