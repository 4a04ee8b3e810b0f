/*
 * Binds one payment method into a recycler row and reports taps on that row to the callback given
 * at construction. newInstance inflates the row layout and builds the holder, whose constructor
 * looks up the name and image views and attaches a single click listener. setElement stores the
 * bound method and fills the views, so a later tap passes whichever method was bound most
 * recently.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmPaymentMethold;

public class PayMetholdHolder extends AbsRecyleHolder {

    private SimpleDraweeView mImage;
    private TextView mName;
    private DmPaymentMethold mDmPaymentMethold;
    private OnItemRecyle mOnItemRecyle;

    public PayMetholdHolder(Context context, View convertView, OnItemRecyle mOnItemRecyle) {
        super(context, convertView);
        this.mOnItemRecyle = mOnItemRecyle;
        findViewid(getConvertView());
    }

    /**
     * The listener reads mDmPaymentMethold when the tap happens, not when it is registered, so a
     * reused row reports its current item; a tap before any setElement passes null.
     */
    private void findViewid(View view) {
        mName = view.findViewById(R.id.name);
        mImage = view.findViewById(R.id.image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemRecyle.onItemClick(mDmPaymentMethold);
            }
        });
    }

    /**
     * With a null parent the inflated root's layout params are not resolved against a parent view.
     */
    public static PayMetholdHolder newInstance(Context context, LayoutInflater inflater, OnItemRecyle onItemRecyle) {
        View convertView = inflater.inflate(getItemLayout(), null);
        return new PayMetholdHolder(context, convertView, onItemRecyle);
    }

    @Override
    public void setElement(Object item) {
        setData((DmPaymentMethold) item);
    }

    private void setData(DmPaymentMethold paymentMethold) {
        mDmPaymentMethold = paymentMethold;
        mName.setText(mDmPaymentMethold.getDescription());
        // The image goes through the inherited mImageloader into the Fresco view, and the name
        // view shows the method's description.
        mImageloader.setImageFresco(mDmPaymentMethold.getImage(), mImage);
    }

    private static int getItemLayout() {
        return R.layout.adapter_payment_methold;
    }

    /**
     * Callback that receives the payment method of the tapped row.
     */
    public interface OnItemRecyle {
        void onItemClick(DmPaymentMethold paymentMethold);

    }
}
