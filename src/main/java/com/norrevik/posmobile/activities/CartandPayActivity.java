/*
 * Hosts the cart and payment fragments for one DmSale received through intent extras. onCreate
 * reads the sale and order type and builds one CartBussiness from them; fragments reach it and the
 * sale through the getters. The KEY_TABLET extra decides whether the cart or the payment screen
 * comes first. Back presses are handed to the fragment in R.id.content. mAutoSumary holds a
 * three-state flag that the fragments can set and read.
 */
package com.norrevik.posmobile.activities;

import android.os.Bundle;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.fragment.cartpayment.CartFragment;
import com.norrevik.posmobile.fragment.cartpayment.PaymentMetholdFragment;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class CartandPayActivity extends BaseActivity {
    protected DmSale mDmSale;
    /**
     * Order type taken from the TYPE extra, defaulting to online orders; it is passed to both
     * CartBussiness and CartFragment.
     */
    protected int mTypeOrder = DmItem.ORDER_ONLINE;
    protected String mMomoPaymentCode = "";

    protected CartBussiness mCartBussiness;

    public static final int DEFAULT = 0;
    public static final int AUTOSTART = 1;
    public static final int AUTOSSTOP = 2;
    /**
     * One of DEFAULT, AUTOSTART or AUTOSSTOP.
     */
    private int mAutoSumary = DEFAULT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes rather than rebuilding, because the sale and cart live only
        // in fields and intent extras, not in saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(getItemLayoutContent());
        mTypeOrder = getIntent().getIntExtra("TYPE", DmItem.ORDER_ONLINE);
        mDmSale = (DmSale) getIntent().getSerializableExtra("KEY_DATA");
        // Without a sale there is nothing to build a cart from, so the screen closes before any
        // fragment is shown.
        if (mDmSale == null) {
            finish();
            return;
        }
        mCartBussiness = new CartBussiness(mDmSale, mTypeOrder);
        displayCartOrpay();
        PrintBussiness.checkToashPrinter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.startCheckConnectPrinter(this);
    }

    protected void displayCartOrpay() {
        Log.d(TAG, "Cart " + mDmSale.getTranid() + "/ " + mDmSale.getTableName());
        if (getIntent().getBooleanExtra("KEY_TABLET", false)) {
            displayPayment();
        } else {
            displayCartFragment();
        }
    }

    protected void displayCartFragment() {
        executeFragmentTransaction(CartFragment.newInstance(mTypeOrder, mDmSale), R.id.content, false, false);

    }

    protected void displayPayment() {
        // The same total is passed for both arguments; for example, a cart totalling 150.0 gives
        // newInstance(150.0, 150.0).
        double totalPrice = mCartBussiness.getCartPrice();
        Log.d(TAG, "TOTAL " + totalPrice);
        executeFragmentTransaction(PaymentMetholdFragment.newInstance(totalPrice, totalPrice), R.id.content, false, false);
    }

    public DmSale getmDmSale() {
        return mDmSale;
    }

    public void setmDmSale(DmSale mDmSale) {
        this.mDmSale = mDmSale;
    }

    public int getmTypeOrder() {
        return mTypeOrder;
    }

    public void setmTypeOrder(int mTypeOrder) {
        this.mTypeOrder = mTypeOrder;
    }

    public String getmMomoPaymentCode() {
        return mMomoPaymentCode;
    }

    public void setmMomoPaymentCode(String mMomoPaymentCode) {
        this.mMomoPaymentCode = mMomoPaymentCode;
    }

    public CartBussiness getmCartBussiness() {
        return mCartBussiness;
    }

    @Override
    public void onBackPressed() {
        // The fragment in R.id.content must be a BaseFragment. Back handling is left entirely to
        // it, and super.onBackPressed is not called here.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.onBackPress();
        Log.d(TAG, "BACK PRESS " + fragment);

    }

    /**
     * True only for AUTOSTART; DEFAULT and AUTOSSTOP both return false.
     */
    public boolean ismAutoSumary() {
        return mAutoSumary == AUTOSTART;
    }

    public int getmAutoSumary() {
        return mAutoSumary;
    }

    public void setmAutoSumary(int mAutoSumary) {
        this.mAutoSumary = mAutoSumary;
    }

    /**
     * Subclasses can override this to use another layout, which must still contain R.id.content.
     */
    protected int getItemLayoutContent() {
        return R.layout.activity_fragment_no_homebar;
    }

    /**
     * Empty here; a subclass can override it to show the price.
     */
    public void setCartPrice(String price) {
    }
}
