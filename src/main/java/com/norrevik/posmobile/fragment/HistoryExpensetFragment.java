/*
 * Lists the expenses recorded for the current shift and filters them by description. loadData
 * requests the shift's expenses and loadSucess copies them into mDatas, then getSearch("") fills
 * mDatasSearch, the list the adapter was built on. Search, reload and adding an expense all change
 * these lists in place and then notify the adapter. addExpense shows a new entry at once and then
 * reloads everything from the server.
 */
package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.HistoryExpenseRecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.fragment.dialog.DialogAddExpenseFragment;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.paser.RestAllPmExpense;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class HistoryExpensetFragment extends BaseRecycleFragment {
    private DmDataLogDataSource mDmDataLogDataSource;
    /**
     * Full list from the last successful load plus any expense added since.
     */
    private ArrayList<PmExpense> mDatas = new ArrayList<>();
    /**
     * Filtered subset of mDatas that is shown.
     */
    private ArrayList<PmExpense> mDatasSearch = new ArrayList<>();
    private HistoryExpenseRecyleAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadData, because getSearch does nothing while it is null.
        mAdapter = new HistoryExpenseRecyleAdapter(mActivity, mDatasSearch);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Log.d(TAG, "onActivityCreated");
        loadData();
        mRecyclerView.requestLayout();
        mRecyclerView.requestFocus();
    }

    private void loadData() {
        // Resets the inherited page counter before each full reload.
        currentPage = 1;
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        // Expenses are fetched for the shift held by the app's shift business object, so that
        // shift must be set before this fragment loads.
        mWSRestFull.getExpensiveHistory(App.getInstance().getmShiftBussiness().getDmShift().getShifId(),
                new Response.Listener<RestAllPmExpense>() {
            @Override
            public void onResponse(RestAllPmExpense response) {
                loadSucess(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Errror " + error.getMessage());
                loadSucess(null);
            }
        });
    }

    /**
     * A null list means the request failed and shows the network error view; in both cases any
     * swipe-refresh spinner is stopped.
     */
    private void loadSucess(ArrayList<PmExpense> list) {
        if (list != null) {
            mDatas.clear();
            mDatas.addAll(list);
            // Any search text is dropped on reload, since the full list is shown again.
            getSearch("");
            showListView(true);
        } else showErrorNetWork(true);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_history_shift;
    }

    public static HistoryExpensetFragment newInstance() {
        return new HistoryExpensetFragment();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }

    public void addExpense() {
        DialogAddExpenseFragment mDialogAddExpenseFragment = DialogAddExpenseFragment.newInstance
                (new DialogAddExpenseFragment.OnAddExpense() {
                    @Override
                    public void onExpense(PmExpense pmExpense) {
                        // The new expense is added to both lists so it appears at once; onRefresh
                        // then reloads and replaces both lists with the server's data.
                        mDatas.add(pmExpense);
                        mDatasSearch.add(pmExpense);
                        mAdapter.notifyDataSetChanged();
                        onRefresh();
                    }
                });
        mDialogAddExpenseFragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    public void getSearch(String s) {
        if (mAdapter == null) return;
        mDatasSearch.clear();
        // An empty query shows every expense; otherwise descriptions are matched as substrings
        // after both sides go through Utilities.convert and lowercasing, e.g. a query "Ice"
        // matches a description "Buy ice".
        if ("".equals(s)) {
            mDatasSearch.addAll(mDatas);
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (PmExpense pmExpense : mDatas) {
            String name = Utilities.convert(pmExpense.getDescription())
                    .toLowerCase();
            String nameSearch = Utilities.convert(s).toLowerCase();
            if (name.contains(nameSearch)) {
                mDatasSearch.add(pmExpense);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

}
