/*
 * Shows the shift's items with stock figures from the server, lets the user record a stock
 * adjustment per item through a dialog, and offers two ways to close the shift. A load fills
 * mDatas, reduces each stock by the quantity already in sale details, and copies the items into
 * mDatasResult, which the adapter displays. Searching and category filtering rebuild mDatasResult
 * in place. mMapAdjustment is shared with the adapter and the dialog and starts from the summary
 * passed to newInstance, which must be set before onActivityCreated. Closing prints the shift
 * summary and then either starts a new shift or logs out, after a delay or on a sync-done
 * broadcast.
 */
package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.adapter.AdjustmentRecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.database.DmSaleDetailDataSource;
import com.norrevik.posmobile.dialog.DialogCloseShift;
import com.norrevik.posmobile.fragment.dialog.DialogAdjustmentFragment;
import com.norrevik.posmobile.holder.AdjustmentRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.model.PmAdjustment;
import com.norrevik.posmobile.paser.RestAllDmItem;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdjustFragment extends BaseRecycleFragment {
    private GridLayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    protected DmItemDataSource mDmItemDataSource;
    protected AdjustmentRecyleAdapter mItemAdapter;
    /**
     * mDatas holds every item from the last successful load. mDatasResult holds the filtered
     * subset, and the adapter keeps a reference to it, so it is only cleared and refilled, never
     * replaced.
     */
    protected ArrayList<DmItem> mDatas = new ArrayList<>();
    protected ArrayList<DmItem> mDatasResult = new ArrayList<>();
    /**
     * Maps an item id to that item's most recent non-zero adjustment. The adapter receives this
     * same map and sees every later change to it.
     */
    private Map<String, PmAdjustment> mMapAdjustment = new HashMap<>();
    /**
     * Maps an item id to the quantity already recorded in sale details; loadSucess subtracts it
     * from the stock it shows.
     */
    private Map<String, Double> mMapQuantity = new HashMap<>();
    private DmShiftSumary mDmShiftSumary;
    private SynService mSynService;
    private ShiftBussiness mShiftBussiness;
    private DmSaleDetailDataSource mDmSaleDetailDataSource;
    private ProgressDialog dialog;
    /**
     * Only popCloseLogout sets this. Without it, logout() does nothing, so neither the timer nor a
     * sync-done broadcast logs the user out unless close-and-logout was chosen.
     */
    private boolean mLogout = false;
    private AdjustmentBroadcast mBroadCast;
    protected DmSale mDmSale;
    /**
     * These choose the branch in closePramShift; any other value does nothing.
     */
    private static final int CLOSE_SHIFT_AND_NEW = 1;
    private static final int CLOSE_SHIFT_AND_LOGOUT = 2;

    private Runnable mRunnableLogout = new Runnable() {
        @Override
        public void run() {
            logout();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSynService = App.getInstance().getmSynService();
        mShiftBussiness = App.getInstance().getmShiftBussiness();
        mDmSaleDetailDataSource = DmSaleDetailDataSource.getInstance(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, including
        // mDmShiftSumary, which newInstance sets directly rather than through arguments.
        setHasOptionsMenu(true);
        setRetainInstance(true);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
    }

    public MainActivity getMainActivity() {
        return (MainActivity) mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listRecyle);
        // One column on phones, six on tablets.
        int numberSpan = 1;
        if (App.getInstance().isTablet()) {
            numberSpan = 6;
        }
        mLayoutManager = new GridLayoutManager(mActivity, numberSpan);
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }

    /**
     * Order matters: the adjustment map must be filled before the adapter is built around it, and
     * sale quantities must be loaded before loadData() reaches loadSucess(), which subtracts them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRegisterBroadCast();
        loadMapAdjustment();
        initView();
        initAdapter();
        getSaleDetailInSale();
        loadData();

    }

    /**
     * Clears the map first so that no stale quantities are left over. If two grouped rows share an
     * item id, the later row overwrites the earlier one.
     */
    private void getSaleDetailInSale() {
        ArrayList<DmSaleDetail> mList = mDmSaleDetailDataSource.getAllPosFromDbGroupByItem();
        mMapQuantity.clear();
        for (DmSaleDetail detail : mList) {
            mMapQuantity.put(detail.getItemid(), detail.getQuantity());
        }
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }

    private void initView() {

    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_input_item;
    }

    private void initAdapter() {
        // The adapter and this fragment share the list and the map by reference, so changes made
        // here only need notifyDataSetChanged to appear.
        mItemAdapter = new AdjustmentRecyleAdapter(mActivity, mDatasResult,mMapAdjustment);
        mItemAdapter.setmOnItemClickRycle(new AdjustmentRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(final DmItem dmItem) {
                // The dialog receives the current adjustment map along with the chosen item.
                DialogAdjustmentFragment
                        .newInstance(mMapAdjustment, dmItem, new DialogAdjustmentFragment.OnAdjustment() {
                                    @Override
                                    public void onAdjustment(PmAdjustment adjustment) {
                                        // Only adjustments with a non-zero change are kept. The
                                        // map holds just the latest per item, but the report list
                                        // gets every accepted one appended.
                                        if (adjustment.getChanged() != 0) {
                                            mMapAdjustment.put(adjustment.getItemId(), adjustment);
                                            mDmShiftSumary.getmDmSummaryReport().getPmAdjustments().add(adjustment);
                                            mItemAdapter.notifyDataSetChanged();
                                        }
                                    }
                                })
                        .show(mActivity.getSupportFragmentManager(), TAG);
            }

            @Override
            public void onItemLongChoice(DmItem dmItem) {

            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches items with quantities from the server. Data goes to loadSucess. Error code 1602
     * shows the syncing message and stops the refresh spinner without touching the list. A
     * response with any other error, or a Volley failure, goes to loadSucess(null), which shows
     * the network error view.
     */
    private void loadData() {
        currentPage = 1;
        WSRestFull getDmItemRestFull = new WSRestFull(mActivity);
        getDmItemRestFull.getItemQuantity(new Response.Listener<RestAllDmItem>() {
            @Override
            public void onResponse(RestAllDmItem restAllDmItem) {
                if (restAllDmItem.getData() != null) {
                    loadSucess(restAllDmItem.getData());
                } else {
                    if (restAllDmItem.getError().getCode() == 1602) {
                        showErrorNetWork(true, mActivity.getString(R.string.system_syning));
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        loadSucess(null);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "Errror "+volleyError.getMessage());
                loadSucess(null);
            }
        });
    }

    /**
     * With data, it replaces mDatas, adjusts stock, resets the filter and shows the list. With
     * null, it shows the error view and keeps the earlier items. Both paths stop the refresh
     * spinner.
     */
    private void loadSucess(ArrayList<DmItem> dmItems) {
        if (dmItems != null) {
            mDatas.clear();
            mDatas.addAll(dmItems);
            for (DmItem mEditItem : mDatas) {
                Double mQuanty = mMapQuantity.get(mEditItem.getItemid());
                if (mQuanty != null) {
                    // Stock shown is reduced once per load by the quantity already in sale
                    // details, truncated to an int: 10 in stock with 2.7 sold gives 8.
                    mEditItem.setStockQuantity(mEditItem.getStockQuantity() - mQuanty.intValue());
                }
            }
            // An empty query refills mDatasResult with every item, which drops any earlier search
            // or category filter.
            getSearch("");
            mItemAdapter.notifyDataSetChanged();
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

    /**
     * Both the item name and the query go through Utilities.convert and are lowercased before a
     * substring test. For example, the query "cof" keeps "Iced Coffee". An empty query keeps every
     * item. The method returns early if initAdapter has not run yet.
     */
    public void getSearch(String query) {
        Log.d(TAG, "Query Search " + query + " " + mItemAdapter + " " + mRecyclerView);
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        for (DmItem mEditItem : mDatas) {
            String nameItem = Utilities.convert(mEditItem.getItemName()).toLowerCase();
            String querySearchConvert = Utilities.convert(query).toLowerCase();
            if ("".equals(querySearchConvert)) {
                mDatasResult.add(mEditItem);
            } else {
                if (nameItem.contains(querySearchConvert)) {
                    mDatasResult.add(mEditItem);
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * The id "ALL" copies every item. Any other id keeps items whose converted, lowercased type id
     * contains the selected one. For example, a selected id "1" keeps items of types "1" and "12".
     */
    public void filterItemByCategory(DmItemType mDmItemTypeSelect) {
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        if (mDmItemTypeSelect.getItemTypeId().equals("ALL")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmItem mEditItem : mDatas) {
                String nameItem = Utilities.convert(mEditItem.getItemTypeId()).toLowerCase();
                String querySearchConvert = Utilities.convert(mDmItemTypeSelect.getItemTypeId()).toLowerCase();
                if ("".equals(querySearchConvert)) {
                    mDatasResult.add(mEditItem);
                } else {
                    if (nameItem.contains(querySearchConvert)) {
                        mDatasResult.add(mEditItem);
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    //========================CLOSE SHIFT================================//
    public void popCloseShift() {
        // Each button maps to one of the close constants and then dismisses the dialog.
        DialogCloseShift mDialogCloseShift = new DialogCloseShift(mActivity) {
            @Override
            public void closeAndLogout() {
                closePramShift(CLOSE_SHIFT_AND_LOGOUT);
                dismiss();
            }

            @Override
            public void closeAndNew() {
                closePramShift(CLOSE_SHIFT_AND_NEW);
                dismiss();
            }
        };
        mDialogCloseShift.show();
    }

    /**
     * Closes the shift with false and prints the summary. A print failure is caught and sent as a
     * tracker event, so the shift is still reinitialised afterwards.
     */
    private void popCloseAndNew() {
        FoodBookTracker.sendShiftManager(GA.SHIFT_CLOSE_AND_NEW);
        mShiftBussiness.closeShift(false);
        try {
            PrintBussiness.exePrintShift(mActivity, mShiftBussiness.getDmShift(), mDmShiftSumary, "");
        } catch (Exception e) {
            e.printStackTrace();
            FoodBookTracker.sendEvent("EXCEPTION", "SHIFT " + e.getMessage(), e.getMessage(), 0L);
        }
        mShiftBussiness.initShiftBussiness(mActivity);
    }

    /**
     * Logout is scheduled before the shift is closed, so it still happens after TIME_LOGOUT even
     * if no sync-done broadcast arrives. The progress dialog is indeterminate and can be
     * cancelled; logout() dismisses it.
     */
    private void popCloseLogout() {
        FoodBookTracker.sendShiftManager(GA.SHIFT_CLOSE_AND_LOGOUT);
        mLogout = true;
        mHandler.postDelayed(mRunnableLogout, BaseShifAdjustFragment.TIME_LOGOUT);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        mShiftBussiness.closeShift(true);
        try {
            PrintBussiness.exePrintShift(mActivity, mShiftBussiness.getDmShift(), mDmShiftSumary, "");
        } catch (Exception e) {
            e.printStackTrace();
            FoodBookTracker.sendEvent("EXCEPTION", "SHIFT", e.getMessage(), 0L);
        }
    }

    /**
     * Both the delayed runnable and the sync-done broadcast call this method. The mLogout check
     * keeps a broadcast from logging out before close-and-logout is chosen.
     */
    private void logout() {
        if (mLogout) {
            DmMemberIpos.logout(mActivity);
            if (dialog != null)
                dialog.dismiss();
        }
    }

    private void closePramShift(int value) {
        if (value == CLOSE_SHIFT_AND_NEW) {
            popCloseAndNew();
        } else if (value == CLOSE_SHIFT_AND_LOGOUT) {
            popCloseLogout();
        }
    }

    /**
     * Rebuilds the map from the adjustments already in the summary. When an item id appears more
     * than once, the later entry wins, which matches the latest-per-item rule used in
     * onAdjustment. This needs mDmShiftSumary set by newInstance.
     */
    private void loadMapAdjustment() {
        for (PmAdjustment adjustment : mDmShiftSumary.getmDmSummaryReport().getPmAdjustments()) {
            mMapAdjustment.put(adjustment.getItemId(), adjustment);
        }
    }

    //=======================BROADCAST===============================//
    protected void initRegisterBroadCast() {
        // Unregistering any earlier receiver first means a second onActivityCreated on a retained
        // instance does not leave two receivers registered.
        if (mBroadCast != null) {
            unRegisterBroadCast();
        }
        mBroadCast = new AdjustmentBroadcast();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constants.Action_SHIFT_BROAD_CAST);
        // The receiver is registered on the application context, so unRegisterBroadCast must
        // unregister it through the same context.
        mActivity.getApplicationContext().registerReceiver(mBroadCast, mIntentFilter);
    }

    private void unRegisterBroadCast() {
        // A fragment restored by the system and closed before onActivityCreated registered none.
        if (mBroadCast == null) {
            return;
        }
        Log.i(TAG, "UNRegister broad cast");
        mActivity.getApplicationContext().unregisterReceiver(mBroadCast);
    }

    /**
     * An intent whose KEY_ACTION extra equals ACTION_SYN_DONE goes to logout(). Any other intent,
     * including one without the extra, makes MainActivity show its main content.
     */
    public class AdjustmentBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("KEY_ACTION");
            Log.d(TAG, "onReceive " + action);
            if (action != null && action.equals(Constants.ACTION_SYN_DONE)) {
                logout();
            } else {
                getMainActivity().showContentMain(true);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending logout runnable stops it from firing after the fragment is gone.
        mHandler.removeCallbacks(mRunnableLogout);
        unRegisterBroadCast();
    }

    //=======================END BROADCAST===============================//
    public static AdjustFragment newInstance(DmShiftSumary mDmShiftSumary) {
        AdjustFragment adjustmentFragment = new AdjustFragment();
        adjustmentFragment.mDmShiftSumary = mDmShiftSumary;
        return adjustmentFragment;
    }
}
