/*
 * Tablet form of the shift history screen that shows the sale detail in a second pane,
 * R.id.content2, next to the list. The detail fragment is rebuilt for each sale selected, together
 * with the current shift.
 */
package com.norrevik.posmobile.activities.tablet;

import android.os.Bundle;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.HistoryOneShiftActivity;
import com.norrevik.posmobile.fragment.HistoryDetaillFragment;
import com.norrevik.posmobile.model.DmSale;

public class HistoryOneShiftTabletActivity extends HistoryOneShiftActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail pane is filled at once with a null sale, so it is not empty before any sale
        // is picked.
        displayHistorySaleDetail(null);
    }

    public void notifyListSale() {
        // Lets the detail side ask the history list fragment to refresh.
        mHistoryOrderFragment.notidataChanmge();
    }

    @Override
    public void displayHistorySaleDetail(DmSale dmSale) {
        mHistoryDetaillFragment = HistoryDetaillFragment.newInstance(dmSale, mDmShift);
        executeFragmentTransaction(mHistoryDetaillFragment, R.id.content2, false, false);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.activity_histori_shift_tablet;
    }
}
