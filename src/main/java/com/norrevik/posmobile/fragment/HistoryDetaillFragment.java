/*
 * Shows the full detail of one past sale and lets the user refund, reprint or email its receipt.
 * newInstance stores the sale and its shift, and onActivityCreated then sets up the toolbar and
 * calls loadData, which fetches the sale's detail from the web service. loadSucces swaps the
 * fetched sale into mDmSale and updateData rebuilds the item rows and the payment summary from it.
 * The options menu shows only the actions the sale's state, the shift and the member's permissions
 * allow. A successful refund updates the shift totals and broadcasts a shift-list refresh.
 */
package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.tablet.HistoryOneShiftTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.customview.ControlLoadMore;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.holder.RowPriceHolder;
import com.norrevik.posmobile.holder.SaleDetailHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.paser.RestDmSale;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

public class HistoryDetaillFragment extends BaseFragment {

    /**
     * Starts as the sale passed to newInstance and is replaced by the copy fetched in loadSucces,
     * so after loading it holds the detail lines, payments and customer data.
     */
    private DmSale mDmSale;
    /**
     * Keeps the object passed to newInstance even after mDmSale is replaced, so a refund can mark
     * the refunded flag on the caller's object and subtract its total from the shift.
     */
    private DmSale mSaleRoot;
    private DmShift mDmShift;
    private LinearLayout mListItem;
    private ControlLoadMore mLoading;
    private TextView mAllPrice;
    private View mFooter;
    protected Toolbar toolbar;
    private TextView mSaleLable;
    private TextView mSalePrice;
    private LinearLayout mLineInfoPay;

