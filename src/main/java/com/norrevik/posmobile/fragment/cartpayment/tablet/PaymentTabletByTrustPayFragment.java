/*
 * Tablet screen for paying by one payment method with an amount plus a payment code; its scan
 * button opens NfcTagViewerActivity to read an NFC tag. initView gives the code field the
 * superclass's text-keyboard helper and the amount field its number-pad helper, then wires the pad
 * and the buttons. initData sets the amount cap, the first amount and a code taken from the cart
 * activity. Each amount edit is clamped to 0..maxAmount and shown with the remainder in the cart
 * label by validRemain. The bottom bar stays visible whether the pad is shown or not; pay calls
 * chargeByTrustPay and cancel calls onBackPress.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.NfcTagViewerActivity;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.fragment.cartpayment.PaymentByTypeTrustPayFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

public class PaymentTabletByTrustPayFragment extends PaymentByTypeTrustPayFragment {
    /**
     * Root view of the layout, kept so that a tap on empty space hides the number pad.
     */
    private View mRoot;

    public PaymentTabletByTrustPayFragment() {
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
        // initView dereferences these four views, so root, bottom, btn_ok and btn_cancel must
        // exist in the inflated layout.
        mRoot = view.findViewById(R.id.root);
        return view;
    }

    @Override
    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "SCAN2================");
                // Starts the NFC viewer as a plain activity with no transition animation and
                // KEY_SUBJECT set to ACTION_DISCOVERY_NFC_TAG; startActivity returns no result to
                // this fragment.
                Intent readNfc = new Intent(mActivity, NfcTagViewerActivity.class);
                readNfc.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                readNfc.putExtra("KEY_SUBJECT", "ACTION_DISCOVERY_NFC_TAG");
                startActivity(readNfc);
            }
        });
        // Only the code field gets the text-keyboard helper; mInput gets the number-pad helper,
        // both defined in the superclass.
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForNumberpadEditText(mInput);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                // Pad digits reach mInput only while it is focusable.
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
                // Clamp into 0..maxAmount; with maxAmount 300000, an entry of 350000 becomes
                // 300000 and a negative entry becomes 0.
                if (curPri < 0) curPri = 0;
                else if (curPri > maxAmount) curPri = maxAmount;
                // The watcher is detached around setText, because writing the clamped text would
                // otherwise fire afterTextChanged again and loop endlessly.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(curPri));
                validRemain();
                mInput.addTextChangedListener(this);
            }
        });
        mNumberKeyBoardView.setmOnShowAndHide(new NumberKeyBoardView.OnShowAndHide() {
            @Override
            public void onShow() {
                // Both callbacks set the bottom bar to VISIBLE, so the pay and cancel buttons stay
                // on screen while the pad is open.
                mBottom.setVisibility(View.VISIBLE);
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
                // Pay goes straight to chargeByTrustPay with whatever amount and code the fields
                // hold.
                chargeByTrustPay();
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
                // A tap on the root view hides the pad.
                mNumberKeyBoardView.setHide();
            }
        });
    }

    @Override
    protected void setupToolbar() {
    }

    @Override
    protected void initData() {
        // A getIsReturnMoney of 0 caps the amount at remainingAmount; any other value allows up to
        // Constants.MAX_AMOUNT, so more than what is owed can be entered.
        if (mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else
            maxAmount = Constants.MAX_AMOUNT;
        // This reads mInput before the amount below is written; if the watcher is registered,
        // setText refreshes the label again.
        validRemain();
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // The code field is prefilled from the cart activity's getmMomoPaymentCode value.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    private void validRemain() {
        double priceInput = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        Log.d(TAG, "Valiad remain " + priceInput);
        // With 90000 remaining and 40000 entered, the label shows 40000 and a remainder of 50000;
        // an entry above the remaining amount gives a negative remainder.
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(priceInput) + "  " +
                mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount - priceInput));
    }

    /**
     * Init fragment
     */
    public static PaymentTabletByTrustPayFragment newInstance(double totalAmount,
                                                          double remainingAmount, DmPaymentMethold mPaymentMethod, PosConfig posConfig) {
        PaymentTabletByTrustPayFragment fragment = new PaymentTabletByTrustPayFragment();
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
        return R.layout.fragment_tablet_payment_method_trustpay;
    }
}
