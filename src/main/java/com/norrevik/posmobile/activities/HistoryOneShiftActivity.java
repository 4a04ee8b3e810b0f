/*
 * Shows the sales history of one shift received as a serialized DmShift in KEY_DATA. It starts
 * with the list fragment and swaps in a detail fragment for a chosen sale. The screen closes if no
 * shift is supplied.
 */
package com.norrevik.posmobile.activities;

import android.os.Bundle;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.fragment.HistoryDetaillFragment;
import com.norrevik.posmobile.fragment.HistoryOrderFragment;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmShift;

public class HistoryOneShiftActivity extends BaseActivity {

    protected DmShift mDmShift;
    protected HistoryOrderFragment mHistoryOrderFragment;
    protected HistoryDetaillFragment mHistoryDetaillFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getItemLayout());
        mDmShift = (DmShift) getIntent().getSerializableExtra("KEY_DATA");
        if (mDmShift != null) {
            finviewHomeBar();
            initDataView();
            displayHistorySaleByShift();
        } else {
            finish();

        }
    }


    private void initDataView() {
        initDataHomebar();
    }

    private void displayHistorySaleByShift() {
        // The list fragment is built once and reused.
        if (mHistoryOrderFragment == null) {
            mHistoryOrderFragment = HistoryOrderFragment.newInstance(mDmShift);
        }

        this.executeFragmentTransaction(mHistoryOrderFragment, R.id.content, false, false);

    }

    public void displayHistorySaleDetail(DmSale dmSale) {
        // A fresh detail fragment is built for each sale. It goes on the back stack, so Back
        // returns to the shift's list.
        mHistoryDetaillFragment = HistoryDetaillFragment.newInstance(dmSale, mDmShift);
        executeFragmentTransaction(mHistoryDetaillFragment, R.id.content, true, false);
    }

    /**
     * Subclasses can override this to use another layout, which must still contain R.id.content.
     */
    protected int getItemLayout() {
        return R.layout.activity_fragment_no_homebar;
    }

}
