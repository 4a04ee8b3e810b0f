/*
 * A two-column label-and-price row whose setElement does nothing, so callers fill it through one
 * of the setData overloads after iniHolder has inflated the layout and found both views.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class RowPriceHolder extends AbsHolder {
    private TextView mName;
    private TextView mPrice;

    public RowPriceHolder(Context context) {
        super(context);
    }


    @Override
    public void setElement(Object item) {

    }

    @Override
    public void iniHolder(int index, View convertView, ViewGroup parentView, LayoutInflater inflater) {
        View mView = inflater.inflate(getItemLayout(), null);
        mName = mView.findViewById(R.id.name);
        mPrice = mView.findViewById(R.id.price);
        setConvertView(mView);
        mView.setTag(this);

    }

    /**
     * A numeric price is formatted as currency through FormatNumberUtil before it is shown.
     */
    public void setData(String name, double price){
        mName.setText(name);
        mPrice.setText(FormatNumberUtil.formatCurrency(price));
    }
    /**
     * A text price is shown exactly as given, for values that are already formatted or are not
     * numbers.
     */
    public void setData(String name, String price){
        mName.setText(name);
        mPrice.setText(price);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_row_price;
    }
}
