/*
 * Tablet cart summary. When attached, it takes the shared CartBussiness from the host
 * CartandPayActivity and finishes the activity if there is none. Otherwise it renders one
 * read-only row per sale detail and fills in the subtotal, voucher, discount, service charge and
 * ship-fee amounts from the sale. A receiver is registered in onCreate and unregistered in
 * onDestroy; it listens for "ACTION_CART_UPDATE", re-renders, and finishes the activity once the
 * cart holds no order. The "pay" menu item opens PaymentMetholdFragment with the full cart price.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.ItemUserView;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.fragment.cartpayment.PaymentMetholdFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomerFragment;
import com.norrevik.posmobile.holder.SaleDetailHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.TextUtil;

import java.util.ArrayList;

public class CartTabletFragment extends BaseFragment {

    /**
     * Amount labels in the totals block. initData writes them again after each cart update.
     */
    protected TextView mDiscount, mSubTotal, mDiscountTag, mServiceCharge;

    protected CartBussiness mCartBussiness;
    protected ArrayList<DmSaleDetail> mListDmSaleDetails;
    protected LayoutInflater inflater;
    /**
     * Titles and whole rows for each totals line. Only the voucher row's visibility is ever set
     * here.
     */
    protected TextView mDiscountTitle, mDiscountTagTitle, mServiceChargeTitle, mShipFeeTitle, mShipFee;
    protected View mLayoutDiscount, mLayoutDiscountTag, mLayoutServiceCharge, mLayoutShipFee;
    protected DmSale mDmSale;
    protected CartBroadCast mBroadCast;
    /**
     * Passed to every row holder. It stays ORDER_ONLINE unless newInstance sets it.
     */
    protected int mTypeOrder = DmItem.ORDER_ONLINE;
    private ItemUserView mItemUserView;
    /**
     * Holds the row views. updateData clears and rebuilds it.
     */
    protected LinearLayout mListItem;
    private View mCreateCustomer;
    private DmMemberIpos memberIpos;

    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    public CartTabletFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mCartBussiness = getCartActivy().getmCartBussiness();
        // Without a business there is nothing to show. The early return leaves inflater, the list
        // and the sale unset, which is why the later lifecycle methods and the receiver all check
        // for null before going on.
        if (mCartBussiness == null) {
            mActivity.finish();
            return;
        }
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListDmSaleDetails = mCartBussiness.getmListDetail();
        // This replaces any sale passed through newInstance, so the rows and totals always reflect
        // the business's sale.
        mDmSale = mCartBussiness.getmDmSale();
        // Read once here. initView uses it for the add-customer permission check.
        memberIpos = App.getInstance().getMemberIpos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity as soon as the fragment is created. onDestroy removes it, so
        // this pairing must stay symmetric.
        initRegisterBroadCast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_cart_tablet, null);
        mListItem = (LinearLayout) view.findViewById(R.id.line_items_list);

        mDiscountTitle = (TextView) view.findViewById(R.id.discount_label);
        mDiscountTagTitle = (TextView) view.findViewById(R.id.discount_tag_label);
        mServiceChargeTitle = (TextView) view.findViewById(R.id.service_charge_label);
        mShipFeeTitle = (TextView) view.findViewById(R.id.ship_fee_label);
        mSubTotal = (TextView) view.findViewById(R.id.amount_subtotal_label);
        mDiscount = (TextView) view.findViewById(R.id.amount_discount_label);
        mDiscountTag = (TextView) view.findViewById(R.id.amount_discount_tag_label);
        mServiceCharge = (TextView) view.findViewById(R.id.amount_service_charge_label);
        mShipFee = (TextView) view.findViewById(R.id.amount_ship_fee_label);
        mLayoutDiscount = view.findViewById(R.id.layout_discount);
        mLayoutDiscountTag = view.findViewById(R.id.layout_discount_tag);
        mLayoutServiceCharge = view.findViewById(R.id.layout_service_charge);
        mLayoutShipFee = view.findViewById(R.id.layout_ship_fee);
        // The voucher row is forced visible. The other rows keep the visibility their layout gives
        // them.
        mLayoutDiscountTag.setVisibility(View.VISIBLE);
        mCreateCustomer = view.findViewById(R.id.cart_add_customer);
        // Views are found but no ItemUserView is made. onActivityCreated also returns early, so
        // initView, which uses it, never runs.
        if (mCartBussiness == null) {
            return view;
        }
        // The customer may be null here. The view is then refreshed through setInfo after the
        // add-customer dialog closes.
        mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mDmSale.getDmCustomer(), mCartBussiness);
        mItemUserView.setHidenCheckIn();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mCartBussiness == null) {
            return;
        }
        // Rows are built before the listeners and totals are set up. A broadcast later runs
        // initData and updateData again in the reverse order.
        updateData();
        initView();
        initData();
    }

    private void initView() {
        mCreateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A sale that already has a customer ignores the tap, so the dialog only opens to
                // attach a first customer.
                if (mCartBussiness.getmDmSale().getDmCustomer() != null) {
                    return;
                }

                DialogAddCustomerFragment.newInstance(mCartBussiness.getmDmSale(), new DialogAddCustomerFragment.OnDissmis() {
                    @Override
                    public void onDissmis() {
                        // The sale is refreshed first, so setInfo sees whatever customer the
                        // dialog stored on it.
                        mCartBussiness.updateSale();
                        mItemUserView.setInfo(mCartBussiness.getmDmSale().getDmCustomer());
                    }
                }).show(mActivity.getSupportFragmentManager(), TAG);
            }
        });

        // Without permission the button is hidden entirely. Its listener is still attached but
        // can't be reached.
        if (!memberIpos.isHaveAddCustomerPermisson()) {
            mCreateCustomer.setVisibility(View.GONE);
        }

    }

    protected void initData() {
        // An empty voucher code falls back to the generic the_giam_gia title; any other code shows
        // the voucher's own name.
        if (mDmSale.getVoucherCode().equals(""))
            mDiscountTagTitle.setText(R.string.the_giam_gia);
        else
            mDiscountTagTitle.setText(mDmSale.getVoucherName());
        mDiscountTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Voucher and extra discount are negated so deductions show as negatives, so a voucher of
        // 20000 is shown as formatted -20000. Service charge and ship fee below stay positive.
        mDiscountTag.setText(FormatNumberUtil.formatCurrency(-mDmSale.getVoucherAmount()));
        // The subtotal comes from the business's sum over the detail lines, not from a field on
        // the sale.
        mSubTotal.setText(FormatNumberUtil.formatCurrency(getTotalSaleDetailAmount()));
        mDiscount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mDiscount.setText(FormatNumberUtil.formatCurrency(-mDmSale.getDiscountExtraAmount()));
        mServiceCharge.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mServiceCharge.setText(FormatNumberUtil.formatCurrency(mDmSale.getServiceChargeAmount()));
        mShipFee.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mShipFee.setText(FormatNumberUtil.formatCurrency(mDmSale.getShipFeeAmount()));
    }

    protected double getTotalSaleDetailAmount() {
        return mCartBussiness.getTotalSaleDetailAmount();
    }

    /**
     * Builds an HTML title. The sale's discount name is used, or the chiet_khau string when it is
     * null or empty. A coloured "(-X%)" is added when the rate is above zero. The rate is a
     * fraction: 0.1 becomes 10 before formatting.
     */
    protected void setDiscountLabel() {
        StringBuilder builder = new StringBuilder();
        if (mDmSale.getDiscountExtraName() == null) {
            builder.append(getResources().getString(R.string.chiet_khau));
        } else if (mDmSale.getDiscountExtraName().equals("")) {
            builder.append(getResources().getString(R.string.chiet_khau));
        } else {
            builder.append(mDmSale.getDiscountExtraName());
        }
        if (mDmSale.getDiscountExtra() > 0) {
            builder.append(TextUtil.getHtmlColorString("(-" +
                    FormatNumberUtil.getStringFromDecimalNumber(mDmSale.getDiscountExtra() * 100) + "%)"));
        }
        mDiscountTitle.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Same scheme as setDiscountLabel, but for the service charge and with a "+" sign. A rate of
     * 0.05 gives "(+5%)" after the name.
     */
    protected void setServiceChargeLabel() {
        StringBuilder builder = new StringBuilder();
        if (mDmSale.getServiceChargeName() == null) {
            builder.append(getResources().getString(R.string.service_charge));
        } else if (mDmSale.getServiceChargeName().equals("")) {
            builder.append(getResources().getString(R.string.service_charge));
        } else {
            builder.append(mDmSale.getServiceChargeName());
        }
        if (mDmSale.getServiceCharge() > 0) {
            builder.append(TextUtil.getHtmlColorString("(+" +
                    FormatNumberUtil.getStringFromDecimalNumber(mDmSale.getServiceCharge() * 100) + "%)"));
        }
        mServiceChargeTitle.setText(Html.fromHtml(builder.toString()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the activity's Back.
        if (item.getItemId() == android.R.id.home) {
            mActivity.onBackPressed();
        } else if (item.getItemId() == R.id.pay) {

            double total = mCartBussiness.getCartPrice();
            Log.d(TAG, "TOTAL " + total);
            // Nothing is paid yet, so total and remaining are the same. A cart price of 150000
            // opens the method screen with 150000 and 150000.
            PaymentMetholdFragment paymentFragment = PaymentMetholdFragment.newInstance(total, total);
            // The back stack entry is named after the payment fragment's class.
            final String backStateName = paymentFragment.getClass().getName();
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content, paymentFragment);
            // A named entry lets the stack later be popped back to this point by that name.
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
        return super.onOptionsItemSelected(item);
    }


    protected void updateData() {
        // Cleared first so that a re-render after a broadcast does not add duplicate rows.
        mListItem.removeAllViews();
        for (int i = 0; i < mListDmSaleDetails.size(); i++) {
            // A new holder is made for every row on every render. setIsEdit(false) keeps the rows
            // read-only on this screen.
            SaleDetailHolder holder = new SaleDetailHolder(mActivity, mCartBussiness);
            holder.setIsEdit(false);
            // The row index is passed with no reused view or parent, so each row's view is freshly
            // built.
            holder.iniHolder(i, null, null, inflater);
            holder.setElement(mListDmSaleDetails.get(i));
            holder.setmTypeOrder(mTypeOrder);
            mListItem.addView(holder.getConvertView());
        }
    }

    private void initRegisterBroadCast() {
        mBroadCast = new CartBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match exactly what senders broadcast, or no update arrives.
        intentFilter.addAction("ACTION_CART_UPDATE");
        mActivity.registerReceiver(mBroadCast, intentFilter);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }

    protected void onReceiveBroad(Context context, Intent intent) {
        if (mCartBussiness == null) {
            return;
        }
        Log.i(TAG, "Run broadcast " + mListDmSaleDetails + "/ " + mCartBussiness.getmListDetail());
        // A cart with no order closes the activity, yet the totals and rows are still refreshed
        // below in the same call.
        if (!mCartBussiness.isHaveOrder()) {
            mActivity.finish();
        }
        initData();
        updateData();
    }

    /**
     * An inner class, so it can reach the fragment and hand off to onReceiveBroad, which
     * subclasses can override.
     */
    public class CartBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroad(context, intent);
        }
    }

    public static CartTabletFragment newInstance(final int typeOrder, DmSale dmSale) {
        CartTabletFragment fragment = new CartTabletFragment();
        fragment.mTypeOrder = typeOrder;
        // Only the order type survives attachment, because onAttach replaces mDmSale whenever a
        // business exists.
        fragment.mDmSale = dmSale;
        return fragment;
    }
}
