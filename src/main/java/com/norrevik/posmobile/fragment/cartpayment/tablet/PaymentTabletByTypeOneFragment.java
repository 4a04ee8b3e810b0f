/*
 * Tablet layout for paying with one payment method by typed amount. onCreateView looks up the
 * bottom bar, pay and cancel buttons and root view; initView needs these, so it must run after
 * onCreateView. Each edit of the amount is clamped between zero and maxAmount, and validRemain
 * then shows the amount and what is left on the cart activity. initData sets maxAmount and fills
 * in the remaining amount, the method's name and image, and the code held by the cart activity.
 * Pay calls chargeByMomo and cancel goes back.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.fragment.cartpayment.PaymentByTypeOneFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

public class PaymentTabletByTypeOneFragment extends PaymentByTypeOneFragment {

    /**
     * Tapping this container hides the number pad.
     */
    private View mRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The lookups run on the view returned by super, so these ids must exist in the layout it
        // inflates.
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        mRoot = view.findViewById(R.id.root);

        return view;
    }

    @Override
    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initScanBarcodeFragment();
            }
        });

        // The two code fields get keyboard handling and the amount field gets number pad handling.
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForKeyboardEditText(mPromotionCode);
        setListenerForNumberpadEditText(mInput);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int num) {
                // Key presses reach the amount field only while it is focusable, so a
                // non-focusable field ignores the pad.
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, num);
                }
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
                // Clamp to the allowed range, for example with maxAmount 120000, typing 150000 is
                // rewritten as 120000 and a negative value becomes 0.
                double inputAmount = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (inputAmount < 0)
                    inputAmount = 0;
                else if (inputAmount > maxAmount)
                    inputAmount = maxAmount;

                // Detach while reformatting so the watcher doesn't react to its own change
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(inputAmount));
                // Runs after the rewrite, so the remaining figure is based on the clamped text and
                // not on what was typed.
                validRemain();
                mInput.addTextChangedListener(this);
            }
        });

        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // The pad and the bottom bar with the pay and cancel buttons are never shown
                // together.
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
                chargeByMomo();
            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });

        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    /**
     * If isReturnMoney is 0, the amount can't exceed remainingAmount; otherwise it can go up to
     * Constants.MAX_AMOUNT, so change can be due.
     */
    @Override
    protected void initData() {
        // Methods that can return change accept more than the remaining amount
        if (mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else
            maxAmount = Constants.MAX_AMOUNT;
        // This reads whatever is already in mInput. The setText below goes through the watcher
        // when the watcher is attached, and that clamps the value and calls validRemain again.
        validRemain();
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());

        mImageLoader.setImageFresco(mPaymentMethod.getImage(),mImage);
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    /**
     * Shows the amount, the remain_of label and remainingAmount minus the amount, for example
     * 40000 typed against 100000 remaining shows 60000 left. The difference can be negative when
     * maxAmount is above remainingAmount.
     */
    private void validRemain() {
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + inputAmount);
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(inputAmount) + "  " + mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - inputAmount));
    }

    /**
     * Sets the amounts, payment method and config straight on the new instance's fields; these
     * must be set before initData runs.
     */
    public static PaymentTabletByTypeOneFragment newInstance(double totalAmount, double remainingAmount, DmPaymentMethold paymentMethod, PosConfig posConfig) {
        PaymentTabletByTypeOneFragment fragment = new PaymentTabletByTypeOneFragment();

        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_momo;
    }

    @Override
    protected void setupToolbar() {

    }
}
