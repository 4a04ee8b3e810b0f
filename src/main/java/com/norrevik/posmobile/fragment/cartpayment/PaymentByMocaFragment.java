/*
 * A QR-code payment screen. The cashier enters an amount on an on-screen number pad. That amount,
 * the configured merchant id and the sale's transaction id are encoded into a QR bitmap, which is
 * rebuilt half a second after typing stops. The confirm menu item asks the server for the charge
 * status by payment method id and transaction id. On success, the charged total from the response,
 * not the typed amount, is subtracted from the remaining balance and passed to checkReaminAmout in
 * the base class. The lifecycle order is setupToolbar, initView, initData, then the first QR
 * build, and onDestroy cancels requests under the tag TAG_CHECK_CHARGE.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class PaymentByMocaFragment extends BasePaymentFragment {

	/**
	 * Width and height in pixels of the generated QR bitmap.
	 */
	protected static final int SIZE_QR_CODE = 250;
	protected SimpleDraweeView mImage;
	protected TextView mPaymentName;
	protected EditText mInput;
	protected DmPaymentMethold mPaymentMethod;
	protected TextView mCartPrice, mCurrentcy;
	protected ImageView mQrCode;
	protected View mWrap_Qr;
	/**
	 * A single shared instance, so removeCallbacks can cancel a pending rebuild before a new one
	 * is posted.
	 */
	protected Runnable mRunUpdateQr = new Runnable() {
		@Override
		public void run() {
			initQrCodeView();
		}
	};

	/**
	 * posConfig has to be set here because getQrcodeString reads the merchant id from it.
	 */
	public static PaymentByMocaFragment newInstance(double totalAmount, double remainAmount, DmPaymentMethold paymentMethod, PosConfig posConfig) {
		PaymentByMocaFragment fragment = new PaymentByMocaFragment();
		fragment.totalAmount = totalAmount;
		fragment.remainingAmount = remainAmount;
		fragment.mPaymentMethod = paymentMethod;
		fragment.posConfig = posConfig;
		return fragment;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.fragment_payment_method_moca;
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
		mNumberKeyBoardView = new NumberKeyBoardView(rootView.findViewById(R.id.number_keyboard));
		mInput = rootView.findViewById(R.id.amount);
		mImage = rootView.findViewById(R.id.payment_method_image);
		mPaymentName = rootView.findViewById(R.id.payment_method_name);
		mQrCode = rootView.findViewById(R.id.qr_code);
		mWrap_Qr = rootView.findViewById(R.id.wrap_qr_code);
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
		// Builds the QR for the amount that initData prefilled; that prefill also posted
		// mRunUpdateQr through the watcher, so the code is built again 500 ms later.
		initQrCodeView();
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
		if (item.getItemId() == android.R.id.home) {
			onBackPress();
		} else if (item.getItemId() == R.id.check) {
			chargeCheckResult();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The charged amount comes from the server response, so the balance reflects what was actually
	 * paid rather than the text in mInput.
	 */
	protected void checkRemainingAmount(double chargedAmount) {
		paymentAmount = chargedAmount;
		checkReaminAmout(mPaymentMethod, remainingAmount - paymentAmount);
	}

	protected void initView() {
		mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
			@Override
			public void OnCallNumberKeyboard(int number) {
				if (mInput.isFocusable()) {
					mNumberKeyBoardView.processKeyNumber(mInput, number);
				}
			}
		});
		// The pad starts hidden and appears only once the input gains focus or is touched.
		mNumberKeyBoardView.setHide();
		mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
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
				return false;
			}
		});

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				double amount = FormatNumberUtil.getDecimalNumberFromString(s.toString());
				if (amount < 0) {
					amount = 0;
				} else if (amount > maxAmount) {
					amount = maxAmount;
				}
				mInput.removeTextChangedListener(this);
				mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(amount));
				mInput.addTextChangedListener(this);
				// Regenerate the QR code once typing pauses
				mInput.removeCallbacks(mRunUpdateQr);
				mInput.postDelayed(mRunUpdateQr, 500);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// Tapping the area around the QR code hides the number pad.
		mWrap_Qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNumberKeyBoardView.setHide();
			}
		});
	}

	protected void initQrCodeView() {
		mQrCode.setImageBitmap(Utilities.encodeToQrCode(getQrcodeString(), SIZE_QR_CODE, SIZE_QR_CODE));
	}

	protected String getQrcodeString() {
		double amount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
		// The cast to long drops any fraction, so 12.75 is encoded as a=12, giving
		// merchantId?a=12&oid=<tranid>.
		return posConfig.getMocaMerchantId() + "?a=" + (long) amount + "&oid=" + getCartActivy().getmDmSale().getTranid();
	}

	protected void chargeCheckResult() {
		// The dialog is cancelable (last argument true) and is dismissed in chargeResult on both
		// the response path and the error path.
		dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
		// The transaction id is concatenated with an empty string to turn it into the String the
		// request takes.
		rest.chargeCheckResult(mPaymentMethod.getId(), (getCartActivy().getmDmSale().getTranid()) + "", new Response.Listener<RestChargeCheckResult>() {
			@Override
			public void onResponse(RestChargeCheckResult response) {
				chargeResult(response.getData());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley error is passed on as null, which chargeResult reports as a network
				// error.
				chargeResult(null);
			}
		});
	}

	protected void chargeResult(ChargeRespone data) {
		if (data != null) {
			// Only SUCCESS moves the payment forward. NOT_EXIST and FAIL report failure, the
			// latter with the server's message, while PENDING and any unknown state ask the
			// cashier to wait, and the check can be pressed again.
			switch (data.getStates()) {
				case "SUCCESS":
					ToastUtil.makeText(mActivity, R.string.moca_payment_scc);
					checkRemainingAmount(data.getChargeMocaInfo().getTotalAmount());
					break;
				case "NOT_EXIST":
					ToastUtil.makeText(mActivity, R.string.payment_not_successful);
					break;
				case "FAIL":
					String message = mActivity.getString(R.string.payment_not_successful) + ": " + data.getResponseMessage();
					ToastUtil.makeText(mActivity, message);
					break;
				case "PENDING":
					ToastUtil.makeText(mActivity, R.string.processing_please_wait);
					break;
				default:
					ToastUtil.makeText(mActivity, R.string.processing_please_wait);
					break;
			}
		} else {
			ToastUtil.makeText(mActivity, R.string.error_network);
		}
		// Reached on every branch, after the toast has been shown.
		dialog.dismiss();
	}

	protected void initData() {

		// Same cap rule as the cash screen: the remaining amount when getIsReturnMoney is 0,
		// otherwise Constants.MAX_AMOUNT.
		if (mPaymentMethod.getIsReturnMoney() == 0) {
			maxAmount = remainingAmount;
		} else {
			maxAmount = Constants.MAX_AMOUNT;
		}
		mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount) + " " + mActivity.getString(R.string.remain_of));
		mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
		mPaymentName.setText(mPaymentMethod.getName());
		mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
	}

	protected void setupToolbar() {
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onDestroy() {
		// Requests queued under this tag are dropped before the fragment is torn down.
		App.getInstance().cancelPendingRequests("TAG_CHECK_CHARGE");
		super.onDestroy();
	}
}
