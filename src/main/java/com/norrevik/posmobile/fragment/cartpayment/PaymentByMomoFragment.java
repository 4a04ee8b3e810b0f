/*
 * Collects an amount, a payment code and a promotion code for one payment method. It builds a hash
 * of merchant id, transaction id, amount and payment code, encrypts it with the configured public
 * key, and posts it as a MOMO charge. The static factory fills the amounts, payment method and
 * config before the fragment is attached. onActivityCreated then sets up the toolbar, the input
 * listeners and the starting values, in that order. The check menu item starts the charge and
 * shows a progress dialog, which chargeResult dismisses on every outcome; a successful charge is
 * fed back through checkRemainingAmount.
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
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.MomoPaymentHash;
import com.norrevik.posmobile.model.MomoPaymentInfo;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.RSAHelper;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PaymentByMomoFragment extends BasePaymentFragment {
    protected TextView                mCartPrice, mPaymentName, mCurrentcy;
    protected EditText                mInput, mPaymentCode, mPromotionCode;
    protected SimpleDraweeView        mImage;
    protected View                    scanButton;
    /**
     * Payment method chosen by the caller: its return-money flag sets the amount ceiling, and its
     * name and image fill the header.
     */
    protected DmPaymentMethold        mPaymentMethod;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields set by newInstance across configuration changes,
        // since they are not kept in an arguments bundle; the options menu supplies the check
        // action.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params apply; the views found here are
        // wired in initView and filled in initData once the activity exists.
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
        // Every resume overwrites the payment code field with the value the activity holds at that
        // moment, so a code stored there while the scanner replaced this fragment appears on
        // return, and unsaved typed text is replaced.
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_method_momo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData so the clamping watcher is already attached when
        // initData writes the starting amount.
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
            // The check item is the only trigger for a charge; the super call still runs for both
            // items.
            chargeByMomo();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void chargeByMomo() {
        // A true result from reLoadPostConfig abandons the charge here, before any dialog or
        // request.
        if (reLoadPostConfig()) return;
        // The sale's transaction id, turned into a string, is the client id in both the charge
        // body and the request call.
        String clientId = "" + getCartActivy().getmDmSale().getTranid();
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        String sectectionNo = "";
        String promotionCode = mPromotionCode.getText().toString();
        String extra = createHashStringPayment();
        // createHashStringPayment keeps its initial empty string when encryption throws, so an
        // empty result stops the charge before anything is sent.
        if ("".equals(extra)){
            ToastUtil.makeText(mActivity, R.string.create_hash_momo_error);
            return;
        }
        MomoPaymentInfo chargeMomoInfo = new MomoPaymentInfo(posConfig.getMomoMerchantId(), clientId, inputAmount, sectectionNo, promotionCode,
                extra);
        String dataJson = new Gson().toJson(chargeMomoInfo);
        Log.d(TAG, "Data JSON : " + dataJson);
        // The dialog is cancelable and kept in the shared field so chargeResult can dismiss it
        // from either callback.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        // Both listeners end in chargeResult; the error path passes null to select the
        // network-error message.
        rest.charge("MOMO", clientId, dataJson, new Response.Listener<RestChargeCheckResult>() {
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
     * Maps the server state to a toast. Only SUCCESS changes the balance, and every path,
     * including null data, ends by dismissing the dialog opened in chargeByMomo.
     */
    protected void chargeResult(ChargeRespone data) {
        if (data != null) {
            switch (data.getStates()) {
                case "SUCCESS":
                    ToastUtil.makeText(mActivity, R.string.momo_payment_scc);
                    // The charged amount comes from the echoed MoMo info and is truncated by
                    // longValue (1234.56 becomes 1234) before the balance is checked.
                    checkRemainingAmount(data.getChargeMomoInfo().getAmount().longValue());
                    break;
                case "FAIL":
                    String message = mActivity.getString(R.string.payment_not_successful) + ": " + data.getResponseMessage();
                    ToastUtil.makeText(mActivity, message);
                    break;
                case "NOT_EXIST":
                    message = mActivity.getString(R.string.payment_not_successful) + ": " + data.getResponseMessage();
                    ToastUtil.makeText(mActivity, message);
                    break;
                // PENDING and any unlisted state both report that processing continues, and they
                // leave the balance untouched.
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
        dialog.dismiss();
    }

    /**
     * Stores the paid amount in the shared field and passes the balance left, e.g. 150000
     * remaining minus 100000 paid gives 50000.
     */
    protected void checkRemainingAmount(double paymentAmount) {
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
        // Digits from the on-screen pad reach the amount field only while it is focusable.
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
                // Clamps the amount to the range 0 to maxAmount: with maxAmount 150000, typing
                // 200000 rewrites the field to 150000, and a negative value becomes 0.
                double value = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                if (value < 0) {
                    value = 0;
                } else if (value > maxAmount) {
                    value = maxAmount;
                }
                // The watcher is detached around setText because writing the field would otherwise
                // fire afterTextChanged again and recurse.
                mInput.removeTextChangedListener(this);
                mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(value));
                mInput.addTextChangedListener(this);
            }
        });
    }

    /**
     * Create hash string for payment with momo api
     */
    protected String createHashStringPayment() {

        // Reads the same amount field as chargeByMomo in the same tap, so the amount inside the
        // encrypted hash equals the one in the charge body.
        double inputAmount = FormatNumberUtil.getDecimalNumberFromString(mInput.getText().toString());
        String paymentCode = mPaymentCode.getText().toString();
        //Create MoMoPaymentHash object
        MomoPaymentHash momoPaymentHash = new MomoPaymentHash(posConfig.getMomoMerchantId(), mCartBussiness.getmDmSale().getTranid() + "", inputAmount, paymentCode);

        //parse object to json with gson
        String momoPaymentHashJson = new Gson().toJson(momoPaymentHash);
        Log.d(TAG, "Public KEY " + posConfig.getMomoPublicKey());
        String hashString = "";
        try {
            // getBytes without a charset uses the platform default; any exception below leaves
            // hashString empty, which chargeByMomo treats as failure.
            hashString = RSAHelper.encrypt(momoPaymentHashJson.getBytes(), posConfig.getMomoPublicKey());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.norrevik.posmobile.util.Log.i(TAG, hashString);
        return hashString;
    }


    /**
     * Show fragment to scan barcode
     */
    protected void initScanBarcodeFragment() {
        // Keyboards are hidden before the scanner replaces this fragment in the content container;
        // the back-stack entry returns here, where onResume reloads the payment code.
        hideKeyboard();
        ScanBarcodeFragment nextFrag = ScanBarcodeFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, nextFrag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void initData() {
        // maxAmount must be set before the amount text below, since the watcher clamps against it;
        // with isReturnMoney 0 the ceiling is the remaining balance, otherwise
        // Constants.MAX_AMOUNT.
        if(mPaymentMethod.getIsReturnMoney() == 0)
            maxAmount = remainingAmount;
        else maxAmount = Constants.MAX_AMOUNT;
        mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount) + " " + mActivity.getString(R.string.remain_of));
        // The amount starts at the whole remaining balance, e.g. 150000, which with isReturnMoney
        // 0 equals the ceiling and so passes the watcher unchanged apart from formatting.
        mInput.setText(FormatNumberUtil.getStringFromDecimalNumber(remainingAmount));
        mPaymentName.setText(mPaymentMethod.getName());
        mImageLoader.setImageFresco(mPaymentMethod.getImage(), mImage);
        mPaymentCode.setText(getCartActivy().getmMomoPaymentCode());
    }

    /**
     * init action bar
     */
    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        // Enables the home arrow whose android.R.id.home selection calls onBackPress.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        // Cancels any requests still queued under the TAG_CHARGE_MOMO tag as the fragment is
        // destroyed.
        App.getInstance().cancelPendingRequests("TAG_CHARGE_MOMO");
        super.onDestroy();
    }

    private void hideKeyboard() {
        Utilities.hideKeyboard(mPaymentCode, mActivity);
        Utilities.hideKeyboard(mPromotionCode, mActivity);
    }

    public static PaymentByMomoFragment newInstance(double totalAmont, double remainingAmount, DmPaymentMethold paymentMethod, PosConfig posConfig) {

        // Fields are assigned directly rather than through arguments; setRetainInstance in
        // onCreate keeps them across configuration changes.
        PaymentByMomoFragment fragment = new PaymentByMomoFragment();
        fragment.totalAmount = totalAmont;
        fragment.remainingAmount = remainingAmount;
        fragment.mPaymentMethod = paymentMethod;
        fragment.posConfig = posConfig;
        return fragment;
    }
}
