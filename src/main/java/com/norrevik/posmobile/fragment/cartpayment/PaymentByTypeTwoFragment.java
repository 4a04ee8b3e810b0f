/*
 * Shows a payment screen for one payment method, where the cashier enters an amount on an
 * on-screen number pad and the screen renders a QR code holding that amount plus POS and sale
 * details as JSON. Each edit to the amount field clamps the value to the range 0 to maxAmount,
 * rewrites the field, and schedules a QR redraw 500 ms later, so a burst of key presses produces
 * one new code. The check menu item asks the server for the charge state of the current sale and
 * method. chargeResult shows a toast for that state and, on success, passes the paid amount plus
 * discount to checkRemainingAmount. mPaymentMethod and remainingAmount are set only by
 * newInstance, and initData reads both, so the fragment must be built through it.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.model.BillQRCode;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class PaymentByTypeTwoFragment extends BasePaymentFragment{
    protected TextView mCartPrice;
    protected EditText mInput;
    protected SimpleDraweeView mImage;
    protected TextView mPaymentName;
    protected View mMoca;
    protected ImageView mQrCode;
    /**
     * Used as both the width and the height passed to Utilities.encodeToQrCode.
     */
    protected static final int SIZE_QR_CODE = 250;
    protected View mWrap_Qr;
    protected DmPaymentMethold mPaymentMethod;
    /**
     * The text watcher removes this runnable before reposting it with a 500 ms delay, so only the
     * last edit in a quick series redraws the QR code.
     */
    protected Runnable mRunUpdateQr = new Runnable() {
        @Override
        public void run() {
            initQrCodeView();
        }
    };
    protected TextView mCurrentcy;
    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_moca;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this fragment object across configuration changes, which preserves the fields
        // newInstance assigns directly instead of through an arguments bundle.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mCartPrice = (TextView)v.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView =  new NumberKeyBoardView(v.findViewById(R.id.number_keyboard));
        mInput = (EditText) v.findViewById(R.id.amount);
        mImage = (SimpleDraweeView) v.findViewById(R.id.payment_method_image);
        mPaymentName = (TextView)v.findViewById(R.id.payment_method_name);
        mQrCode = (ImageView) v.findViewById(R.id.qr_code);
        mWrap_Qr = v.findViewById(R.id.wrap_qr_code);
        mMoca = v.findViewById(R.id.code_moca);
        mMoca.setVisibility(View.GONE);
        mCurrentcy = (TextView) v.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. initView attaches the text watcher first. initData then sets
        // maxAmount before it writes remainingAmount into the field, so the watcher's clamp
        // already uses the right limit. initQrCodeView draws a code at once instead of waiting for
        // the watcher's delayed redraw.
        setupToolbar();
        initView();
        initData();
        initQrCodeView();


    }
    /**
     * Casts the host activity, so this fragment only works inside a CartandPayActivity.
     */
    public CartandPayActivity getCartActivy(){
        return (CartandPayActivity)mActivity;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The result of super is still returned for both items, so this method does not itself
            // mark the selection as consumed.
            onBackPress();
        }else if(item.getItemId() == R.id.check){
            chargeCheckResult();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Records the amount just paid and passes the difference to checkReaminAmout. For example, a
     * remainingAmount of 100 and a paid amount of 65 give 35. remainingAmount itself is not
     * changed here.
     */
    protected void checkRemainingAmount(double paymentAmount){
        this.paymentAmount = paymentAmount;
        checkReaminAmout(mPaymentMethod,remainingAmount - this.paymentAmount);
    }
    protected void initView(){
        // Digits from the custom keypad reach mInput only while it is focusable.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mInput.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mInput, number);
                }
            }
        });
        mNumberKeyBoardView.setHide();
        // On focus, the system keyboard is hidden on a later frame and the custom pad is shown.
        // Losing focus hides the pad again.
        mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mInput.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(mInput, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setShow();
                }else {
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
                // Returning false lets the EditText still handle the touch itself, for example to
                // take focus and place the cursor. The posted runnable then runs after that.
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
                // The typed value is clamped. With a maxAmount of 100, typing 150 becomes 100, and
                // a negative parse becomes 0.
                double number = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                        if(number<0){
                            number=0;
                            }
                        else if(number>maxAmount){
                            number=maxAmount;
                            }
                // setText would fire afterTextChanged again, so the watcher is detached around the
                // rewrite to avoid endless recursion.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(number));
                mInput.addTextChangedListener(this);
                // regenerate the QR code shortly after the amount stops changing
                mInput.removeCallbacks(mRunUpdateQr);
                mInput.postDelayed(mRunUpdateQr,500);
            }
        });
        // Tapping the QR area dismisses the custom keypad.
        mWrap_Qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumberKeyBoardView.setHide();
            }
        });
    }

    protected void initQrCodeView(){
        mQrCode.setImageBitmap(Utilities.encodeToQrCode(getQrcodeString(), SIZE_QR_CODE, SIZE_QR_CODE));
    }

    protected String getQrcodeString(){
        // The amount comes from the field's current text, not from paymentAmount, so the code
        // shows the clamped value on screen.
        double amount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        BillQRCode billQRCode = new BillQRCode();
        billQRCode.setmAmount(amount);
        billQRCode.setmDate(DateTimeUtil.formatTime());
        billQRCode.setmMerchantId(mDmPos.getMerchantId());
        billQRCode.setmMerchantName(Utilities.convert(mDmPos.getPosName()));
        billQRCode.setmPosLatitude(mDmPos.getPosLatitude());
        billQRCode.setmPosLongitude(mDmPos.getPosLongitude());
        billQRCode.setmAddressDelivery(Utilities.convert(mCartBussiness.getmDmSale().getCustomerAddress()));
        billQRCode.setmCurrencyId(mDmPos.getCurrency());
        // The sale's tranid serves as the id. chargeCheckResult sends the same tranid, which links
        // the QR code to the later status query.
        billQRCode.setmId(""+mCartBussiness.getmDmSale().getTranid());
        String json = new Gson().toJson(billQRCode);
        Log.d(TAG,"Data "+json);
        return json;
    }
    protected void chargeCheckResult(){
        // The dialog can be cancelled by the user. chargeResult dismisses it on every path,
        // including errors.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // The POS id and the tranid are turned into strings. The sale here comes from the
        // activity, while the QR code reads it from mCartBussiness.
        rest.chargeCheckResultV2(mDmPos.getMerchantId(), mDmPos.getPosParent(), ""+mDmPos.getId(), mPaymentMethod.getId(), "" + getCartActivy().getmDmSale().getTranid(), new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                chargeResult(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               // Any Volley error is passed on as null data, which chargeResult reports as a
               // network error.
               chargeResult(null);
            }
        });
    }

    protected void chargeResult(ChargeRespone data){
        if(data !=null){
            switch (data.getStates()){
                case "SUCCESS":
                    String message = mActivity.getString(R.string.payment_scc_type).replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, message);
                    // Only SUCCESS changes amounts. The paid amount and the discount count
                    // together, so 60 paid plus 5 discount is treated as 65.
                    checkRemainingAmount(data.getPaidAmount() + data.getPaidDiscount());
                    break;
                case "FAIL":
                    String failMessage = mActivity.getString(R.string.payment_not_successful) + ": " + data.getResponseMessage();
                    ToastUtil.makeText(mActivity, failMessage);
                    break;
                case "NOT_EXIST":
                    ToastUtil.makeText(mActivity, R.string.payment_not_successful);
                    break;
                case "PENDING":
                    ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                    break;
                // Any unrecognised state gets the same "please wait" toast as PENDING.
                default:
                    ToastUtil.makeText(mActivity, R.string.processing_please_wait);
            }
        }else {
            ToastUtil.makeText(mActivity, R.string.error_network);
        }
        // This runs after the toast on every branch, so the progress dialog never stays open after
        // a reply or an error.
        dialog.dismiss();
    }

    protected void initData(){
        // When getIsReturnMoney is 0, the amount cannot exceed the remainder, so a remainingAmount
        // of 80 gives a maxAmount of 80. Any other value lets the amount go up to
        // Constants.MAX_AMOUNT.
        if(mPaymentMethod.getIsReturnMoney() == 0){
            maxAmount = remainingAmount;
        }else {
            maxAmount = Constants.MAX_AMOUNT;
        }
        mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount)+" "+mActivity.getString(R.string.remain_of));
        // Because initView has already attached the watcher, this prefill is clamped and also
        // schedules a delayed QR redraw.
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(),mImage);
    }
    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending requests registered under the tag "TAG_CHECK_CHARGE" before the
        // fragment is destroyed.
        App.getInstance().cancelPendingRequests("TAG_CHECK_CHARGE");
        super.onDestroy();
    }

    /**
     * Assigns the fields directly rather than through setArguments. totalAmount and posConfig are
     * stored for use by the base class, since nothing in this class reads them.
     */
    public static PaymentByTypeTwoFragment newInstance(double totalAmount, double remainingAmount, DmPaymentMethold mPaymentMethod, PosConfig posConfig) {
        PaymentByTypeTwoFragment fragment = new PaymentByTypeTwoFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = mPaymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }
}
