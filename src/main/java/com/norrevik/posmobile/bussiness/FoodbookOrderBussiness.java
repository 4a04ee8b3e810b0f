/*
 * Binds one online order to an order-detail screen and drives its status changes. The constructor
 * looks up the views, and `onCreate` must run before any other public method, because they all
 * read the stored order. `initData` fills the labels and wires the buttons, `updateData` builds
 * the item rows, and `initStatus` picks which buttons show for the POS mode and order status.
 * Button taps send a status or payment request. On success, the response updates the shared order
 * object, the buttons are recomputed, a refresh is broadcast, and in certain states a sale is
 * written, synced and optionally printed.
 */
package com.norrevik.posmobile.bussiness;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.dialog.DialogCancelOrderFoodbook;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.holder.FoodbookDetailHolder;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderFoodbook;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.ConverUtil;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class FoodbookOrderBussiness {

    /**
     * Status strings are compared with `equals` against the order's status, so spelling and spaces
     * must match exactly; `CANCELED` holds "CANCELLED" and `IN_PROCESS` holds "IN PROCESS".
     */
    public static final String WAIT_CONFIRM = "WAIT_CONFIRM";
    public static final String ACCEPTED = "ACCEPTED";
    public static final String IN_PROCESS = "IN PROCESS";
    public static final String FAILED = "FAILED";
    public static final String CANCELED = "CANCELLED";
    public static final String CONFIRMED = "CONFIRMED";
    public static final String COMPLETED = "COMPLETED";
    public static final String RES_DELIVERY = "RES_DELIVERY";
    public static final String ASSIGNING = "ASSIGNING";
    public static final String AHA_CANCELLED = "AHA_CANCELLED";

    /**
     * Preference key holding the time a server response was last processed, which `updatePayment`
     * uses to space out requests.
     */
    private static final String KEY_CHANGE_STATUS = "KEY_CHANGE_STATUS";
    private static final String TAG = FoodbookOrderBussiness.class.getSimpleName();
    private AppCompatActivity mActivity;
    protected Toolbar toolbar;
    private TextView mNotes;
    private TextView mCartPrice;
    private TextView mQuantity;
    private TextView mCustomerName;
    private TextView mAddress;
    protected LinearLayout mListItem;
    protected TextView mSubTotal;
    protected TextView mDiscount;
    protected TextView mServiceCharge;
    protected TextView mShipFee;
    protected LayoutInflater inflater;
    private TextView mdatdau, mdatganhat, mtongso, msohuy, mMongayday;
    private ProgressDialog dialog;
    private DmOrderFoodbook mDmOrderFoodbook;
    private TextView mPhone;
    private View mViewNotes;
    private View mViewShiper;
    private TextView mNameAhamove;
    private TextView mPhoneAhamove;
    private TextView mBtnOK;
    private TextView mBtnHuy;
    private TextView mGiaoVan;
    private View mBottom;
    private DmSaleDataSource mDmSaleDataSource;
    private DmDataLogDataSource mDmDataLogDataSource;
    private SharedPref pref;
    private Handler mHandler;
    private DmMemberIpos memberIpos;
    protected TextView mVoucherAmount;
    private TextView mVoucherLable;
    private View mVoucherTag;
    private DmPos mDmPos;

    /**
     * The POS and member are read from `App` once here and cached. The views are bound here, so
     * `onCreate` can fill them later.
     */
    public FoodbookOrderBussiness(AppCompatActivity activity, View view) {
        mActivity = activity;
        mHandler = new Handler();
        mDmPos = App.getInstance().getmDmPos();
        memberIpos = App.getInstance().getMemberIpos();
        mDmSaleDataSource = DmSaleDataSource.getInstance(activity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(activity);
        pref = new SharedPref(activity);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView(view);
    }

    /**
     * `initData` also runs `initStatus`, so the buttons match the order before `updateData` builds
     * the item rows.
     */
    public void onCreate(DmOrderFoodbook mDmOrderFoodbook) {
        this.mDmOrderFoodbook = mDmOrderFoodbook;
        initData();
        updateData();
    }

    private void findView(View view) {
        mNotes = (TextView) view.findViewById(R.id.note);
        mCartPrice = (TextView) view.findViewById(R.id.cart_price);
        mQuantity = (TextView) view.findViewById(R.id.cart_quantity);
        mListItem = (LinearLayout) view.findViewById(R.id.line_items_list);
        mdatdau = (TextView) view.findViewById(R.id.lan_batdau);
        mdatganhat = (TextView) view.findViewById(R.id.datgannhat);
        mtongso = (TextView) view.findViewById(R.id.tongsodat);
        msohuy = (TextView) view.findViewById(R.id.solanhuy);
        mMongayday = (TextView) view.findViewById(R.id.monangd);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mCustomerName = (TextView) view.findViewById(R.id.customer_name);
        mAddress = (TextView) view.findViewById(R.id.address);
        mViewNotes = view.findViewById(R.id.view_note);
        mViewShiper = view.findViewById(R.id.view_shiper);
        mNameAhamove = (TextView) view.findViewById(R.id.name_ahamove);
        mPhoneAhamove = (TextView) view.findViewById(R.id.phone_ahamove);
        mBtnOK = (TextView) view.findViewById(R.id.btn_ok);
        mBtnHuy = (TextView) view.findViewById(R.id.btn_del);
        mGiaoVan = (TextView) view.findViewById(R.id.deliver);
        mBottom = view.findViewById(R.id.bottom);
        mSubTotal = (TextView) view.findViewById(R.id.amount_subtotal_label);
        mDiscount = (TextView) view.findViewById(R.id.amount_discount_label);
        mServiceCharge = (TextView) view.findViewById(R.id.amount_service_charge_label);
        mShipFee = (TextView) view.findViewById(R.id.amount_ship_fee_label);
        mVoucherAmount = (TextView) view.findViewById(R.id.amount_discount_tag_label);
        mVoucherLable = (TextView) view.findViewById(R.id.discount_tag_label);
        mVoucherTag = view.findViewById(R.id.layout_discount_tag);
        // Shown by default; `initData` hides it again when the order has no voucher discount.
        mVoucherTag.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses existing child rows, creates missing ones and removes extras so the list matches the
     * order items. With 1 child and 3 items, `leng` is 3: row 0 is reused and rows 1 and 2 are
     * created and appended. With 3 children and 2 items, `leng` is 3 and rows 0 and 1 are updated.
     * At i=2 the row is removed, i drops to 1 and `leng` to 2, so the loop ends.
     */
    public void updateData() {
        int leng = mListItem.getChildCount();
        if (leng < mDmOrderFoodbook.getmOrderInfos().size()) {
            leng = mDmOrderFoodbook.getmOrderInfos().size();
        }
        for (int i = 0; i < leng; i++) {
            Log.d(TAG, "Item " + i);
            View child = null;
            // `child` stays null for any index past the current children, which sends it to the
            // creation branch.
            if (i < mListItem.getChildCount())
                child = mListItem.getChildAt(i);
            FoodbookDetailHolder holder = null;
            if (child == null) {
                holder = new FoodbookDetailHolder(mActivity);
                // A new holder is made for each missing row.
                holder.iniHolder(i, child, null, inflater);
            } else {
                // Reuse depends on each existing child carrying its `FoodbookDetailHolder` as its
                // tag.
                holder = (FoodbookDetailHolder) child.getTag();
            }
            // New rows are only ever appended, so the child at index i always lines up with item
            // i.
            if (i >= mListItem.getChildCount())
                mListItem.addView(holder.getConvertView());
            if (i < mDmOrderFoodbook.getmOrderInfos().size()) {
                holder.setElement(mDmOrderFoodbook.getmOrderInfos().get(i));
            } else {
                // surplus row: remove it and re-check the same index
                mListItem.removeViewAt(i);
                // Dropping both i and `leng` re-checks index i, which now holds the next view, and
                // shrinks the bound to the new child count.
                i--;
                leng--;
            }
            Log.d(TAG, "Value " + i + "/ size " + mDmOrderFoodbook.getmOrderInfos().size() + "/ size2 " + mListItem.getChildCount() + "/ leng " + leng);
        }
    }

    /**
     * Fills the totals, customer history and shipper details, wires the buttons, and sets button
     * visibility last. The note, supplier name and member extra info must be non-null because they
     * are dereferenced directly.
     */
    public void initData() {
        mNotes.setText(mDmOrderFoodbook.getNote());

        mSubTotal.setText(FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getAllPrice()));

        mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A positive extra discount gets a leading minus sign; zero is formatted as it is.
        if (mDmOrderFoodbook.getDiscountExtraAmount() > 0) {
            mDiscount.setText("-" + FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getDiscountExtraAmount()));
        } else {

            mDiscount.setText(FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getDiscountExtraAmount()));
        }
        mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The service charge is always shown as zero, whatever the order holds.
        mServiceCharge.setText(FormatNumberUtil.formatCurrency(0.0));

        mShipFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mShipFee.setText(FormatNumberUtil.convertShippFee(mDmOrderFoodbook.getShipPriceReal()));

        // When there is a voucher discount, the label adds the voucher code if a voucher log
        // exists. Otherwise the tag is hidden and the label reset.
        if (mDmOrderFoodbook.getDisCountVoucher() > 0) {
            mVoucherTag.setVisibility(View.VISIBLE);
            if (mDmOrderFoodbook.getmDmVoucherLog() != null) {
                String string = mActivity.getString(R.string.the_giam_gia) + " (" + mDmOrderFoodbook.getmDmVoucherLog().getVoucherCode() + ")";
                mVoucherLable.setText(string);
            } else {
                mVoucherLable.setText(R.string.the_giam_gia);
            }
            mVoucherAmount.setText("-" + FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getDisCountVoucher()));
        } else {
            mVoucherLable.setText(R.string.the_giam_gia);
            mVoucherTag.setVisibility(View.GONE);
        }
        // The total shown here includes the shipping price.
        mCartPrice.setText(FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getAllAndShipPrice()));
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(mDmOrderFoodbook.getCountItem()));
        mCustomerName.setText(mDmOrderFoodbook.getUsername());
        // The user id is shown as the customer's phone number, and tapping it dials that id.
        Utilities.setUnderLine(mPhone, mDmOrderFoodbook.getUserId());
        mAddress.setText(mDmOrderFoodbook.getToAddress());

        mdatdau.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(mDmOrderFoodbook.getMemberExtraInfo().getEatfirstDate()));
        mdatganhat.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(mDmOrderFoodbook.getMemberExtraInfo().getEatlastdate()));
        mtongso.setText(mDmOrderFoodbook.getMemberExtraInfo().getEatCount() + "");
        msohuy.setText(mDmOrderFoodbook.getMemberExtraInfo().getEatCountFail() + "");
        mMongayday.setText(mDmOrderFoodbook.getMemberExtraInfo().getLastSaleDesc());

        // The shipper section is hidden when the supplier name is empty, and the notes section
        // likewise when the note is empty.
        if (mDmOrderFoodbook.getSupplierName().equals(""))
            mViewShiper.setVisibility(View.GONE);
        else
            mViewShiper.setVisibility(View.VISIBLE);

        if (mDmOrderFoodbook.getNote().equals(""))
            mViewNotes.setVisibility(View.GONE);
        else
            mViewNotes.setVisibility(View.VISIBLE);
        mNameAhamove.setText(mDmOrderFoodbook.getSupplierName());
        Utilities.setUnderLine(mPhoneAhamove, mDmOrderFoodbook.getSupplierId());
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeStatusButtonOk();
            }
        });
        mBtnHuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the cancel dialog sends `CANCELED` with the typed reason as the note.
                DialogCancelOrderFoodbook dialog = new DialogCancelOrderFoodbook(mActivity) {
                    @Override
                    public void setActionYes(String notes) {
                        updateStatusData(CANCELED, notes);
                        dismiss();
                    }

                    @Override
                    public void setActionNo() {
                        this.dismiss();
                    }
                };
                dialog.show();
            }
        });
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.callPhone(mActivity, mDmOrderFoodbook.getUserId());
            }
        });
        mPhoneAhamove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.callPhone(mActivity, mDmOrderFoodbook.getSupplierId());
            }
        });
        mGiaoVan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the POS from `App` at tap time and opens a route from the POS address to
                // the order's delivery address.
                DmPos mDmPos = App.getInstance().getmDmPos();
                Utilities.gotoAhamove(mActivity, mDmPos.getPosAddress(), mDmOrderFoodbook.getToAddress());
            }
        });
        // Runs after the listeners are set; `processOrder` calls it again after each successful
        // change.
        initStatus();
    }

    /**
     * Without call center, only a `WAIT_CONFIRM` order reacts, moving to `CONFIRMED`; taps in any
     * other status do nothing.
     */
    public void changeStatusButtonOk() {
        int haveAhamove = mDmPos.getIsAhamoveActive();
        if (mDmPos.getIsCallCenter() == 0) {
            if (mDmOrderFoodbook.getStatus().equals(WAIT_CONFIRM))
                updateStatusData(CONFIRMED, "");
        } else {
            changeStatusButtonOkCallCentter(haveAhamove);
        }

    }

    /**
     * With the Ahamove flag at 1, only an unpaid order (payment flag 0) reacts, through the
     * payment request, and the status string is ignored. Otherwise `WAIT_CONFIRM` goes to
     * `CONFIRMED` and `CONFIRMED` goes to `COMPLETED`. `FAILED` and any other status do nothing.
     */
    private void changeStatusButtonOkCallCentter(int haveAhamove) {
        Log.d(TAG, "Ahamove " + haveAhamove + "/STATUS " + mDmOrderFoodbook.getStatus());
        if (haveAhamove == 1) {
            if (mDmOrderFoodbook.getStatusPaymentPosmobile() == 0) {
                updatePayment(CONFIRMED);
            }
        } else if (mDmOrderFoodbook.getStatus().equals(WAIT_CONFIRM)) {
            updateStatusData(CONFIRMED, "");
        } else if (mDmOrderFoodbook.getStatus().equals(FAILED)) {

        } else if (mDmOrderFoodbook.getStatus().equals(CONFIRMED)) {
            updateStatusData(COMPLETED, "");
        }

    }

    /**
     * Sets the call-center buttons to match `changeStatusButtonOkCallCentter`. In Ahamove mode
     * cancel is hidden, and OK is labelled payment while unpaid or the whole bar is hidden once
     * paid.
     */
    public void initStatushaveCallCenter(int haveAhamove) {
        mBottom.setVisibility(View.VISIBLE);
        mBtnHuy.setVisibility(View.VISIBLE);
        mBtnOK.setVisibility(View.VISIBLE);
        Log.d(TAG, "initStatushaveCallCenter " + mDmOrderFoodbook.getStatus());
        if (haveAhamove == 1) {
            mBtnHuy.setVisibility(View.GONE);
            mBtnOK.setText(R.string.btn_xacnhan);
            if (mDmOrderFoodbook.getStatusPaymentPosmobile() == 0) {
                mBtnOK.setText(R.string.btn_thanhtoan);
                mBtnOK.setVisibility(View.VISIBLE);
            } else {
                mBtnOK.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
            }
        } else {
            // `CANCELED`, `COMPLETED`, `RES_DELIVERY` and `FAILED` hide both buttons but leave the
            // bottom bar visible. Any other status, such as `CONFIRMED`, shows cancel and labels
            // OK as payment; that tap sends `COMPLETED`.
            if (mDmOrderFoodbook.getStatus().equals(WAIT_CONFIRM)) {
                mBtnHuy.setVisibility(View.VISIBLE);
                mBtnOK.setText(R.string.btn_xacnhan);
            } else if (mDmOrderFoodbook.getStatus().equals(CANCELED)
                    || mDmOrderFoodbook.getStatus().equals(COMPLETED)
                    || mDmOrderFoodbook.getStatus().equals(RES_DELIVERY)) {
                mBtnHuy.setVisibility(View.GONE);
                mBtnOK.setVisibility(View.GONE);
            } else if (mDmOrderFoodbook.getStatus().equals(FAILED)) {
                mBtnHuy.setVisibility(View.GONE);
                mBtnOK.setVisibility(View.GONE);
            } else {
                mBtnHuy.setVisibility(View.VISIBLE);
                mBtnHuy.setText(R.string.btn_huy);
                mBtnOK.setText(R.string.btn_thanhtoan);
            }
        }
    }

    /**
     * Reshows all three views first, since a repeat call after a status change must undo what an
     * earlier call hid.
     */
    public void initStatus() {
        int haveAhamove = mDmPos.getIsAhamoveActive();
        int iscallCenter = mDmPos.getIsCallCenter();
        mBottom.setVisibility(View.VISIBLE);
        mBtnHuy.setVisibility(View.VISIBLE);
        mBtnOK.setVisibility(View.VISIBLE);
        Log.d(TAG, "Initstatus " + mDmOrderFoodbook.getStatus());
        // Call-center POS defers entirely to `initStatushaveCallCenter`. Otherwise `WAIT_CONFIRM`
        // shows confirm and cancel, and the listed statuses hide the whole bar.
        if (iscallCenter == 1) {
            initStatushaveCallCenter(haveAhamove);
        } else if (mDmOrderFoodbook.getStatus().equals(WAIT_CONFIRM)) {
            mBtnHuy.setVisibility(View.VISIBLE);
            mBtnOK.setText(R.string.btn_xacnhan);
        } else if (mDmOrderFoodbook.getStatus().equals(CANCELED)
                || mDmOrderFoodbook.getStatus().equals(ACCEPTED)
                || mDmOrderFoodbook.getStatus().equals(FAILED)
                || mDmOrderFoodbook.getStatus().equals(ASSIGNING)
                || mDmOrderFoodbook.getStatus().equals(IN_PROCESS)
                || mDmOrderFoodbook.getStatus().equals(COMPLETED)) {
            mBtnHuy.setVisibility(View.GONE);
            mBtnOK.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
        } else {
            // For any unlisted status, such as `CONFIRMED` or `RES_DELIVERY`, OK is always hidden.
            // Cancel stays only for a member with refund permission, otherwise the bar hides.
            if (memberIpos.isHaveRefundPermisson()) {
                mBtnHuy.setVisibility(View.VISIBLE);
                mBtnOK.setVisibility(View.GONE);
            } else {
                mBtnOK.setVisibility(View.GONE);
                mBtnHuy.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
            }
            mBtnHuy.setText(R.string.btn_huy);
        }
    }

    /**
     * Rejects a request within 10 seconds of the last processed response. When the key is absent,
     * the default is now minus 11000 ms, giving a diff of 11000, so the first call passes. If the
     * last response came at t and now is t+4000, the diff of 4000 is under 10000, so a toast shows
     * and nothing is sent.
     */
    private void updatePayment(final String status) {

        WSRestFull mWs = new WSRestFull(mActivity);
        long current = System.currentTimeMillis();
        long diffTime = current - pref.getLong(KEY_CHANGE_STATUS, current - (11 * 1000));
        if (diffTime < 10 * 1000) {
            ToastUtil.makeText(mActivity, R.string.time_out30s);
            return;
        }
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true,
                false);
        // Always passes 1 as the second argument, where `updateStatusData` passes 1 only for
        // `COMPLETED`.
        mWs.getOrderOnlineComfirm("", 1, mDmOrderFoodbook.getFoodbookCode(), status, new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                // The payment flag is set before `processOrder`, so `checkInsertrTransation` sees
                // 1 and writes the sale.
                if (response.isSuccess())
                    mDmOrderFoodbook.setStatusPaymentPosmobile(1);
                processOrder(response, status, "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a null response, `processOrder` only shows a network error and closes the
                // progress dialog.
                processOrder(null, mDmOrderFoodbook.getStatus(), "");
            }
        });
    }


    /**
     * Sends the status change with no time check. The progress dialog is shown non-cancelable
     * until `processOrder` dismisses it.
     */
    private void updateStatusData(final String status, final String note) {
        WSRestFull mWs = new WSRestFull(mActivity);
        dialog = ProgressDialog.show(mActivity, "",
                mActivity.getString(R.string.loading), true, false);
        mWs.getOrderOnlineComfirm(note, status.equals(COMPLETED) ? 1 : 0, mDmOrderFoodbook.getFoodbookCode()
                , status, new Response.Listener<RestString>() {
                    @Override
                    public void onResponse(RestString response) {
                        processOrder(response, status, note);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        processOrder(null, status, note);
                    }
                }
        );
    }

    /**
     * Shared result handler for both request kinds. The progress dialog is dismissed on every
     * path, so a request must have set `dialog` first. The throttle timestamp is saved for any
     * server response, success or not, but not on a network error.
     */
    private void processOrder(RestString response, String status, String note) {
        if (response != null) {

            if (response.isSuccess()) {
                // The status must be set before `initStatus` and `checkInsertrTransation`, which
                // both read the new value.
                mDmOrderFoodbook.setStatus(status);
                // The stored note is replaced by the sent note; confirm, complete and payment send
                // "", which empties it.
                mDmOrderFoodbook.setNote(note);
                Log.d(TAG, "Status " + status + " /status " + mDmOrderFoodbook.getStatus());
                initStatus();
                checkInsertrTransation();
                Intent brodecastIntent = new Intent();
                brodecastIntent.setAction(Constants.ACTION_REFRESH_FOODBOOK);
                mActivity.sendBroadcast(brodecastIntent);
            } else {
                // A response with no data shows the server's error message. One that has data but
                // no success shows the generic network error.
                if (response.getData() == null) {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());

                } else {
                    ToastUtil.makeText(mActivity, R.string.error_network);
                }
            }
            pref.putLong(KEY_CHANGE_STATUS, System.currentTimeMillis());
        } else {
            ToastUtil.makeText(mActivity, R.string.error_network);
        }
        dialog.dismiss();
    }

    /**
     * Decides whether the new state warrants a sale record. Without call center that is
     * `CONFIRMED`; with call center and Ahamove it is payment flag 1; with call center and no
     * Ahamove it is `COMPLETED`. These match the final step each mode's OK button can reach.
     */
    private void checkInsertrTransation() {
        int haveAhamove = mDmPos.getIsAhamoveActive();
        if (mDmPos.getIsCallCenter() == 0) {
            if (mDmOrderFoodbook.getStatus().equals(CONFIRMED))
                insertTransaticon();
        } else {
            if (haveAhamove == 1) {
                if (mDmOrderFoodbook.getStatusPaymentPosmobile() == 1) {
                    insertTransaticon();
                }
            } else {
                if (mDmOrderFoodbook.getStatus().equals(COMPLETED)) {
                    insertTransaticon();
                }
            }
        }
    }

    /**
     * Converts the order to a `DmSale` and writes it to the data log. If the write fails, a toast
     * shows and tracking, sync, the payment broadcast and printing are all skipped.
     */
    private void insertTransaticon() {
        DmSale mDmSale = ConverUtil.convertOrderFoodBookSale(mActivity, mDmOrderFoodbook);
        if (!mDmDataLogDataSource.insertLogSale(mDmSale)) {
            ToastUtil.makeText(mActivity, R.string.db_error_fb);
        } else {
            // The total is cast to `long`, dropping any fractional part.
            FoodBookTracker.sendPayDone(mDmSale.getTranid(), (long) mDmSale.getTotalAmount());
            Utilities.getStartServiceToSyn(mActivity);
            Intent brodecastIntent = new Intent();
            brodecastIntent.setAction(Constants.ACTION_REFRESH_PYAMENT);
            mActivity.sendBroadcast(brodecastIntent);
            checkPrinter(mDmSale);
        }

    }

    /**
     * Printing happens only when the printer switch preference is true; it defaults to off.
     */
    protected void checkPrinter(DmSale mDmSale) {
        if (!pref.getBoolean("KEY_SWITC_PRINTER", false))
            return;
        printerBill(mDmSale);
    }

    /**
     * With multi-printer and no alert, two labelled copies ("lien 1", "lien 2") print back to
     * back. Without multi-printer, one unlabelled copy prints. In both cases the activity then
     * closes on phones but stays open on tablets.
     */
    private void printerBill(DmSale mDmSale) {

        if (pref.getBoolean("KEY_MULTI_PRINTER", false)) {
            if (pref.getBoolean("KEY_ALERT_PRINTER", false)) {
                dialogPrinter(mDmSale, 0);
            } else {
                for (int i = 0; i < 2; i++) {
                    String lien = mActivity.getString(R.string.lien) + " " + (i + 1);
                    PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", 0.0);
                }
                if (!App.getInstance().isTablet())
                    mActivity.finish();
            }
        } else {
            PrintBussiness.exePrintBill(mActivity, mDmSale, "", 0.0);
            if (!App.getInstance().isTablet())
                mActivity.finish();
        }


    }

    /**
     * Prints copy `count`+1 and asks before each later copy. With count 0, copy 1 prints at once
     * and the method calls itself with count 1, which only shows the dialog. Yes prints copy 2,
     * and since 1 is not below 1, the activity closes on phones.
     */
    private void dialogPrinter(final DmSale mDmSale, final int count) {
        DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.xe_bill_in_order);
            }

            @Override
            public void setActionYes() {
                String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
                PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", 0.0);
                if (count < 1) {
                    dialogPrinter(mDmSale, count + 1);
                } else if (!App.getInstance().isTablet())
                    mActivity.finish();
                dismiss();
            }

            @Override
            public void setActionNo() {

            }
        };
        // The dialog is non-cancelable, shows a single button, and its no-action is empty, so only
        // yes moves the flow on.
        dialogYesNo.setCancelable(false);
        dialogYesNo.setOneButton();
        if (count == 0) {
            // first copy prints directly, later copies ask for confirmation
            String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
            PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", 0.0);
            if (count < 1) {
                dialogPrinter(mDmSale, count + 1);
            } else if (!App.getInstance().isTablet())
                mActivity.finish();
        } else {
            dialogYesNo.show();
        }
    }

    /**
     * Returns the order-detail layout resource; subclasses can override it.
     */
    protected int getItemLayout() {
        return R.layout.fragment_history_orderdetail;
    }
}
