/*
 * Lets the cashier enter a voucher code and checks it against the server for the current sale.
 * useVoucher sends the code, the sale's transaction id, the customer phone and the sale's lines as
 * JSON. loadVoucherSucc then reads the returned code. An OK code writes the voucher amount, code,
 * name and source id onto the sale, dismisses the dialog and calls setActionYes. Expired, unknown,
 * used or other codes only show a toast, so the dialog stays open for another try. Cancel calls
 * setActionNo and dismisses.
 */
package com.norrevik.posmobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.VoucherOrderLine;
import com.norrevik.posmobile.model.VoucherRequest;
import com.norrevik.posmobile.paser.RestVoucherRequest;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DialogInputVoucher extends Dialog implements View.OnClickListener {
    /**
     * Set only by the DmSale constructor. useVoucher reads its lines and phone, and on success
     * writes the voucher fields back into it.
     */
    private DmSale mDmSale;

    private TextView btnCancel;

    private TextView btnOk;

    private TextView tvHeader;

    private EditText mContent;

    private DmSaleDataSource mDmSaleDataSource;
    /**
     * Progress dialog shown while the voucher request is pending. Both callbacks dismiss it.
     */
    private ProgressDialog dialog;

    public DialogInputVoucher(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogInputVoucher(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogInputVoucher(Context context, DmSale dmSale) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDmSale = dmSale;
        setContentView(R.layout.dialog_input_voucher);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mDmSaleDataSource = DmSaleDataSource.getInstance(getContext());

        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.add_sale);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                InputMethodManager mgr = (InputMethodManager)
                        getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                InputMethodManager mgr = (InputMethodManager)
                        getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
    }

    private void useVoucher() {
        WSRestFull wsRestFull = new WSRestFull(getContext());
        dialog = ProgressDialog.show(getContext(), "",
                getContext().getString(R.string.loading), true, true);
        // Declared final so the anonymous callbacks can capture it. The trimmed code is what gets
        // stored on the sale when the voucher is accepted.
        final String couponCode = mContent.getText().toString().trim();
        String phone = mDmSale.getCustomerPhone();

        List<VoucherOrderLine> list = new ArrayList<>();
        // validAmount is called on each line before its amount is read into the VoucherOrderLine.
        // Each line sends item type, id, name, quantity and amount.
        for (DmSaleDetail bean : mDmSale.getmListDetail()) {
            bean.validAmount();
            list.add(new VoucherOrderLine(bean.getItemTypeId(),
                    bean.getItemid(), bean.getItemName(), bean.getQuantity(), bean.getAmount()));
        }
        // Gson turns the list into a JSON array string, which is "[]" for a sale with no lines.
        String orderLine = new Gson().toJson(list);
        wsRestFull.useVoucher(mDmSale.getTranid(), couponCode,
                phone, orderLine,
                new Response.Listener<RestVoucherRequest>() {
                    @Override
                    public void onResponse(RestVoucherRequest response) {
                        dialog.dismiss();
                        if (response.getData() != null) {
                            loadVoucherSucc(response.getData(), couponCode);
                        } else {
                            ToastUtil.makeText(getContext(), response.getError().getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A transport failure is passed on as a null result, so the network-error
                        // toast is raised in one place, inside loadVoucherSucc.
                        loadVoucherSucc(null, couponCode);
                    }
                });
    }

    /**
     * Checks the code against EXPIRE, NONE, USED and OK in that order. Any other value, including
     * an unrecognised code, shows the not-accepted message.
     */
    private void loadVoucherSucc(VoucherRequest response, String couponCode) {
        if (response != null) {
            if (response.getCode() == VoucherRequest.EXPIRE) {
                ToastUtil.makeText(getContext(), R.string.voucher_expire);
            } else if (response.getCode() == VoucherRequest.NONE) {
                ToastUtil.makeText(getContext(), R.string.voucher_not_exist);
            } else if (response.getCode() == VoucherRequest.USED) {
                ToastUtil.makeText(getContext(), R.string.voucher_used);
            } else if(response.getCode() == VoucherRequest.OK) {
                // The sale is updated before dismiss and setActionYes, so the callback already
                // sees the voucher amount, code, name and source id.
                mDmSale.setVoucherAmount(response.getDiscountAmount());
                mDmSale.setVoucherCode(couponCode);
                mDmSale.setVoucherName(response.getDiscountDescription());
                mDmSale.setSourceFbid(response.getSourceFbid());
                dismiss();
                setActionYes();
            } else {
                ToastUtil.makeText(getContext(), R.string.voucher_not_acept);
            }
        } else {
            ToastUtil.makeText(getContext(), R.string.error_network);
        }
    }

    /**
     * There is no default branch, so a click from any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                useVoucher();
                break;
            case R.id.btn_cancel:
                setActionNo();
                dismiss();
                break;
        }
    }

    public DmSale getmDmSale() {
        return mDmSale;
    }

    public abstract void setActionYes();

    public abstract void setActionNo();
}
