/*
 * Tablet layout for paying with one payment method that shows a QR code for the typed amount.
 * initView wires the on-screen number pad to the amount field and hides the system keyboard when
 * the field gains focus or is touched. Each edit is clamped between zero and maxAmount,
 * validRemain updates the remain text on the cart activity, and a QR refresh is scheduled.
 * initData sets maxAmount, pre-fills the remaining amount and shows the method's name and image.
 * Pay calls chargeCheckResult and cancel goes back.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.fragment.cartpayment.PaymentByTypeTwoFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class PaymentTabletByTypeTwoFragment extends PaymentByTypeTwoFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bottom bar, pay and cancel ids must exist in the view super inflates.
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);

        return view;
    }

    @Override
    protected void initView() {
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int num) {
                // Digits reach the amount field only while it is focusable.
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, num);
                }
            }
        });
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Posting hideKeyboard runs it after the current focus event, and the custom pad
                // takes the system keyboard's place. Losing focus hides the pad.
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
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Returns false so the field still handles the touch itself. The posted code makes
                // the field focusable again, because the number pad callback ignores input while
                // it is not, and it shows the pad.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With maxAmount 120000, typing 150000 is rewritten as 120000 and a negative value
                // becomes 0.
                double inputAmount = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (inputAmount < 0)
                    inputAmount = 0;
                else if (inputAmount > maxAmount)
                    inputAmount = maxAmount;

                // Detach while reformatting so the watcher doesn't react to its own change
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(inputAmount));
                // Runs on the clamped text, so the displayed remainder matches the field.
                validRemain();
                mInput.addTextChangedListener(this);
                // Debounce the QR refresh while the amount is being typed
                mInput.removeCallbacks(mRunUpdateQr);
                mInput.postDelayed(mRunUpdateQr, 500);
            }
        });

        mWrap_Qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the QR area hides the number pad.
                mNumberKeyBoardView.setHide();
            }
        });

        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // The pad and the bottom bar with pay and cancel are never shown together.
                mBottom.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                mBottom.setVisibility(View.VISIBLE);
            }
        });
        // Turns the pad's keys on, then starts with the pad hidden.
        mNumberKeyBoardView.showHideKey(true);
        mNumberKeyBoardView.setHide();
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeCheckResult();
            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }

    @Override
    protected void initData() {
        // Methods that can return change accept more than the remaining amount
        if (mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else
            maxAmount = Constants.MAX_AMOUNT;
        // This reads mInput before the pre-fill. If the watcher is attached, the setText below
        // clamps the value, calls validRemain again and schedules a QR refresh.
        validRemain();
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(),mImage);
    }

    /**
     * Shows the amount, the remain_of label and remainingAmount minus the amount. The difference
     * is negative when a method that allows change accepts more than remains.
     */
    private void validRemain() {
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + inputAmount);
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(inputAmount) + "  " + mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - inputAmount));
    }

    /**
     * Assigns the values straight to the new instance's fields, which initData reads later.
     */
    public static PaymentTabletByTypeTwoFragment newInstance(double totalAmount, double remainingAmount, DmPaymentMethold paymentMethod, PosConfig posConfig) {
        PaymentTabletByTypeTwoFragment fragment = new PaymentTabletByTypeTwoFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_moca;
    }

    @Override
    protected void setupToolbar() {

    }
}
