package com.norrevik.posmobile.activities.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.SaleDetailOfflineActivity;
import com.norrevik.posmobile.util.Log;

/**
 * Tablet form of the offline sale detail screen that adds cart controls: clear cart, custom sale
 * and a quantity label. The controls are found inside the cart_control view after super.onCreate.
 * Each button forwards to the superclass's mOnItemQuerySearchFragment when it is set.
 */
public class SaleDetailOfflineTabletActivity extends SaleDetailOfflineActivity {

	protected View mCartControl;
	private TextView mQuantity;
	private View mClearCart,mCreateCustomeSale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCartControl = findViewById(R.id.cart_control);
		mQuantity = (TextView) mCartControl.findViewById(R.id.cart_quantity);
		mClearCart = mCartControl.findViewById(R.id.clear_cart_button);
		mCreateCustomeSale = mCartControl.findViewById(R.id.create_custome_sale);

		mClearCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment field is read at click time, so a fragment attached later is used.
				// When it is null, the tap only logs.
				Log.d(TAG, "Clearcart " + mOnItemQuerySearchFragment);
				if (mOnItemQuerySearchFragment != null) {
					mOnItemQuerySearchFragment.onQueryClearCart();
				}
			}
		});

		mCreateCustomeSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "createcustomeSale " + mOnItemQuerySearchFragment);
				if (mOnItemQuerySearchFragment != null) {
					mOnItemQuerySearchFragment.onCreateCustomeSale();
				}
			}
		});
	}

	/**
	 * Shows the cart count given as text. mQuantity is set in onCreate, so calls before that would
	 * fail.
	 */
	public void setCartQuantity(String s) {
		mQuantity.setText(s);
	}


	@Override
	protected void onPause() {
		// Only logs the pause, then follows the normal lifecycle.
		Log.i(TAG, "============ON_PAUSE==========");
		super.onPause();
	}

	@Override
	protected int getItemLayout() {
		return R.layout.activity_sale_details_tablet;
	}
}
