/*
 * Collects an amount, a payment code and a promotion code for one payment method. It sends them,
 * with the POS merchant, parent, id and currency, to a charge call keyed by the payment method id.
 * An empty payment code stops the charge locally. The factory sets the amounts, method and config
 * before attachment, and onActivityCreated wires the toolbar, listeners and starting values in
 * that order. chargeResult reports the server state and always dismisses the progress dialog; on
 * success it passes paid amount plus discount to the balance check.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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

public class PaymentByTypeOneFragment extends BasePaymentFragment {
    protected TextView                mCartPrice, mPaymentName, mCurrentcy;
    protected EditText                mInput, mPaymentCode, mPromotionCode;
    protected SimpleDraweeView        mImage;
    protected View                    scanButton;
    /**
     * Selected payment method: its id keys the charge request, its name fills the success message,
     * and its return-money flag sets the ceiling.
     */
    protected DmPaymentMethold        mPaymentMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the factory-set fields across configuration changes; the
        // options menu provides the check action.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; views found here are wired in initView and filled in initData
        // after the activity exists.
        final View v = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mCartPrice = (TextView) v.findViewById(R.id.cart_total_label);
        mNumberKeyBoardView = new NumberKeyBoardView(v.findViewById(R.id.number_keyboard));
        mInput = (EditText) v.findViewById(R.id.amount);
        mImage = (SimpleDraweeView) v.findViewById(R.id.payment_method_image);
        mPaymentName = (TextView) v.findViewById(R.id.payment_method_name);
        mPaymentCode = (EditText) v.findViewById(R.id.payment_code);
        mPromotionCode = (EditText) v.findViewById(R.id.promotion_code);
        scanButton = v.findViewById(R.id.button_scan);
        mCurrentcy = (TextView) v.findViewById(R.id.currency);
        mCurrentcy.setText(FormatNumberUtil.getSymbolCurrentcy());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the payment code text with the activity's stored code, so a scanned
        // code stored there shows up after the back-stack return.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    @Override
    protected int getItemLayout() {
        // Uses the MoMo layout, so every id looked up in onCreateView must exist in it.
        return R.layout.fragment_payment_method_momo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher from initView must be in place before initData sets the starting amount.
        setupToolbar();
        initView();
        initData();
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return ((CartandPayActivity) mActivity);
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
            // The check item is the only path that sends a charge.
            chargeByMomo();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void chargeByMomo() {
        String clientId = "" + getCartActivy().getmDmSale().getTranid();    //Client ID ứng với mỗi Tranoder id
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());   //Số tiền thanh toán
        String promotionCode = mPromotionCode.getText().toString(); //Mã khuyến mại. bỏ trống nếu không khởi tạo từ mã khuyến mại.
        String paymentCode = mPaymentCode.getText().toString();     //Mã thanh toán
        // Only the payment code is validated; an empty code shows a toast and creates neither a
        // dialog nor a request.
        if (paymentCode.equals("")){
            ToastUtil.makeText(mActivity, R.string.nha_paycode); return;
        }

        // Show progress dialog
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        // Send data to server
        rest.chargePaymentType1(mDmPos.getMerchantId(), mDmPos.getPosParent(), mDmPos.getId(), mPaymentMethod.getId(),
                clientId, inputAmount, mDmPos.getCurrency(), paymentCode, promotionCode, new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                // Both outcomes funnel into chargeResult, which owns dismissing the dialog shown
                // just before.
                chargeResult(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error passes null, which chooses the network-error toast.
                chargeResult(null);
            }
        });
    }

    /**
     * Response result data from server
     */
    protected void chargeResult(ChargeRespone data) {
        // Declared once and reused, since several switch branches build their own text.
        String message;
        if (data != null) {
            switch (data.getStates()) {
                case "SUCCESS":
                    message = mActivity.getString(R.string.payment_scc_type);
                    // The #name placeholder in the success text is replaced with the payment
                    // method's name.
                    message = message.replace("#name", mPaymentMethod.getName());
                    ToastUtil.makeText(mActivity, message);
                    // The balance drops by paid amount plus discount: 90000 paid with a 10000
                    // discount counts as 100000.
                    checkRemainingAmount(data.getPaidAmount() + data.getPaidDiscount());
                    break;
                case "FAIL":
                    message = mActivity.getString(R.string.payment_not_successful) + ": " + data.getResponseMessage();
                    ToastUtil.makeText(mActivity, message);
                    break;
                case "NOT_EXIST":
                    // NOT_EXIST shows the plain failure text without the server's message, unlike
                    // FAIL.
                    ToastUtil.makeText(mActivity, R.string.payment_not_successful);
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
        // Runs on every branch, including the null network case, closing the dialog from
        // chargeByMomo.
        dialog.dismiss();
    }

    protected void checkRemainingAmount(double paymentAmount) {
        // Keeps the paid amount in the shared field and passes what is left: 150000 remaining
        // minus 100000 paid gives 50000.
        this.paymentAmount = paymentAmount;
        checkReaminAmout(mPaymentMethod, remainingAmount - this.paymentAmount);
    }

    protected void initView() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initScanBarcodeFragment();
            }
        });
        setListenerForKeyboardEditText(mPaymentCode);
        setListenerForKeyboardEditText(mPromotionCode);
        setListenerForNumberpadEditText(mInput);
        // Pad digits reach the amount field only while it is focusable.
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
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the amount within 0 to maxAmount, e.g. 200000 against a ceiling of 150000
                // is rewritten as 150000.
                double value = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                if (value < 0) {
                    value = 0;
                } else if (value > maxAmount) {
                    value = maxAmount;
                }
                // Removing the watcher before setText stops the rewrite from re-entering
                // afterTextChanged.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(value));
                mInput.addTextChangedListener(this);
            }
        });
    }

    /**
     * Show fragment to scan barcode
     */
    protected void initScanBarcodeFragment() {
        // Hides both keyboards, then swaps the scanner into the content container with a
        // back-stack entry so back returns here.
        hideKeyboard();
        ScanBarcodeFragment nextFrag = ScanBarcodeFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, nextFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void initData() {
        // The ceiling is set before the amount text so the watcher clamps against the right value;
        // a method with isReturnMoney 0 is capped at the remaining balance.
        if(mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else maxAmount = Constants.MAX_AMOUNT;
        mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount) + " " + mActivity.getString(R.string.remain_of));
        // The starting amount is the full remaining balance, which the watcher reformats.
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        // Prefills the payment code from the activity's stored MoMo code, the same source onResume
        // reads.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    /**
     * init action bar
     */
    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        // Shows the home arrow that onOptionsItemSelected routes to onBackPress.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        // Cancels requests pending under the TAG_CHARGE_MOMO tag when the fragment is destroyed.
        App.getInstance().cancelPendingRequests("TAG_CHARGE_MOMO");
        super.onDestroy();
    }

    private void hideKeyboard() {
        Utilities.hideKeyboard(mPaymentCode, mActivity);
        Utilities.hideKeyboard(mPromotionCode, mActivity);
    }

    public static PaymentByTypeOneFragment newInstance(double totalAmont, double remainingAmount, DmPaymentMethold paymentMethod, PosConfig posConfig) {

        // Fields are set directly instead of through arguments and rely on the retained instance
        // to survive configuration changes.
        PaymentByTypeOneFragment fragment = new PaymentByTypeOneFragment();
        fragment.totalAmount = totalAmont;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }
}
