/*
 * A payment screen where the cashier keys in a cash amount on an on-screen number pad instead of
 * the system keyboard. The fragment is created through newInstance with the totals and payment
 * method. onCreateView binds the views, and onActivityCreated then runs setupToolbar, initView and
 * initData in that order, so the amount watcher is in place before initData prefills the input and
 * clamps it against maxAmount. The confirm menu item, or the activity's auto-summary flag, parses
 * the entered amount and passes the balance left over to checkReaminAmout in the base class.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class PaymentByCashFragment extends BasePaymentFragment {

	protected SimpleDraweeView mImage;
	protected TextView mPaymentName;
	protected EditText mInput;
	protected DmPaymentMethold mPaymentMethod;
	protected TextView mCartPrice, mCurrentcy;
	/**
	 * Stays false until the first number-pad key press after initView, which is when the prefilled
	 * amount gets cleared.
	 */
	protected boolean isUsingKey = false;

	/**
	 * Fields are set directly and no arguments bundle is used; setRetainInstance(true) in onCreate
	 * keeps this same instance across configuration changes, so the values survive those.
	 */
	public static PaymentByCashFragment newInstance(double totalAmount, double remainAmount, DmPaymentMethold paymentMethod) {
		PaymentByCashFragment fragment = new PaymentByCashFragment();
		fragment.totalAmount = totalAmount;
		fragment.remainingAmount = remainAmount;
		fragment.mPaymentMethod = paymentMethod;
		return fragment;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.fragment_payment_method_cash;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getItemLayout(), null);
		toolbar = rootView.findViewById(R.id.toolbar);
		mCartPrice = rootView.findViewById(R.id.cart_total_label);
		// The number-pad wrapper is created here so that initView can attach its key callback.
		mNumberKeyBoardView = new NumberKeyBoardView(rootView.findViewById(R.id.number_keyboard));
		mInput = rootView.findViewById(R.id.amount);
		mImage = rootView.findViewById(R.id.payment_method_image);
		mPaymentName = rootView.findViewById(R.id.payment_method_name);
		mCurrentcy = rootView.findViewById(R.id.currency);
		mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupToolbar();
		initView();
		initData();
		// Runs after initData, so with auto-summary on, the prefilled remaining amount is
		// submitted at once without any key press.
		checkAutoSumary();
	}

	private void checkAutoSumary() {
		if (getCartActivy().ismAutoSumary()) {
			checkRemainingAmount();
		}
	}

	@Override
	public CartandPayActivity getCartActivy() {
		return (CartandPayActivity) mActivity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_payment_flow, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of the super call is returned whichever item was handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPress();
		} else if (item.getItemId() == R.id.check) {
			checkRemainingAmount();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void checkRemainingAmount() {
		// If parsing throws, the exception is only printed and paymentAmount keeps whatever value
		// it already held.
		try {
			String inputText = mInput.getText().toString();
			paymentAmount = FormatNumberUtil.getDecimalNumberFromString(inputText);
			Log.d(TAG, "TEMp " + inputText + "/ "+paymentAmount);
		} catch (Exception e ){
			e.printStackTrace();
		}
		// Example: remainingAmount 100 with 60 entered gives 40, which checkReaminAmout receives
		// together with the method.
		double remaining = remainingAmount - paymentAmount;
		Log.d(TAG, "Amount " + paymentAmount + "/ "+ totalAmount+ "/ "+ remainingAmount);
		checkReaminAmout(mPaymentMethod, remaining);
	}

	protected void initView() {
		isUsingKey = false;
		mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
			@Override
			public void OnCallNumberKeyboard(int number) {
				// Keys are ignored until the input has been made focusable, which the touch
				// listener does.
				if (mInput.isFocusable()) {
					// The first key press replaces the prefilled amount
					if (!isUsingKey) {
						isUsingKey = true;
						mInput.setText("");
					}
					mNumberKeyBoardView.processKeyNumber(mInput, number);
				}
			}
		});
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Posting runs the hide on a later pass of the UI thread, after the focus
					// change has settled, and the number pad is shown in place of the soft
					// keyboard.
					mInput.post(new Runnable() {
						@Override
						public void run() {
							Utilities.hideKeyboard(mInput, mActivity);
						}
					});
					mNumberKeyBoardView.setShow();
				} else {
					mNumberKeyBoardView.setHide();
				}
			}
		});
		mInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mInput.post(new Runnable() {
					@Override
					public void run() {
						Utilities.hideKeyboard(mInput, mActivity);
						mInput.setFocusable(true);
						mNumberKeyBoardView.setShow();
					}
				});
				// Returning false leaves the touch to the EditText itself, so it still takes focus
				// and places the cursor.
				return false;
			}
		});

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: with maxAmount 100, typing 150 rewrites the text to 100, and a negative
				// value becomes 0.
				double amount = FormatNumberUtil.getDecimalNumberFromString(s.toString());
				if (amount < 0) {
					amount = 0;
				} else if (amount > maxAmount) {
					amount = maxAmount;
				}
				// The watcher is detached while the clamped text is written back; otherwise
				// setText would call afterTextChanged again from inside itself.
				mInput.removeTextChangedListener(this);
				mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(amount));
				mInput.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

	}

	protected void initData() {
		// When getIsReturnMoney is 0, the entry cannot exceed the remaining amount; otherwise the
		// cap is Constants.MAX_AMOUNT, so more than the balance can be entered.
		if (mPaymentMethod.getIsReturnMoney() == 0) {
			maxAmount = remainingAmount;
		} else {
			maxAmount = Constants.MAX_AMOUNT;
		}
		mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount) + "  " + mActivity.getString(R.string.remain_of));
		// The prefill goes through the watcher, using the maxAmount set just above.
		mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
		mPaymentName.setText(mPaymentMethod.getName());
		mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
	}

	protected void setupToolbar() {
		mActivity.setSupportActionBar(toolbar);
		// setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
		// here.
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