    private LayoutInflater inflater;
    private DmMemberIpos memberIpos;
    /**
     * Detail lines of the loaded sale; loadSucces clears and refills it and updateData draws one
     * row per entry.
     */
    private ArrayList<DmSaleDetail> mListDmSaleDetails = new ArrayList<>();
    /**
     * Progress dialog shared by sendEmail and refundSale; each call replaces it and its callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) activity;
        inflater = mActivity.getLayoutInflater();
        // Used by onCreateOptionsMenu to check the refund permission, so it must be set before the
        // menu is built.
        memberIpos = App.getInstance().getMemberIpos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With a retained instance the sale and shift fields set by newInstance survive
        // configuration changes.
        setRetainInstance(true);
    }

    /**
     * Fields are set directly instead of through arguments, so a fragment built another way has a
     * null sale, which onActivityCreated handles.
     */
    public static HistoryDetaillFragment newInstance(DmSale mDmSale, DmShift mDmShift) {
        HistoryDetaillFragment mHistoryDetaillFragment = new HistoryDetaillFragment();
        mHistoryDetaillFragment.mDmSale = mDmSale;
        mHistoryDetaillFragment.mSaleRoot = mDmSale;
        mHistoryDetaillFragment.mDmShift = mDmShift;
        return mHistoryDetaillFragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_history_sale_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mSaleLable = (TextView) mView.findViewById(R.id.cart_total_label);
        mSalePrice = (TextView) mView.findViewById(R.id.cart_price);
        mListItem = (LinearLayout) mView.findViewById(R.id.line_items_list);
        mLineInfoPay = (LinearLayout) mView.findViewById(R.id.line_item_info_pay);
        mFooter = inflater.inflate(R.layout.adapter_saledetail_total, null);
        mAllPrice = (TextView) mFooter.findViewById(R.id.price);
        mLoading = new ControlLoadMore(mView.findViewById(R.id.layout_footer));
        mLoading.setBackGroundWhite();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no sale there is nothing to show: tablets keep the activity and just hide the
        // loader, phones close the screen.
        if (mDmSale == null) {
            if (App.getInstance().isTablet()) {
                mLoading.hidenLoading();
            } else mActivity.finish();
            return;
        }
        // setupToolbar reads mDmSale, so it runs only after the null check.
        setupToolbar();
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mDmSale == null) {
            return;
        }
        inflater.inflate(R.menu.menu_refund, menu);
        // Refund is hidden for a sale already refunded, for a closed shift, and below for a member
        // without refund permission; any one condition is enough.
        if (mDmSale.getIsRefunded() == 1 || mDmShift.getIsClose() == 1) {
            menu.removeItem(R.id.refund);
        }
        if (mDmSale.getIsRefunded() == 1) {
            menu.removeItem(R.id.print);
        }
        if (!memberIpos.isHaveRefundPermisson()) {
            menu.removeItem(R.id.refund);
        }
        // Send-mail is offered only when the sale has a non-empty customer email to send to.
        if(mDmSale.getCustomerEmail() == null
                                 || mDmSale.getCustomerEmail().equals("")){
            menu.removeItem(R.id.sendmail);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void sendEmail() {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // The server sends the receipt for this sale id to the sale's customer email; a failed
        // result shows the server's error message.
        mWSRestFull.getSendEmail(mDmSale.getCustomerEmail(),mDmSale.getId(), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                dialog.dismiss();
                if (response.isSuccess()) {
                    ToastUtil.makeText(mActivity, R.string.mess_send_mail);
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    private void refundSale() {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // Asks the server to refund this sale; local state changes only after it reports success.
        mWSRestFull.getRefundSale(mDmSale.getId(), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                dialog.dismiss();
                if (response.isSuccess()) {
                    mSaleRoot.setIsRefunded(1);
                    // Takes the sale out of the shift totals, e.g. a shift with amount 500000 and
                    // 12 orders, refunding a sale of 80000, becomes 420000 and 11 orders.
                    mDmShift.setAmount(mDmShift.getAmount() - mSaleRoot.getTotalAmount());
                    mDmShift.setNumberOrder(mDmShift.getNumberOrder() - 1);
                    // On tablet the list stays beside this pane, so it is refreshed and the menu
                    // rebuilt with the local sale marked refunded, which drops Refund and Print;
                    // on phone the screen simply closes.
                    if (App.getInstance().isTablet()) {
                        ((HistoryOneShiftTabletActivity) mActivity).notifyListSale();
                        mDmSale.setIsRefunded(1);
                        mActivity.invalidateOptionsMenu();
                    } else {
                        mActivity.onBackPressed();
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
                // The refresh broadcast is sent after a failed refund as well as a successful one.
                Intent i = new Intent();
                i.setAction(Constants.ACTION_REFRESH_LIST_SHIFT);
                mActivity.sendBroadcast(i);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }

    /**
     * Shows the loader and requests this sale's detail; both callbacks end in loadSucces, with
     * null marking a failure.
     */
    private void loadData() {
        if (mDmSale == null) return;
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        mLoading.showLoading(true);
        mWSRestFull.getSaleDetailBySale(mDmSale.getId(), new Response.Listener<RestDmSale>() {
            @Override
            public void onResponse(RestDmSale response) {
                loadSucces(response.getData());
                Log.d(TAG, "Size onResponse" + mListDmSaleDetails.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSucces(null);
                Log.d(TAG, "Size onErrorResponse " + error.getMessage());
            }
        });
    }

    /**
     * A null sale means the request failed, so the loader switches to a tappable state whose click
     * retries loadData and then detaches itself.
     */
    private void loadSucces(DmSale dmSale) {
        if (dmSale != null) {
            mDmSale = dmSale;
            mListDmSaleDetails.clear();
            // The fetched sale's detail list is copied into the field list rather than kept as the
            // same list.
            mListDmSaleDetails.addAll(mDmSale.getmListDetail());
            updateData();
            mLoading.setHiden(true);
        } else {
            mLoading.showLoading(false);
            mLoading.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                    mLoading.setOnClick(null);
                }
            });
        }
    }

    /**
     * Rebuilds both containers from scratch, so calling it again does not duplicate rows.
     */
    protected void updateData() {
        mListItem.removeAllViews();
        Log.d(TAG, "Size " + mListDmSaleDetails.size());
        double amount = 0;
        for (int i = 0; i < mListDmSaleDetails.size(); i++) {
            SaleDetailHolder mSaleDetailHolder = new SaleDetailHolder(mActivity, null);
            mSaleDetailHolder.setIsEdit(false);
            mSaleDetailHolder.iniHolder(i, null, null, inflater);
            DmSaleDetail mDmSaleDetail = mListDmSaleDetails.get(i);
            mSaleDetailHolder.setElement(mDmSaleDetail);
            // The first summary row is the sum of the detail amounts, not the sale's total amount,
            // e.g. lines of 50000 and 30000 give 80000.
            amount += mDmSaleDetail.getAmount();
            // Sale type "TA" marks every item row as an online order; any other type marks them
            // offline.
            if ("TA".equals(mDmSale.getSaleType())) {
                mSaleDetailHolder.setmTypeOrder(DmItem.ORDER_ONLINE);
            } else mSaleDetailHolder.setmTypeOrder(DmItem.ORDER_OFFLINE);
            mListItem.addView(mSaleDetailHolder.getConvertView());
        }

        mLineInfoPay.removeAllViews();

        RowPriceHolder mRowPriceHolder = new RowPriceHolder(mActivity);
        mRowPriceHolder.iniHolder(0, null, null, inflater);
        mRowPriceHolder.setData(mActivity.getString(R.string.tong_tien), amount);
        mLineInfoPay.addView(mRowPriceHolder.getConvertView());

        mRowPriceHolder = new RowPriceHolder(mActivity);
        double discountAmount = mDmSale.getDiscountExtraAmount();
        mRowPriceHolder.iniHolder(0, null, null, inflater);
        // Discount and voucher are passed negated so they show as deductions, e.g. a discount of
        // 5000 shows as -5000.
        mRowPriceHolder.setData(mActivity.getString(R.string.chiet_khau), -discountAmount);
        mLineInfoPay.addView(mRowPriceHolder.getConvertView());

        // Voucher
        RowPriceHolder rowVoucherHolder = new RowPriceHolder(mActivity);
        double voucherAmount = mDmSale.getVoucherAmount();
        rowVoucherHolder.iniHolder(0, null, null, inflater);
        rowVoucherHolder.setData(mDmSale.getVoucherName(), -voucherAmount);
        // The voucher row is added only when the sale reports a voucher.
        if (mDmSale.isHaveVoucher()) {
            mLineInfoPay.addView(rowVoucherHolder.getConvertView());
        }

        mRowPriceHolder = new RowPriceHolder(mActivity);
        // The amount variable is reused here for the service charge; the item total was already
        // used above.
        amount = mDmSale.getServiceChargeAmount();
        mRowPriceHolder.iniHolder(0, null, null, inflater);

        String serviceChargeStr = mActivity.getString(R.string.phi_dich_vu);
        // A distinct service charge name is appended in brackets, e.g. label "Service" with name
        // "VIP" gives "Service (VIP)"; an empty name or one equal to the label leaves the plain
        // label.
        if (!TextUtils.isEmpty(mDmSale.getServiceChargeName())
                && !serviceChargeStr.equals(mDmSale.getServiceChargeName())) {
            serviceChargeStr += " ("
                    + mDmSale.getServiceChargeName() + ")";
        } else {
            serviceChargeStr = mActivity.getString(R.string.phi_dich_vu);
        }

        mRowPriceHolder.setData(serviceChargeStr, amount);
        mLineInfoPay.addView(mRowPriceHolder.getConvertView());

        // Ship fee
        RowPriceHolder rowShipFeeHolder = new RowPriceHolder(mActivity);
        double shipFeeAmount = mDmSale.getShipFeeAmount();
        rowShipFeeHolder.iniHolder(0, null, null, inflater);
        rowShipFeeHolder.setData(mActivity.getString(R.string.phi_van_chuyen), mDmSale.convertShippFee());
        mLineInfoPay.addView(rowShipFeeHolder.getConvertView());

        // Customer
        RowPriceHolder rowCustomer = new RowPriceHolder(mActivity);
        String firstName = mDmSale.getCustomerFirstName();
        String lastName = mDmSale.getCustomerLastName();
        // Null name parts become empty and the result is trimmed, so a missing first or last name
        // leaves no stray space and a missing pair gives an empty string that hides the row.
        String customer = ((firstName != null ? firstName : "") + " "
                + (lastName != null ? lastName : "")).trim();
        rowCustomer.iniHolder(0, null, null, inflater);
        rowCustomer.setData(mActivity.getString(R.string.khach_hang), customer);
        if (customer != null && !customer.equals("")) {
            mLineInfoPay.addView(rowCustomer.getConvertView());
        }

        // Note
        RowPriceHolder rowNote = new RowPriceHolder(mActivity);
        String note = mDmSale.getSaleNote();
        rowNote.iniHolder(0, null, null, inflater);
        rowNote.setData(mActivity.getString(R.string.ghi_chu), note);
        if (note != null && !note.equals("")) {
            mLineInfoPay.addView(rowNote.getConvertView());
        }

        RowPriceHolder rowPayment = new RowPriceHolder(mActivity);
        String payment = "";
        // Builds one line per payment as method id, space, formatted amount and a newline, e.g.
        // two payments give two lines in one row.
        for (DmPayment dmpayment : mDmSale.getSalePayment()) {
            payment = payment + dmpayment.getPaymentMethodId() + " "
                    + FormatNumberUtil.formatCurrency(dmpayment.getAmount()) + "\n";
        }
        rowPayment.iniHolder(0, null, null, inflater);
        rowPayment.setData(mActivity.getString(R.string.phuong_thuc_thanh_toan), payment);
        mLineInfoPay.addView(rowPayment.getConvertView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            mActivity.onBackPressed();
        } else if (id == R.id.sendmail) {
            sendEmail();
        } else if (id == R.id.refund) {
            popRefund();
        } else if(id == R.id.print){
            // Reprints the bill with the reprint label in brackets added to the bill text.
            PrintBussiness.exePrintBill(mActivity,mDmSale,"("+mActivity.getString(R.string.in_lai)+")",0.0);
        }
        // Every item still passes to the superclass after being handled here.
        return super.onOptionsItemSelected(item);
    }

    private void popRefund() {
        new DialogYesNo(mActivity) {

            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.refund);
            }

            @Override
            public void setActionYes() {
                // The dialog closes right after the refund request starts; the result arrives
                // later in refundSale's callbacks.
                refundSale();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        }.show();
    }

    private void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        if (!App.getInstance().isTablet()) {
            // The up arrow is shown only on phones; on tablets the screen has no back target in
            // this pane.
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mSalePrice.setText(FormatNumberUtil.formatCurrency(mDmSale.getTotalAmount()));
        // The header shows the sale id and table name, e.g. "#123 (T5)".
        mSaleLable.setText("#" + mDmSale.getId() + " (" + mDmSale.getTableName() + ")");
    }

}
