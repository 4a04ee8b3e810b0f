/*
 * Tablet cash payment entry. It reuses the parent's view and hides the system keyboard in favour
 * of an on-screen NumberKeyBoardView. It keeps the typed amount between zero and maxAmount, and
 * shows the entered amount and the rest still due in the CartandPayActivity price area. maxAmount
 * is the remaining balance when the method gives no change (getIsReturnMoney() == 0), and
 * Constants.MAX_AMOUNT otherwise. The text watcher, validRemain and initData all share mInput,
 * remainingAmount and maxAmount. Pay goes to checkRemainingAmount and Cancel to onBackPress.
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
import com.norrevik.posmobile.fragment.cartpayment.PaymentByCashFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class PaymentTabletByCashFragment extends PaymentByCashFragment {

    /**
     * The background view. Tapping it hides the number pad.
     */
    private View mRoot;

    public PaymentTabletByCashFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are found in whichever view the parent returns, so the layout from
        // getItemLayout must contain these ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        mRoot = view.findViewById(R.id.root);
        return view;
    }

    @Override
    protected void initView() {
        // Reset so that the first pad press clears the prefilled amount. Digits then start a new
        // number instead of being added to, say, a prefilled 40000.
        isUsingKey = false;
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Pad presses are ignored while the input is not focusable.
                if (mInput.isFocusable()) {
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
                    // Posted to the view's queue, so the system keyboard is hidden after the focus
                    // change has been handled, and only the number pad is left.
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
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor as usual.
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
                // Out-of-range input is pulled into range. With 40000 remaining and no change
                // allowed, typing 50000 becomes 40000, and anything below zero becomes 0.
                double inputAmount = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (inputAmount < 0) inputAmount = 0;
                else if (inputAmount > maxAmount) {
                    inputAmount = maxAmount;
                }
                // The watcher is detached while the text is rewritten, because setText would
                // otherwise call afterTextChanged again without end. It is re-added after
                // validRemain.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(inputAmount));
                validRemain();
                mInput.addTextChangedListener(this);
            }
        });

        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
        mNumberKeyBoardView.showHideKey(true);

        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRemainingAmount();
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
        if (mPaymentMethod.getIsReturnMoney() == 0) {
            // Without change, the cash taken can't exceed what is still owed.
            maxAmount = remainingAmount;
        } else {
            maxAmount = Constants.MAX_AMOUNT;
        }

        // Shows the summary for the current text. setText below also runs validRemain again
        // through the watcher whenever one is registered.
        validRemain();
        // The input is prefilled with the full remaining balance.
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
    }

    protected void validRemain() {
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + inputAmount);
        // With 40000 remaining and 25000 entered, this reads formatted 25000, then remain_of, then
        // formatted 15000. When change is allowed and 50000 is entered, the remainder shows as
        // -10000.
        String text = FormatNumberUtil.formatCurrency(inputAmount) + "  " + mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - inputAmount);
        getCartActivy().setCartPrice(text);
    }


    @Override
    protected int getItemLayout() {
        // The parent uses this to pick the tablet cash layout.
        return R.layout.fragment_tablet_payment_method_cash;
    }

    public static PaymentTabletByCashFragment newInstance(final double totalAmount, final double remainingAmount, DmPaymentMethold paymentMethold) {
        PaymentTabletByCashFragment fragment = new PaymentTabletByCashFragment();
        // The amounts and method are set straight on the instance, so call this before the
        // fragment is added. initData reads all three.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethold;
        return fragment;
    }

    /**
     * Left empty and without a super call, so no toolbar setup runs on tablets.
     */
    @Override
    protected void setupToolbar() {

    }
}
