/*
 * Tablet screen that ends a payment: it shows the total paid and change due and sets the cart
 * activity's price text to a finish label. After the activity is created it runs initView and then
 * initData. The pay button finishes the order at most once, as an online or an on-the-spot order,
 * depending on the activity's order type. Cancel stops the automatic summary and goes back.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.fragment.cartpayment.PaymentSummaryFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class PaymentTabletSummaryFragment extends PaymentSummaryFragment {

    @Override
    public CartandPayActivity getCartActivy() {
        // Casts the host activity, so it throws ClassCastException if the host is not a
        // CartandPayActivity.
        return (CartandPayActivity) mActivity;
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
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, and uses the buttons found in onCreateView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guard against finishing the order twice
                if (isEndOrder) {
                    return;
                }
                // Set before the payment call starts, so a second tap while it runs is ignored.
                // Nothing here resets it.
                isEndOrder = true;
                // ORDER_ONLINE goes to payOrderTa and any other type goes to payOrderOTS.
                if (getCartActivy().getmTypeOrder() == DmItem.ORDER_ONLINE) {
                    payOrderTa();
                } else {
                    payOrderOTS();
                }
            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the automatic summary before going back, so it does not move forward again
                // on its own.
                getCartActivy().setmAutoSumary(CartandPayActivity.AUTOSSTOP);
                onBackPress();
            }
        });
    }

    @Override
    protected void initData() {
        mTotalPaid.setText(FormatNumberUtil.formatCurrency(totalPaidAmount));
        mChangeDue.setText(FormatNumberUtil.formatCurrency(changeDueAmount));
        getCartActivy().setCartPrice(mActivity.getString(R.string.btn_hoanthanh));
    }

    @Override
    protected void backToPaymentMethodFragment() {
        // totalPaidAmount is passed for both arguments.
        replaceFragment(PaymentTabletMetholdFragment.newInstance(totalPaidAmount, totalPaidAmount));
    }

    public static PaymentTabletSummaryFragment newInstance(double totalPaidAmount, double changeDueAmount) {

        PaymentTabletSummaryFragment fragment = new PaymentTabletSummaryFragment();
        // The two amounts are set straight on the fields that initData displays.
        fragment.totalPaidAmount = totalPaidAmount;
        fragment.changeDueAmount = changeDueAmount;
        return fragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_payment_summary;
    }

    @Override
    protected void setupToolbar() {

    }
}
