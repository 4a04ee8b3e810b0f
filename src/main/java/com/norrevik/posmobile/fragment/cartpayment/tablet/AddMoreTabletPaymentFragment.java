/*
 * Tablet form of the "add more payment" screen. It inflates its own layout, which holds a vertical
 * recycler list and OK/Cancel buttons. After the activity exists it wires the buttons and writes a
 * paid-versus-remaining summary into the price area of the host CartandPayActivity. newInstance
 * sets the amounts before the fragment is attached, and onActivityCreated runs initView before
 * initData. Payment methods open as a PaymentTabletMetholdFragment.
 */
package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.fragment.cartpayment.AddMorePaymentFragment;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;

public class AddMoreTabletPaymentFragment extends AddMorePaymentFragment {


    public AddMoreTabletPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Left empty and without a super call, so the parent's toolbar setup does not run on tablets.
     */
    @Override
    protected void setupToolbar() {

    }

    @Override
    public CartandPayActivity getCartActivy() {
        // The host must be a CartandPayActivity, or this cast throws ClassCastException.
        return (CartandPayActivity) mActivity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are
        // ignored.
        final View view = inflater.inflate(R.layout.fragment_tablet_add_more_payment_method, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // These replace the pay and cancel views the parent works with, so initView below binds to
        // this layout's buttons.
        mbtnPay = view.findViewById(R.id.btn_ok);
        mbtnCancel = view.findViewById(R.id.btn_cancel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mbtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any positive balance blocks paying. With total 100 and 60 paid, remaining is 40
                // and only the toast shows. Zero or a negative (overpaid) balance goes on to
                // summaryPayment.
                if (remainingAmount > 0) {
                    ToastUtil.makeText(mActivity, R.string.pay_not_enough);
                } else {
                    summaryPayment();
                }
            }
        });

        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }

    @Override
    protected void backToPaymentMethodFragment(double totalAmount, double remainingAmount) {
        // Swaps the method screen in through replaceFragment. showPaymentMethodFragment below
        // instead pushes it onto the back stack, so Back returns here.
        replaceFragment(PaymentTabletMetholdFragment.newInstance(totalAmount, remainingAmount));
    }


    @Override
    protected void showPaymentMethodFragment(double totalAmount, double remainingAmount) {
        PaymentTabletMetholdFragment fragment = PaymentTabletMetholdFragment.newInstance(totalAmount, remainingAmount);
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        // An unnamed back stack entry, so Back pops it and shows this fragment again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void initData() {
        // Paid is total minus remaining. With total 100000 and remaining 40000, this reads
        // formatted 60000, then the remain_of string, then formatted 40000.
        String cartPriceDetail = FormatNumberUtil.formatCurrency((totalAmount - remainingAmount)) + " " + mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount);
        getCartActivy().setCartPrice(cartPriceDetail);
    }

    public static AddMoreTabletPaymentFragment newInstance(final double totalAmount, final double remainingAmount) {
        AddMoreTabletPaymentFragment fragment = new AddMoreTabletPaymentFragment();
        // The amounts are set straight on the instance, so call this before the fragment is added.
        // initData and the pay button read them.
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        return fragment;
    }


}
