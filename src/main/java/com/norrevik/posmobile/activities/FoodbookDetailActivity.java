/*
 * Shows the detail of one order passed as a serialized DmOrderFoodbook in the KEY_DATA extra. It
 * puts a single detail fragment into R.id.content, or closes at once if the extra is missing.
 */
package com.norrevik.posmobile.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.fragment.order.FoodbookOrderDetaillFragment;
import com.norrevik.posmobile.model.DmOrderFoodbook;

public class FoodbookDetailActivity extends BaseActivity {
    private DmOrderFoodbook mDmOrderFoodbook;
    private FoodbookOrderDetaillFragment mFoodbookOrderDetaillFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        mDmOrderFoodbook = (DmOrderFoodbook) getIntent().getSerializableExtra("KEY_DATA");
        // The home-bar hooks run before the fragment is shown; in BaseActivity they are empty
        // unless a subclass overrides them.
        if (mDmOrderFoodbook != null) {
            finviewHomeBar();
            initDataView();
            displayOrderTaFragment();
        } else {
            finish();
        }
    }

    private void initDataView() {
        initDataHomebar();
    }

    public void displayOrderTaFragment() {
        // The fragment is created once and reused on later calls, so it keeps the first order
        // passed in.
        if (mFoodbookOrderDetaillFragment == null) {
            mFoodbookOrderDetaillFragment = FoodbookOrderDetaillFragment.newInstance(mDmOrderFoodbook);
        }
        executeFragmentTransaction(mFoodbookOrderDetaillFragment, R.id.content, false, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button acts like Back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
