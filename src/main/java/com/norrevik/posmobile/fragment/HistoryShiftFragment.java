/*
 * Shows the shift history in a recycler list with sticky section headers, loaded from the server
 * through WSRestFull. The adapter is built once over mDatas, and each load replaces that list's
 * contents in place so the same adapter sees the new rows. A load runs on creation, on
 * pull-to-refresh, on retry after a network error, and whenever the refresh-shift broadcast
 * arrives; the receiver for it is registered on the activity and unregistered in onDestroy.
 */
package com.norrevik.posmobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.HistoryShiftRecyleAdapter;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.paser.RestAllDmShift;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class HistoryShiftFragment extends BaseRecycleFragment {
    private HistoryShiftRecyleAdapter mAdapter;
    private ArrayList<DmShift> mDatas = new ArrayList<>();
    private RefreshShiftBroadcast mBroadCast;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter keeps this mDatas reference, so later loads must change the list's contents
        // rather than assign a new list.
        mAdapter = new HistoryShiftRecyleAdapter(mActivity, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        // The header decoration reads its headers from the same adapter, so it can only be added
        // once the adapter exists.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);

        mAdapter.notifyDataSetChanged();
        Log.d(TAG, "onActivityCreated");

        loadData();
        initRegisterBroadCast();
        mRecyclerView.requestLayout();
        mRecyclerView.requestFocus();
    }

    private void loadData() {
        // The page counter is reset, but the request below takes no page, so the whole history
        // comes back in one response.
        currentPage = 1;

        WSRestFull wsRestFull = new WSRestFull(mActivity);
        // Both callbacks end in loadSucess; a failed request passes null so it takes the
        // error-screen branch.
        wsRestFull.getHisoryShift(new Response.Listener<RestAllDmShift>() {
            @Override
            public void onResponse(RestAllDmShift response) {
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
     * A non-null list, even an empty one, replaces the contents and shows the list; only null
     * shows the network error view. In both cases the pull-to-refresh spinner is stopped, if the
     * layout has one.
     */
    private void loadSucess(ArrayList<DmShift> items) {
        if (items != null) {
            mDatas.clear();
            mDatas.addAll(items);
            mAdapter.notifyDataSetChanged();
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public static HistoryShiftFragment newInstance() {
        return new HistoryShiftFragment();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }


    protected void initRegisterBroadCast() {
        // Stops a second call from registering a second receiver.
        if (mBroadCast != null) {
            return;
        }
        mBroadCast = new RefreshShiftBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_REFRESH_LIST_SHIFT);
        mActivity.registerReceiver(mBroadCast, intentFilter);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }

    /**
     * Inner class, so onReceive can call this fragment's onRefresh and reload the whole list.
     */
    public class RefreshShiftBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_history_shift;
    }
}
