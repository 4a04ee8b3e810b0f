/*
 * Tablet payment screen with two panes: the cart in R.id.content2 and the payment methods in
 * R.id.content. The toolbar shows the cart quantity and price, and a printer icon prints a
 * provisional bill. While printing, the icon is disabled, and a posted runnable re-enables it
 * after 2 seconds. If no printer is connected, it starts a connection check instead.
 */
package com.norrevik.posmobile.activities.tablet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.fragment.cartpayment.tablet.CartTabletFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletMetholdFragment;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class PaymentTabletActivity extends CartandPayActivity {


    private TextView mQuantity, mCartPrice;
    private View mIConPrinter;

    /**
     * The null check covers the runnable firing before setupToolbar has assigned the icon.
     */
    private Runnable autoEnableIconPrinter = new Runnable() {
        @Override
        public void run() {
            if (mIConPrinter != null)
                mIConPrinter.setEnabled(true);
        }
    };
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less, fullscreen window has to be set before super.onCreate inflates the
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setupToolbar();
        displayCartTabletFragment();
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mQuantity = (TextView) findViewById(R.id.cart_quantity);
        mCartPrice = (TextView) findViewById(R.id.cart_price);
        // The quantity is read once here, and appending "" turns the count into text.
        mQuantity.setText(mCartBussiness.getCountItem() + "");
        mIConPrinter = findViewById(R.id.icon_printer);
        mIConPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no printer connected, the icon stays enabled, so the user can tap again
                // after the check.
                if (!App.getInstance().isConnectPrinter()) {
                    Utilities.startCheckConnectPrinter(PaymentTabletActivity.this);
                    ToastUtil.makeText(PaymentTabletActivity.this, R.string.kiemtra_printer);
                } else {
                    // Disabling first stops repeated taps from sending several prints. mHandler,
                    // from the superclass, re-enables the icon 2000 ms later.
                    mIConPrinter.setEnabled(false);
                    PrintBussiness.exePrintExampleBill(PaymentTabletActivity.this, mDmSale, getString(R.string.print_tamtinh));
                    mHandler.postDelayed(autoEnableIconPrinter, 2000);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen, then the event still goes on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void displayPayment() {
        double totalPrice = mCartBussiness.getCartPrice();
        Log.d(TAG, "TOTAL " + totalPrice);
        // The cart total is passed as both arguments of the payment fragment.
        executeFragmentTransaction(PaymentTabletMetholdFragment.newInstance(totalPrice, totalPrice), R.id.content, false, false);
    }

    private void displayCartTabletFragment() {
        executeFragmentTransaction(CartTabletFragment.newInstance(mTypeOrder, mDmSale), R.id.content2, false, false);
    }

    @Override
    public void setCartPrice(String price) {
        mCartPrice.setText(price);
    }

    @Override
    protected int getItemLayoutContent() {
        return R.layout.activity_payment_tablet;
    }
}
