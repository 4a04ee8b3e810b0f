/*
 * Shows one expense as a suggestion-list row, with its description and its amount formatted as
 * currency, and forwards taps to an OnPmExpenseClick callback. iniHolder must run before
 * setElement, because it inflates the layout, finds the two text views and registers the click
 * listener. setElement then casts the item to PmExpense and fills those views.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class PmExpenseSugestHolder extends AbsHolder {

    private TextView mName, mAmount;
    private PmExpense mPmExpense;
    private OnPmExpenseClick mOnPmExpenseClick;

    public PmExpenseSugestHolder(Context context, OnPmExpenseClick onPmExpenseClick) {
        super(context);
        mOnPmExpenseClick = onPmExpenseClick;

    }

    @Override
    public void iniHolder(int index, View convertView, ViewGroup parentView, LayoutInflater inflater) {
        View mView = inflater.inflate(getItemLayout(), null);
        // This reuses the customer suggestion layout, so the description goes into the
        // customer_name view and the amount into customer_email.
        mName = (TextView) mView.findViewById(R.id.customer_name);
        mAmount = (TextView) mView.findViewById(R.id.customer_email);

        setConvertView(mView);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes the expense bound at tap time, or null if nothing has been bound
                // yet.
                mOnPmExpenseClick.onItemClick(mPmExpense);
            }
        });
        // Tagging the view with this holder lets code that holds only the view get the holder back
        // through getTag.
        mView.setTag(this);
    }

    @Override
    public void setElement(Object item) {
        setData((PmExpense) item);
    }

    private void setData(PmExpense expense) {
        mPmExpense = expense;
        mName.setText(mPmExpense.getDescription());
        mAmount.setText(FormatNumberUtil.formatCurrency(mPmExpense.getAmount()));

    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_suggestion_customer;
    }

    public interface OnPmExpenseClick {
        void onItemClick(PmExpense item);
    }
}
