/*
 * Shows one customer suggestion row with the full name and a contact line, and a tap reports the
 * bound customer through OnCustomerClick. iniHolder inflates a new view on each call and does not
 * reuse the convertView it is given.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmCustomer;

public class CustomerHolder extends AbsHolder {

    private TextView mEmail, mName;
    private DmCustomer mCustomer;
    private OnCustomerClick mOnCustomerClick;

    public CustomerHolder(Context context, OnCustomerClick onCustomerClick) {
        super(context);
        this.mOnCustomerClick = onCustomerClick;
    }


    @Override
    public void iniHolder(int index, View convertView, ViewGroup viewGroup, LayoutInflater inflater) {
        View _ConvertView = inflater.inflate(getItemLayout(), null);
        mName = (TextView) _ConvertView.findViewById(R.id.customer_name);
        mEmail = (TextView) _ConvertView.findViewById(R.id.customer_email);
        setConvertView(_ConvertView);
        _ConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the customer from the most recent setData.
                mOnCustomerClick.onItemClick(mCustomer);
            }
        });
        _ConvertView.setTag(this);

    }

    @Override
    public void setElement(Object object) {
        setData((DmCustomer) object);
    }

    private void setData(DmCustomer dmCustomer) {
        mCustomer = dmCustomer;
        mName.setText(mCustomer.getFirstName() + " " + mCustomer.getLastName());
        // A non-empty phone number is preferred; otherwise the email is shown. getPhone must not
        // be null here.
        if (mCustomer.getPhone().length() > 0)
            mEmail.setText(mCustomer.getPhone());
        else mEmail.setText(mCustomer.getEmail());

    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_suggestion_customer;
    }

    public interface OnCustomerClick {

        public void onItemClick(DmCustomer dmCustomer);

    }
}
