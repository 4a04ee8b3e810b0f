/*
 * Shows the open shift's summary screen, filling the header from the current shift and then
 * loading totals, payment rows and expense rows from a REST call keyed by the shift id. The mBtnKS
 * button is disabled while a summary is loading and re-enabled only by a successful load. It opens
 * the adjustment screen with that summary when the member allows adjustment and at least one item
 * has stock, and otherwise calls popCloseShift. A receiver registered for
 * Constants.Action_SHIFT_BROAD_CAST logs out on a sync-done action and returns to the main content
 * on any other action. onDestroy unregisters that receiver and cancels the pending logout
 * runnable.
 */
package com.norrevik.posmobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.customview.ControlLoadMore;
import com.norrevik.posmobile.customview.TextViewOpenSanLight;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.paser.RestDmShiftSumary;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class ShiftFragment extends BaseShifAdjustFragment {
    private TextView mNhanvien, mMaca, mTimeO, mTimeE, mBtnKS, mNumberOrder, mNumberItem, mFirstBalance, mRevenueShift, mExpense, mDuCuoica,
            mDiscount, mTotalVat, mDiscountExtra, mServiceAmount, mShipAmount, mVoucherAmount;
    private LinearLayout mListPayment, mListExpense;
    private ControlLoadMore mLoading;
    protected ShiftFragBroadCast mBroadCast;
    /**
     * Values from the last successful summary load; both stay 0 until a response arrives.
     */
    private double firstBalance = 0, shiftAmount = 0;
    /**
     * Decided once in initData from the local item table; the button label and its click branch
     * both read it together with memberIpos.isHaveAdjustment().
     */
    private boolean isHaveStock = true;
    private DmItemDataSource mDmItemDataSource;

    public MainActivity getMainActivity() {
        return (MainActivity) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mMaca = (TextView) view.findViewById(R.id.maca);
        mNhanvien = (TextView) view.findViewById(R.id.nhanvien);
        mTimeO = (TextView) view.findViewById(R.id.time_open);
        mTimeE = (TextView) view.findViewById(R.id.time_end);
        mNumberOrder = (TextView) view.findViewById(R.id.number_order);
        mNumberItem = (TextView) view.findViewById(R.id.total_quantity_item);
        mFirstBalance = (TextView) view.findViewById(R.id.first_balance);
        mRevenueShift = (TextView) view.findViewById(R.id.revenue_shift);
        mExpense = (TextView) view.findViewById(R.id.expense);
        mDuCuoica = (TextView) view.findViewById(R.id.all_balance);
        mBtnKS = (TextView) view.findViewById(R.id.btnKs);
        mListPayment = (LinearLayout) view.findViewById(R.id.list_payment);
        mListExpense = (LinearLayout) view.findViewById(R.id.list_expense);
        // The footer doubles as the loading indicator and, after a failed request, as the retry
        // target.
        mLoading = new ControlLoadMore(view.findViewById(R.id.layout_footer));
        mTotalVat = (TextView) view.findViewById(R.id.total_vat);
        mDiscount = (TextView) view.findViewById(R.id.total_discount);
        mDiscountExtra = (TextView) view.findViewById(R.id.total_discount_extra);
        mServiceAmount = (TextView) view.findViewById(R.id.total_service);
        mShipAmount = (TextView) view.findViewById(R.id.total_ship);
        mVoucherAmount = (TextView) view.findViewById(R.id.total_voucher);
        mLoading.setBackGroundWhite();
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without mSynService the activity is closed before the receiver is registered or a
        // request starts; onDestroy still calls unRegisterBroadCast, whose catch absorbs any
        // exception from unregistering a null receiver.
        if (mSynService == null) {
            mActivity.finish();
            return;
        }
        Utilities.startCheckConnectPrinter(mActivity);
        // The receiver is registered before the request starts, so a broadcast that arrives while
        // the summary is loading is still handled.
        initRegisterBroadCast();
        initData();
        loadData();
        valiad();
    }

    private void valiad() {
        // When showPopNetWork reports it handled the case, the sync dialog is not shown on top of
        // it.
        if (showPopNetWork()) {
            return;
        }
        checkSyncShowView();
    }

    private void checkSyncShowView() {
        // While data is still syncing, a non-cancelable dialog is shown whose yes action sends the
        // user back to the main content.
        if (mSynService.haveDataAndSyncing()) {
            DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
                @Override
                public String getHeader() {
                    return ShiftFragment.this.mActivity.getString(R.string.thongbao);
                }

                @Override
                public String getMessage() {
                    return ShiftFragment.this.mActivity.getString(R.string.mess_sync_wait_shift);
                }

                @Override
                public void setActionYes() {
                    getMainActivity().showContentMain(true);
                    dismiss();
                }

                @Override
                public void setActionNo() {
                    dismiss();
                }
            };
            dialogYesNo.setOneButton();
            dialogYesNo.setCancelable(false);
            dialogYesNo.show();
        }
    }

    private void initData() {
        DmShift dmShift = mShiftBussiness.getDmShift();
        // Concatenating with "" selects setText(CharSequence); passing an int directly would be
        // treated as a string resource id.
        mMaca.setText("" + dmShift.getShifId());
        mNhanvien.setText(dmShift.getEmployeeName());
        mTimeO.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(dmShift.getDateStart()));
        mTimeE.setText(R.string.dang_mo);
        if (mDmItemDataSource.getCoutnItemHaveStock() > 0) {
            isHaveStock = true;
        } else {
            isHaveStock = false;
        }
        // The click branch repeats the label test below, so the button always does what its text
        // says for the current isHaveStock value.
        mBtnKS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberIpos.isHaveAdjustment() && isHaveStock) {
                    showAdjustment();
                } else
                    popCloseShift();
            }
        });
        if (memberIpos.isHaveAdjustment() && isHaveStock)
            mBtnKS.setText(R.string.hieu_chinh);
        else
            mBtnKS.setText(R.string.khoa_so);
    }

    private void showAdjustment() {
        // Uses the same guards as valiad, plus showPopSync when syncing. mDmShiftSumary is
        // non-null here because the button is enabled only after a successful load.
        if (showPopNetWork()) {
            return;
        }
        if (mSynService.haveDataAndSyncing()) {
            showPopSync();
            return;
        }
        getMainActivity().displayAdjustment(mDmShiftSumary);
    }



    private void loadData() {
        DmShift dmShift = mShiftBussiness.getDmShift();
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        // Kept disabled until loadSuccess gets a non-null summary, so neither adjustment nor close
        // can run without totals.
        mBtnKS.setEnabled(false);
        mLoading.showLoading(true);

        Log.d(TAG, "SHIFT ID " + dmShift.getShifId());
        // Both callbacks end in loadSuccess; a network error passes null, which switches the
        // footer to its retry state.
        wsRestFull.getShiftSummary(dmShift.getShifId(), new Response.Listener<RestDmShiftSumary>() {
            @Override
            public void onResponse(RestDmShiftSumary response) {
                // A response whose data is null takes the same retry path as an error.
                loadSuccess(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSuccess(null);
            }
        });
    }

    private void loadSuccess(DmShiftSumary dmShiftSumary) {
        if (dmShiftSumary != null) {
            mDmShiftSumary = dmShiftSumary;
            mBtnKS.setEnabled(true);
            mLoading.setHiden(true);

            // The opening balance comes from the locally held shift, not from the server summary.
            firstBalance = mShiftBussiness.getDmShift().getBalance();
            mFirstBalance.setText(FormatNumberUtil.formatCurrency(firstBalance));

            mNumberOrder.setText("" + mDmShiftSumary.getmDmSummaryReport().getTotalCount());
            mNumberItem.setText("" + mDmShiftSumary.getmDmSummaryReport().getTotalQuantitySaleItem());

            shiftAmount = mDmShiftSumary.getmDmSummaryReport().getTotalAmount();
            mRevenueShift.setText(FormatNumberUtil.formatCurrency(shiftAmount));

            double amountExpense = mDmShiftSumary.getmDmSummaryReport().getAmountExpense();
            // Expenses are displayed negated, so an expense total of 50,000 shows as -50,000.
            mExpense.setText(FormatNumberUtil.formatCurrency(-amountExpense));

            // The ending balance is revenue plus opening balance minus expenses: for example,
            // 500,000 + 100,000 - 50,000 shows 550,000.
            mDuCuoica.setText(FormatNumberUtil.formatCurrency(shiftAmount + firstBalance - amountExpense));
            //list payment
            mListPayment.removeAllViews();
            // An empty payment list hides the container instead of leaving a blank block.
            if (mDmShiftSumary.getmDmSummaryReport().getmDmPayments().size() > 0) {
                for (DmPayment item : mDmShiftSumary.getmDmSummaryReport().getmDmPayments()) {
                    TextViewOpenSanLight txtPayMent = new TextViewOpenSanLight(mActivity);
                    txtPayMent.setText(item.getPaymentMethodId() + " : " + FormatNumberUtil.formatCurrency(item.getAmount()));
                    txtPayMent.setGravity(Gravity.RIGHT);
                    mListPayment.addView(txtPayMent);
                }
            } else {
                mListPayment.setVisibility(View.GONE);
            }
            //list expense
            mListExpense.removeAllViews();
            if (mDmShiftSumary.getmDmSummaryReport().getPmExpenses().size() > 0) {
                for (PmExpense item : mDmShiftSumary.getmDmSummaryReport().getPmExpenses()) {
                    // Inactive expenses are skipped. The container is hidden only when the list is
                    // empty, not when every entry is inactive.
                    if (item.getActive() == 0) continue;
                    TextViewOpenSanLight txtExpense = new TextViewOpenSanLight(mActivity);
                    txtExpense.setText(item.getDescription() + " : " + FormatNumberUtil.formatCurrency(item.getAmount()));
                    txtExpense.setGravity(Gravity.RIGHT);
                    mListExpense.addView(txtExpense);
                }
            } else {
                mListExpense.setVisibility(View.GONE);
            }
            mTotalVat.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalVatTaxAmount()));
            mDiscount.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalDiscountAmount()));
            mDiscountExtra.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalDiscountExtraAmount()));
            mServiceAmount.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalServiceChargeAmount()));
            mShipAmount.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalShipAmount()));
            mVoucherAmount.setText(FormatNumberUtil.formatCurrency(mDmShiftSumary.getmDmSummaryReport().getTotalVoucherAmount()));
        } else {
            // showLoading(false) is followed by setting a retry listener. The listener clears
            // itself on tap, so each failure allows one reload request until the next failure sets
            // it again.
            mLoading.showLoading(false);
            mLoading.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                    mLoading.setOnClick(null);
                }
            });
        }
    }

    protected void initRegisterBroadCast() {
        // Guards against registering a second receiver if this method is called again.
        if (mBroadCast != null) return;
        mBroadCast = new ShiftFragBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action_SHIFT_BROAD_CAST);
        mActivity.registerReceiver(mBroadCast, intentFilter);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        // A failure to unregister is reported to the tracker as an exception event instead of
        // propagating out of onDestroy.
        try {
            mActivity.unregisterReceiver(mBroadCast);
        } catch (Exception e) {
            FoodBookTracker.sendEvent("EXCEPTION", "SHIFT", "Error unRegisterBroadCast" + e.getMessage(), 0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending logout callback so it cannot run against a destroyed fragment.
        mHandler.removeCallbacks(mRunnableLogout);
        unRegisterBroadCast();
    }

    public static ShiftFragment newInstance() {
        return new ShiftFragment();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_shift;
    }

    /**
     * An inner, non-static receiver, so it can reach getMainActivity and the inherited logout of
     * this fragment.
     */
    public class ShiftFragBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String keyValue = intent.getStringExtra("KEY_ACTION");
            Log.d(TAG, "onReceive " + keyValue);
            // The null check comes first. A missing KEY_ACTION, or any value other than
            // Constants.ACTION_SYN_DONE, falls through to showing the main content.
            if (keyValue != null && keyValue.equals(Constants.ACTION_SYN_DONE)) {
                logout();
            } else {
                getMainActivity().showContentMain(true);
            }
        }
    }
}
