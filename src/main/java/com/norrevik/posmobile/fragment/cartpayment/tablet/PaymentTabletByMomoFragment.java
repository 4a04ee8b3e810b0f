/*
 * Tablet screen for paying by one payment method with an entered amount plus a payment code, which
 * can be typed or obtained through initScanBarcodeFragment. initView gives the code and promotion
 * fields the superclass's text-keyboard helper and the amount field its number-pad helper, then
 * wires the pad and the buttons. initData sets the amount cap, the first amount and the code held
 * by the cart activity. Each amount edit is clamped to 0..maxAmount and shown with the remainder
 * in the cart label by validRemain. Pay calls chargeByMomo, cancel calls onBackPress, and tapping
 * the root hides the pad.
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
import com.norrevik.posmobile.fragment.cartpayment.PaymentByMomoFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

public class PaymentTabletByMomoFragment extends PaymentByMomoFragment {
    /**
     * Root view of the layout, kept so that a tap on empty space can hide the number pad.
     */
    private View mRoot;

    public PaymentTabletByMomoFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBottom = view.findViewById(R.id.bottom);
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        // initView dereferences all four of these views, so root, bottom, btn_ok and btn_cancel
        // must exist in the inflated layout.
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
        // What each helper attaches to its field is defined in the superclass.
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForKeyboardEditText(mPromotionCode);
        setListenerForNumberpadEditText(mInput);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Pad digits go to mInput only while it is focusable.
                if (mInput.isFocusable())
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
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
                // Clamp into 0..maxAmount; with maxAmount 120000, an entry of 130000 becomes
                // 120000 and a negative entry becomes 0.
                if (curPri < 0) curPri = 0;
                else if (curPri > maxAmount) curPri = maxAmount;
                // Detaching the watcher keeps setText from re-entering afterTextChanged endlessly.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(curPri));
                validRemain();
                mInput.addTextChangedListener(this);
            }
        });
        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // The pay and cancel bar is hidden while the pad is open and shown again when it
                // closes.
                mBottom.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                mBottom.setVisibility(View.VISIBLE);
            }
        });
        mNumberKeyBoardView.showHideKey(true);
        // The pad starts hidden.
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

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initData() {
        // A getIsReturnMoney of 0 caps the amount at what is still owed; any other value allows up
        // to Constants.MAX_AMOUNT.
        if (mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else
            maxAmount = Constants.MAX_AMOUNT;
        // This reads mInput before the amount below is written; the watcher, if registered,
        // updates the label again after setText.
        validRemain();
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // The code field is prefilled from the Momo payment code stored in the cart activity.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    private void validRemain() {
        double priceInput = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + priceInput);
        // With 80000 remaining and 30000 entered, the label shows 30000 and a remainder of 50000;
        // an entry above the remaining amount gives a negative remainder.
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(priceInput) + "  " +
                mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - priceInput));
    }

    /**
     * Init fragment
     */
    public static PaymentTabletByMomoFragment newInstance(double totalAmount,
                                                          double remainingAmount, DmPaymentMethold mPaymentMethod, PosConfig posConfig) {
        PaymentTabletByMomoFragment fragment = new PaymentTabletByMomoFragment();
        // Fields are set directly, so this factory, not the empty constructor, yields a configured
        // screen.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = mPaymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_method_momo;
    }
}
