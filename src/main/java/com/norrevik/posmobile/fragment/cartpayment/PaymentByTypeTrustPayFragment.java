/*
 * A payment screen for one payment method: it takes an amount from an on-screen number pad and a
 * payment code that is typed in, prefilled from the hosting activity or delivered by an NFC
 * broadcast, then sends a charge request when the check menu item is pressed. Views are bound in
 * onCreateView, and onActivityCreated then sets up the toolbar, listeners and data, in that order,
 * and registers the broadcast receiver. Each charge response or error goes through chargeResult,
 * which turns the returned state into a toast and, for a pending state, reveals the token field so
 * the next submit carries a token. Instances come from newInstance, which sets the amounts and
 * payment method that initData reads.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.activities.NfcTagViewerActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class PaymentByTypeTrustPayFragment extends BasePaymentFragment {

    protected SimpleDraweeView mImage;
    protected TextView mPaymentName;
    protected EditText mInput;
    protected EditText mPaymentCode, mPromtionCode, mTokenCode;
    protected TextView mCurrentcy;
    protected TextView mCartPrice;
    private View viewTokenCode;
    protected View scanButton;

    protected DmPaymentMethold mPaymentMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields set by newInstance when the activity is
        // recreated; onActivityCreated still runs again, so the receiver is registered again after
        // onDestroyView removed it.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) mRoot.findViewById(R.id.toolbar);
        mCartPrice = (TextView) mRoot.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView = new NumberKeyBoardView(mRoot.findViewById(R.id.number_keyboard));
        mInput = (EditText) mRoot.findViewById(R.id.amount);
        mImage = (SimpleDraweeView) mRoot.findViewById(R.id.payment_method_image);
        mPaymentName = (TextView) mRoot.findViewById(R.id.payment_method_name);
        mPaymentCode = (EditText) mRoot.findViewById(R.id.payment_code);
        mPromtionCode = (EditText) mRoot.findViewById(R.id.promotion_code);
        mTokenCode = (EditText) mRoot.findViewById(R.id.token_code);
        scanButton=  mRoot.findViewById(R.id.button_scan);
        viewTokenCode = mRoot.findViewById(R.id.layout_token_code);

        mCurrentcy = (TextView) mRoot.findViewById(R.id.currency);

        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());

        // The token field stays hidden until a PENDING response reveals it in chargeResult.
        viewTokenCode.setVisibility(View.GONE);

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        initData();
        initRegisterBroadCast();
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        } else if (item.getItemId() == R.id.check) {
            chargeByTrustPay();
        }

        // Both handled items still fall through to the superclass, so its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an empty payment code stops the request; the promotion code is trimmed but the payment
     * and token codes are sent as typed, so a code of only spaces passes the check. The success
     * and error listeners both end in chargeResult, with null standing for a network error.
     */
    protected void chargeByTrustPay() {
        String saleTran = getCartActivy().getmDmSale().getTranid() + "";

        double amount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        String proCode = mPromtionCode.getText().toString().trim();
        String tokenCode = mTokenCode.getText().toString();

        String paymentCode = mPaymentCode.getText().toString();
        if (paymentCode.equals("")) {
            ToastUtil.makeText(mActivity, R.string.nha_paycode);
            return;
        }
        // The dialog is indeterminate and cancelable, and it is dismissed at the end of
        // chargeResult on every outcome.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        rest.chargePaymentType3(mDmPos.getMerchantId(), mDmPos.getPosParent(), mDmPos.getId(),
                mPaymentMethod.getId(), saleTran, amount, mDmPos.getCurrency(), paymentCode, proCode, tokenCode, mCartBussiness.getmDmSale().getDmCustomer(),
                new Response.Listener<RestChargeCheckResult>() {
                    @Override
                    public void onResponse(RestChargeCheckResult response) {
                        chargeResult(response.getData());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        chargeResult(null);
                    }
                });
    }

    /**
     * The state string is first mapped to a code from 0 to 3; any other string leaves it at -1,
     * which falls to the default toast.
     */
    protected void chargeResult(ChargeRespone chargeRespone) {
        if (chargeRespone != null) {
            String ma ="";
            int stateCode = -1;
            switch (chargeRespone.getStates()){
                case "SUCCESS":{
                    stateCode = 0;
                    break;
                }
                case "FAIL":{
                    stateCode = 1;
                    break;
                }
                case "NOT_EXIST":{
                    stateCode = 2;
                    break;
                }
                case "PENDING":{
                    stateCode = 3;
                    break;
                }
            }
            switch (stateCode){
                case 0:{
                    ma = mActivity.getString(R.string.payment_scc_type).replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, ma);
                    // The settled amount counts the discount as paid, e.g. a paid amount of 80
                    // with a paid discount of 20 passes 100.
                    checkRemainingAmount(chargeRespone.getPaidAmount() + chargeRespone.getPaidDiscount());
                    break;
                }
                case 1:{
                    ma = mActivity.getString(R.string.payment_not_successful)+": " + chargeRespone.getResponseMessage();
                    ToastUtil.makeText(mActivity, ma);
                    break;
                }
                case 2:{
                    ToastUtil.makeText(mActivity, R.string.payment_not_successful);
                    break;
                }
                // After this toast the user enters the token and presses check again; the
                // resubmitted request then includes the token field's text.
                case 3:{
                    ma = mActivity.getString(R.string.processing_please_wait)+": " + chargeRespone.getResponseMessage();
                    ToastUtil.makeText(mActivity, ma);
                    viewTokenCode.setVisibility(View.VISIBLE);
                    mTokenCode.requestFocus();
                    Utilities.showKeyboard(mTokenCode, mActivity);
                    ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                    break;
                }
                default:{
                    ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                    break;
                }
            }
        } else {
            ToastUtil.makeText(mActivity, R.string.error_network);
        }
        dialog.dismiss();
    }

    /**
     * The stored payment is subtracted from the remaining amount before the check, e.g. 150
     * remaining with 100 paid passes 50.
     */
    protected void checkRemainingAmount(double amount) {
        this.paymentAmount = amount;
        checkReaminAmout(mPaymentMethod, remainingAmount - paymentAmount);
    }

    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"SCAN1================");
                Intent intentNFC  = new Intent(mActivity,NfcTagViewerActivity.class);
                intentNFC.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intentNFC.putExtra("KEY_SUBJECT","ACTION_DISCOVERY_NFC_TAG");
                startActivity(intentNFC);
            }
        });
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForNumberpadEditText(mInput);
        // Digits from the number pad reach only the amount field, and only while it is focusable.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {

            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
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
                double valueNumber = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (valueNumber < 0) {
                    valueNumber = 0;
                } else if (valueNumber > maxAmount) {
                    valueNumber = maxAmount;
                }

                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(valueNumber));
                mInput.addTextChangedListener(this);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNumberKeyBoardView != null)
            mNumberKeyBoardView.setHide();
    }

    protected void initData() {
        // A method whose return-money flag is 0 cannot be charged above the remaining amount; any
        // other value allows up to the fixed Constants.MAX_AMOUNT.
        if (mPaymentMethod.getIsReturnMoney() == 0) {
            maxAmount = remainingAmount;
        } else {
            maxAmount = Constants.MAX_AMOUNT;
        }

        mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount) + " " + mActivity.getString(R.string.remain_of));
        // maxAmount is set above before this setText, and the watcher from initView clamps the
        // first value against that cap, which is why initView must run before initData.
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());

        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // The payment code starts with the value the activity holds, and a later NFC broadcast can
        // overwrite it.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroyView() {
        unRegisterBroadCast();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        unRegisterBroadCast();
        // Requests queued under this tag are cancelled so none is left running after the fragment
        // is gone.
        App.getInstance().cancelPendingRequests("TAG_CHECK_CHARGE");
        super.onDestroy();
    }

    private void hideKeyboard() {
        Utilities.hideKeyboard(mPaymentCode, mActivity);
    }

    /**
     * Null whenever no receiver is registered; unRegisterBroadCast relies on that.
     */
    private NfcBroadCast mBroadCast;

    private void initRegisterBroadCast() {
        mBroadCast = new NfcBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DISCOVERY_NFC_TAG");
        mActivity.registerReceiver(mBroadCast, filter);

    }

    /**
     * Both onDestroyView and onDestroy call this, and the null check with the reset below turns
     * the second call into a no-op instead of unregistering twice.
     */
    private void unRegisterBroadCast() {
        if (mBroadCast == null) {
            return;
        }
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
        mBroadCast = null;
    }

    /**
     * Forwards every broadcast to onReceiveBroad, which subclasses can override.
     */
    public class NfcBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroad(context, intent);
        }

    }

    /**
     * The scan button opens NfcTagViewerActivity with the action name in KEY_SUBJECT; the
     * broadcast sent back under that action carries the scanned code in the same extra. The text
     * is set on the UI thread, and skipped if the field is not bound.
     */
    protected void onReceiveBroad(Context context, Intent intent) {
        final String paymentCode = intent.getStringExtra("KEY_SUBJECT");
        Log.d(TAG, "NFC " + paymentCode + "/ " + mPaymentCode);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPaymentCode == null) {
                    return;
                }

                mPaymentCode.setText(paymentCode);
            }
        });
    }

    /**
     * Fields are assigned directly, not through arguments; setRetainInstance keeps them across
     * recreation. Creating the fragment without this method leaves mPaymentMethod null, which
     * initData dereferences.
     */
    public static PaymentByTypeTrustPayFragment newInstance(double totalAmount, double remainingAmount, DmPaymentMethold mPaymentMethod, PosConfig posConfig) {

        PaymentByTypeTrustPayFragment fragment = new PaymentByTypeTrustPayFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = mPaymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_trustpay;
    }
}
