/*
 * Shows the payments already recorded for the current sale, with a header giving the amount paid
 * against the amount still due. totalAmount and remainingAmount come in through newInstance, and
 * mData holds the list returned by the sale's getSalePayment. Deleting a row sums the list again
 * and redraws the header. Adding a method opens the payment-method screen with both amounts. The
 * check action moves on to the summary only once nothing remains due. Back clears the list and
 * restarts method selection for the full cart price.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.AddMorePaymentAdapter;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

public class AddMorePaymentFragment extends BasePaymentFragment {

    protected RecyclerView mRecyclerView;
    protected TextView mCartPrice;

    protected AddMorePaymentAdapter mAdapter;
    protected ArrayList<DmPayment> mData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCartBussiness = getCartActivy().getmCartBussiness();
        // A sale with no payment list gets an empty one, so the size loop in updateRemainingAmount
        // and the clear in onBackPress still work.
        mData = mCartBussiness.getmDmSale().getSalePayment();
        if (mData == null)
            mData = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu (true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mCartPrice = (TextView) view.findViewById(R.id.cart_total_label);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        // item margin
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(manager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView builds the adapter over mData, then initData writes the header
        // into mCartPrice, which onCreateView must already have found.
        setupToolbar();
        initView ();
        initData();
    }


    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu (menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        } else if (item.getItemId() == R.id.check) {
            // Any positive remainder blocks the summary; for example total 100 with 60 paid leaves
            // 40 and shows the toast. Exactly 0, or a negative remainder from overpaying, goes on
            // to the summary.
            if (remainingAmount > 0) {
                ToastUtil.makeText(mActivity, R.string.pay_not_enough);
            } else
                summaryPayment();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_add_more_payment_method;
    }

    protected void initView () {
        // Row delete buttons are enabled only while the cart business does not report the sale as
        // paid.
        boolean mOnbtnDeleteMetholdPayment = !mCartBussiness.isPayDone();

        mAdapter = new AddMorePaymentAdapter(mActivity,
                mData,
                new AddMorePaymentAdapter.OnClickRecyclerItem() {
                    @Override
                    public void onDeleteItem(int pos) {
                        // Steps run in this order: the adapter removes the row, remainingAmount is
                        // summed again from mData, then the header is rewritten from the new
                        // value.
                        mAdapter.deleteItem(pos);
                        updateRemainingAmount();
                        initData();
                    }

                    @Override
                    public void onAddMorePaymentMethod() {
                        // The next screen receives totalAmount and remainingAmount as its two
                        // amounts.
                        showPaymentMethodFragment(totalAmount, remainingAmount);
                    }
                },
                mOnbtnDeleteMetholdPayment
        );

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sums every recorded payment and subtracts the sum from the total; for example total 100 with
     * payments 30 and 50 leaves 20. An empty list leaves the full total due.
     */
    protected void updateRemainingAmount () {
        double paidAmount = 0;
        for (int i = 0; i < mData.size(); i ++)
            paidAmount += mData.get(i).getAmount();
        remainingAmount = totalAmount - paidAmount;
    }

    /**
     * No back stack entry, so Back from the payment-method screen will not return here.
     */
    protected void backToPaymentMethodFragment (double currencyAmount, double baseCurrencyAmount) {
        PaymentMetholdFragment fragment = PaymentMetholdFragment.newInstance(currencyAmount, baseCurrencyAmount);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    /**
     * Added to the back stack, so Back returns to this list.
     */
    protected void showPaymentMethodFragment(double currencyAmount, double baseCurrencyAmount) {
        PaymentMetholdFragment fragment = PaymentMetholdFragment.newInstance(currencyAmount, baseCurrencyAmount);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void initData () {
        // Paid is derived rather than stored; total 100 with remaining 20 shows 80, the remain_of
        // text, then 20.
        double paidAmount = totalAmount - remainingAmount;
        mCartPrice.setText(FormatNumberUtil.formatCurrency(paidAmount) + " " + mActivity.getString(R.string.remain_of) + " " + FormatNumberUtil.formatCurrency(remainingAmount));
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar (toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPress() {
        // The recorded payments are dropped first, so method selection starts over with the cart
        // price passed as both amounts.
        mData.clear();
        backToPaymentMethodFragment(mCartBussiness.getCartPrice(), mCartBussiness.getCartPrice());
    }

    /**
     * The amounts are set straight on the fields before the fragment is attached, and
     * onActivityCreated then reads them through initData.
     */
    public static AddMorePaymentFragment newInstance(double totalAmount, double remainingAmount) {
        AddMorePaymentFragment fragment = new AddMorePaymentFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        return fragment;
    }
}
