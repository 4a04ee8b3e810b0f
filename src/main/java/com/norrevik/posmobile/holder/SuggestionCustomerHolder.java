/*
 * Shows one customer in a suggestion list row. newInstance inflates the row, the constructor finds
 * the two text views and sets a click on the whole row, and setElement stores the customer and
 * fills the views. A click passes back whichever customer was bound last, so a reused row reports
 * its current customer.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmCustomer;

public class SuggestionCustomerHolder extends AbsRecyleHolder {
	private TextView mName, mEmail;
	private DmCustomer mCustomer;
	private OnItemRecyle mOnItemRecyle;

	public SuggestionCustomerHolder(Context context, View itemView, OnItemRecyle onItemRecyle) {
		super(context, itemView);
		this.mOnItemRecyle = onItemRecyle;
		findViewid(getConvertView());
	}

	private void findViewid(View view) {
		mName = view.findViewById(R.id.customer_name);
		mEmail = view.findViewById(R.id.customer_email);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnItemRecyle.onItemClick(mCustomer);
			}
		});
	}

	public static SuggestionCustomerHolder newInstance(Context context, LayoutInflater inflater,
													   OnItemRecyle onItemRecyle) {

		// Inflating with a null parent attaches nothing here, and the root's layout params are not
		// resolved against a parent.
		View view = inflater.inflate(getItemLayout(), null);
		return new SuggestionCustomerHolder(context, view, onItemRecyle);
	}

	@Override
	public void setElement(Object element) {
		setData((DmCustomer) element);
	}

	private void setData(DmCustomer customer) {
		mCustomer = customer;
		mName.setText(mCustomer.getFirstName() + " " + mCustomer.getLastName());
		// getPhone turns null into an empty string, so a customer without a phone falls through to
		// showing the email.
		if (mCustomer.getPhone().length()>0)
			mEmail.setText(mCustomer.getPhone());
		else
			mEmail.setText(mCustomer.getEmail());
	}

	private static int getItemLayout() {
		return R.layout.adapter_suggestion_customer;
	}

	public interface OnItemRecyle {
		public void onItemClick(DmCustomer customer);

	}
}
