/*
 * Shows the sales that are not complete, read from the local database, as a grid of 3 columns, or
 * 6 on tablets. loadData rebuilds the list at start, after the add dialog closes and when
 * ACTION_REFRESH_ORDER_OST is broadcast, and each rebuild sends the count to MainActivity.
 * Separately, mRunnable redraws the current adapter every 60 seconds without reading the database
 * again and keeps rescheduling itself until onDestroy.
 */
package com.norrevik.posmobile.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.adapter.SaleRecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.dialog.DialogAddEditSale;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class OrderOtsFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private ArrayList<DmSale> mDatas = new ArrayList<>();
    private SaleRecyleAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private DmSaleDataSource mDmSaleDataSource;
    private int mNumberCol = 3;
    private Handler mHandler;
    private OrderOstBroadcast mBroadCast;
    /**
     * Reads nothing from the database; it only rebinds the current items and then schedules its
     * next run through updateData.
     */
    private Runnable mRunnable = new Runnable() {
        @Override public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            updateData();
        }
    };

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler and the column count are set here so both exist before onCreateView builds
        // the grid and onActivityCreated starts the timer.
        mHandler = new Handler();
        if (App.getInstance().isTablet()) {
            mNumberCol = 6;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create db
        mDmSaleDataSource = DmSaleDataSource.getInstance(mActivity);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // init recuclerview
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listRecyle);
        // The number of Columns
        mLayoutManager = new GridLayoutManager(mActivity, mNumberCol);
        mRecyclerView.setLayoutManager(mLayoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_half);
        mRecyclerView.addItemDecoration(itemDecoration);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load data
        loadData();
        initRegisterBroadCast();
        updateData();
    }


    public void addTable() {
        if (mActivity == null) {
            return;
        }
        // show dialog add table
        DialogAddEditSale dialogAddEditSale = new DialogAddEditSale(mActivity, null) {
            @Override public void setActionYes() {
                loadData();
                dismiss();
            }

            @Override public void setActionNo() {
                loadData();
                dismiss();
            }
        };
        dialogAddEditSale.show();
    }

    private void loadData() {
        // Clears the list held by the current adapter before a new list and a new adapter replace
        // it.
        if (mDatas != null) {
            mDatas.clear();
        }
        // The sort order comes from the KEY_SORT preference and defaults to Constants.SORT_ABC.
        int sortType = pref.getInt("KEY_SORT", Constants.SORT_ABC);
        // only load non complete sale
        mDatas = mDmSaleDataSource.getAllItemFromDbOTSByNonComplete(sortType);
        // A null result becomes an empty list, so the adapter still works and the count sent is 0.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mAdapter = new SaleRecyleAdapter(mActivity, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        setCountTable();
    }

    /**
     * The host must be a MainActivity because of the cast; the count is the number of non-complete
     * sales just loaded.
     */
    private void setCountTable() {
        ((MainActivity) mActivity).setCountTable(mDatas.size());
    }

    private void initRegisterBroadCast() {
        // Registers at most once per instance; onDestroy removes the receiver.
        if (mBroadCast != null) {
            return;
        }
        mBroadCast = new OrderOstBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_REFRESH_ORDER_OST);
        mActivity.registerReceiver(mBroadCast, filter);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
        mHandler.removeCallbacks(mRunnable);
    }

    private void updateData() {
        // Removing the pending run first keeps a single timer, because both onActivityCreated and
        // mRunnable call this method.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 60 * 1000);
    }

    public class OrderOstBroadcast extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "OTS broadcast");
            loadData();
        }
    }

    public static OrderOtsFragment newInstance() {
        return  new OrderOtsFragment();
    }

    @Override protected int getItemLayout() {
        return R.layout.fragment_list_sale;
    }
}
