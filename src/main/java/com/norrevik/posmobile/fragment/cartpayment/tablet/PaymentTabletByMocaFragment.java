/*
 * Tablet screen for entering the amount paid through one payment method, using an on-screen number
 * pad instead of the system keyboard. onCreateView binds the bottom bar and the pay and cancel
 * buttons. initView wires the pad, the amount field and the buttons, and initData sets the amount
 * cap and the first amount. Every edit of mInput is clamped to 0..maxAmount and echoed into the
 * cart activity's price label by validRemain. After a 500 ms pause in typing, each edit also
 * triggers the inherited mRunUpdateQr runnable. Pay calls chargeCheckResult and cancel calls
 * onBackPress.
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
import com.norrevik.posmobile.fragment.cartpayment.PaymentByMocaFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class PaymentTabletByMocaFragment extends PaymentByMocaFragment {

    /**
     * Empty public constructor, because Android instantiates fragments through it; callers use
     * newInstance, which also fills in the amounts and the payment method.
     */
    public PaymentTabletByMocaFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No options menu and no retained instance, so a configuration change destroys and
        // rebuilds the fragment.
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view and the tablet-only controls are then looked up in it;
        // initView dereferences mbtnPay and mbtnCancel and the pad callbacks dereference mBottom,
        // so these ids must exist in the inflated layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    protected void initView() {
        // Pad digits reach mInput only while it is focusable; the touch listener below is what
        // sets it focusable.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mInput.isFocusable())
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
            }
        });
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus swaps the system keyboard for the pad, and losing focus hides the
                // pad; the keyboard hide is posted so it runs after the focus change has been
                // handled.
                if (hasFocus) {
                    mInput.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(mInput, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setShow();
                } else mNumberKeyBoardView.setHide();
            }
        });
        mInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText itself, so it still takes focus
                // and places the cursor; the posted work then hides the system keyboard, makes the
                // field focusable and shows the pad.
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
                double curPri = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                // Clamp the parsed value into 0..maxAmount; with maxAmount 200000, an entry of
                // 250000 becomes 200000 and -5 becomes 0.
                if (curPri < 0) curPri = 0;
                else if (curPri > maxAmount) curPri = maxAmount;
                // The watcher is detached while the clamped text is written back, because setText
                // would otherwise call afterTextChanged again and loop without end.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(curPri));
                validRemain();
                mInput.addTextChangedListener(this);
                // Debounce: each edit cancels the pending mRunUpdateQr and reschedules it 500 ms
                // later, so edits at 0, 200 and 400 ms make it run once, at about 900 ms.
                mInput.removeCallbacks(mRunUpdateQr);
                mInput.postDelayed(mRunUpdateQr, 500);
            }
        });
        // Tapping the QR wrapper dismisses the number pad.
        mWrap_Qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // While the pad is shown, the bottom bar with the pay and cancel buttons is
                // removed from the layout; it comes back when the pad hides.
                mBottom.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                mBottom.setVisibility(View.VISIBLE);
            }
        });
        mNumberKeyBoardView.showHideKey(true);
        // The pad starts hidden until mInput gains focus or is touched.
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

    /**
     * No toolbar setup is done on tablet, so the superclass hook is overridden with nothing.
     */
    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initData() {
        // When getIsReturnMoney is 0, the entry cannot exceed remainingAmount; otherwise it may go
        // up to Constants.MAX_AMOUNT, so the amount paid can be larger than what is owed.
        if (mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else
            maxAmount = Constants.MAX_AMOUNT;
        // validRemain reads mInput as it is before the next line fills it; the text watcher, if
        // already registered, refreshes the label again after setText.
        validRemain();
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    private void validRemain() {
        double priceInput = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + priceInput);
        // The label is the entered amount, then the remain_of text, then remainingAmount minus
        // that amount. With 200000 remaining and 50000 entered, 150000 shows as the remainder; an
        // entry above the remaining amount, allowed when money is returned, gives a negative
        // remainder.
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(priceInput) + "  " +
                mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - priceInput));
    }

    /**
     * Init fragment
     */
    public static PaymentTabletByMocaFragment newInstance(double totalAmount,
                                                         double remainingAmount, DmPaymentMethold mPaymentMethod, PosConfig posConfig) {
        // The arguments are assigned straight into inherited fields rather than passed in a
        // Bundle.
        PaymentTabletByMocaFragment fragment = new PaymentTabletByMocaFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = mPaymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        // Resource id handed to the superclass as this fragment's layout.
        return R.layout.fragment_tablet_payment_method_moca;
    }
}
