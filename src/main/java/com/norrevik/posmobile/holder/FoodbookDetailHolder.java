/*
 * Fills one cart-style row from an OrderInfo. iniHolder inflates the item layout, caches its text
 * views and tags the row with this holder, so it must run before setElement. setElement casts its
 * argument and writes the name, discounted price, quantity and note into those views. When the
 * order carries a discount, the pre-discount price is shown next to it, struck through. The note
 * view is hidden when the note is empty.
 */
package com.norrevik.posmobile.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.OrderInfo;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class FoodbookDetailHolder extends AbsHolder {

    private TextView mName;
    private TextView mPrice;
    private TextView mQuantity;
    private TextView mSupPrice;
    private TextView mNote;
    private OrderInfo mOrderInfo;


    public FoodbookDetailHolder(Context context) {
        super(context);
    }


    @Override
    public void iniHolder(int pos, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        @SuppressLint("InflateParams") View view = mInflater.inflate(getItemLayout(), null);
        mName = view.findViewById(R.id.name);
        mPrice = view.findViewById(R.id.price);
        mQuantity = view.findViewById(R.id.count_cart);
        mSupPrice = view.findViewById(R.id.discount);
        mNote = view.findViewById(R.id.note);
        setConvertView(view);
        view.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        setData((OrderInfo) object);
    }

    private void setData(OrderInfo object) {
        mOrderInfo = object;
        mName.setText(mOrderInfo.getItemName());
        mPrice.setText(FormatNumberUtil.formatCurrency(mOrderInfo.getByDiscountPrice()));
        mQuantity.setText(mOrderInfo.getQuantity() + "");
        // Any non-zero discount, including a negative one, shows the extra price line. That line
        // is byDiscountPrice plus discountAmount, so 80 with a discount of 20 shows 100 struck
        // through.
        if (mOrderInfo.getDiscountAmount() != 0) {
            mSupPrice.setVisibility(View.VISIBLE);
            mPrice.setText(FormatNumberUtil.formatCurrency(mOrderInfo.getByDiscountPrice()));
            mSupPrice.setText(FormatNumberUtil.formatCurrency(mOrderInfo.getByDiscountPrice() + mOrderInfo.getDiscountAmount()));
            mSupPrice.setPaintFlags(mSupPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // The strike-through flag is left set here; the view is only hidden.
            mSupPrice.setVisibility(View.GONE);
        }
        mNote.setText(mOrderInfo.getmNote());
        if(TextUtils.isEmpty(mOrderInfo.getmNote())){
            mNote.setVisibility(View.GONE);
        }else {
            mNote.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_item_in_cart;
    }
}
