/*
 * Tablet main screen that adds cart controls on top of the MainActivity pager: clear cart, custom
 * sale and a quantity label. Each button forwards to the query and search fragment that the
 * adapter reports at click time, then logs an analytics event. initAdapter builds the tablet pager
 * only on a fresh start. On restore it restarts the app from the splash screen.
 */
package com.norrevik.posmobile.activities.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.adapter.MainPageAdapter;
import com.norrevik.posmobile.adapter.MainPageTabletAdapter;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.util.Log;

public class MainTabletActivity extends MainActivity {

    private View mClearCart, mCreateCustomeSale;
    private TextView mQuantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mCartControl comes from the superclass, so these lookups must come after super.onCreate.
        mQuantity = (TextView) mCartControl.findViewById(R.id.cart_quantity);
        mClearCart = mCartControl.findViewById(R.id.clear_cart_button);
        mCreateCustomeSale = mCartControl.findViewById(R.id.create_custome_sale);

        mClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is asked for at click time because the adapter's current fragment
                // can change. When it is null, the click only logs the event.
                OnItemQuerySearchFragment onItemQuerySearchFragment = mAdapter.getOnItemQuerySearchFragment();
                Log.d(TAG, "Clearcart " + onItemQuerySearchFragment);
                if (onItemQuerySearchFragment != null) {
                    onItemQuerySearchFragment.onQueryClearCart();
                }
                FoodBookTracker.sendEvent("HOME_BAR", GA.CLEAR_CART, "", 0);
            }
        });

        mCreateCustomeSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemQuerySearchFragment onItemQuerySearchFragment = mAdapter.getOnItemQuerySearchFragment();
                Log.d(TAG, "createcustomeSale " + onItemQuerySearchFragment);
                if (onItemQuerySearchFragment != null) {
                    onItemQuerySearchFragment.onCreateCustomeSale();
                }
                FoodBookTracker.sendEvent("HOME_BAR", GA.CREATE_CUSTOMSALE, "", 0);
            }
        });

    }

    /**
     * Called from outside to show the cart item count, already formatted as text.
     */
    public void setCartQuantity(String s) {
        mQuantity.setText(s);
    }

    @Override
    protected void initAdapter() {
        // With saved state, the pager is not rebuilt. The activity finishes and relaunches the
        // splash screen, which goes through the normal startup path again.
        if (savedInstanceState == null) {
            mAdapter = new MainPageTabletAdapter(getSupportFragmentManager(), this, true);
            // Keeps three pages on each side of the current page alive, so switching tabs does not
            // recreate their fragments.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(MainPageAdapter.TAB_ALOW_TAKE_AWAY);
            mAdapter.notifyDataSetChanged();
        } else {
            Log.i(TAG, "Save instance " + savedInstanceState);
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.activity_main_tablet;
    }


}
