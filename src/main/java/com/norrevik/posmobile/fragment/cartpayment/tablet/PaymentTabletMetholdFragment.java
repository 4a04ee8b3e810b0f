package com.norrevik.posmobile.fragment.cartpayment.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.fragment.cartpayment.PaymentMetholdFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

/**
 * Tablet payment method list, shown beside the cart. The server checks and the choice of screen
 * are those of PaymentMetholdFragment; each method opens its tablet screen, and the remainder is
 * shown in the activity's toolbar since the activity owns the toolbar and no options menu is
 * used.
 */
public class PaymentTabletMetholdFragment extends PaymentMetholdFragment {

    public PaymentTabletMetholdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_tablet_select_payment_method;
    }

    @Override
    protected void setupToolbar() {

    }

    @Override
    protected void initData() {
        getCartActivy().setCartPrice(FormatNumberUtil.formatCurrency(remainingAmount));
        Log.d(TAG, "Remain total " + remainingAmount + "/ " + totalAmount + "/ " + this);
    }

    @Override
    protected void paymentByCash(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByCashFragment.newInstance(totalAmount, remainingAmount, paymentMethold));
    }

    @Override
    protected void toPaymentMomoFragment(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByMomoFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig));
    }

    @Override
    protected void toPaymentTypeOneFragment(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByTypeOneFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig));
    }

    @Override
    protected void toPaymentMocaFragment(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByMocaFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig));
    }

    @Override
    protected void toPaymentTypeTwoFragment(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByTypeTwoFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig));
    }

    @Override
    protected void toPaymentByTypeThree(DmPaymentMethold paymentMethold) {
        showPaymentFragment(PaymentTabletByTrustPayFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig));
    }

    /**
     * Same navigation as the phone screens: the entry screen replaces this list and Back returns
     * to it.
     */
    private void showPaymentFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Both amounts are assigned straight to fields; nothing is written to a Bundle.
     */
    public static PaymentTabletMetholdFragment newInstance(double totalAmount, double remainingAmount) {
        PaymentTabletMetholdFragment fragment = new PaymentTabletMetholdFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        return fragment;
    }
}
