/*
 * Shows the locally stored items in a grid, six columns on tablets and one otherwise, and lets the
 * user build a purchase order from them. Items load from the database into mDatas, and search or
 * category filtering copies a subset into mDatasResult, which is the list the adapter draws.
 * Tapping an item opens a dialog that edits the shared mgPurchaseOrderItemMap, and purchaseOrder
 * asks for an order type and then posts that map's entries as JSON, clearing it only on success.
 * initAdapter must run before loadData, because getSearch returns early while the adapter is still
 * null.
 */
package com.norrevik.posmobile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.adapter.PurchaseOrderAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.dialog.DialogPopPurchaseOrder;
import com.norrevik.posmobile.fragment.dialog.DialogOrderPuchaseItemFragment;
import com.norrevik.posmobile.holder.POItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.MgPurchaseOrder;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PurchaseOrderFragment extends BaseRecycleFragment implements OnItemQuerySearchFragment {
    protected RecyclerView mRecyclerView;
    protected PurchaseOrderAdapter mItemAdapter;
    /**
     * The current order lines, keyed by String. The same map instance is handed to the adapter and
     * to each item dialog, so edits made there are seen here without copying.
     */
    protected Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap = new HashMap<>();
    protected ArrayList<DmItem> mDatas = new ArrayList<>();
    /**
     * The filtered list the adapter was built with. It must be cleared and refilled in place,
     * never reassigned, or the adapter would keep drawing the old list.
     */
    protected ArrayList<DmItem> mDatasResult = new ArrayList<>();
    protected DmSale mDmSale;
    private GridLayoutManager mLayoutManager;
    private ProgressDialog dialog;
    protected DmItemDataSource mDmItemDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeping the instance across configuration changes also keeps the order map and the
        // loaded lists.
        setRetainInstance(true);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
    }

    /**
     * Both casts throw ClassCastException when the fragment sits in a different activity type.
     */
    private MainTabletActivity getMainTablet() {
        return ((MainTabletActivity) mActivity);
    }

    private SaleDetailOfflineTabletActivity getSaleDetailTablet() {
        return ((SaleDetailOfflineTabletActivity) mActivity);
    }

    public static PurchaseOrderFragment newInstance() {
        return new PurchaseOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.listRecyle);
        int mCol = App.getInstance().isTablet() ? 6 : 1;
        mLayoutManager = new GridLayoutManager(mActivity, mCol);
        mRecyclerView.setLayoutManager(mLayoutManager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initAdapter();
        loadData();
    }

    private void initView() {
        changeTitleActionBar();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }

    private void initAdapter() {
        mItemAdapter = new PurchaseOrderAdapter(mActivity, mDatasResult, mgPurchaseOrderItemMap);
        mItemAdapter.setmOnItemClickRycle(new POItemRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(DmItem pItem) {
                // The dialog receives the shared map, and on dismiss the adapter is refreshed so
                // rows reflect whatever entries the dialog added or changed.
                DialogOrderPuchaseItemFragment dialogOrderPuchaseItemFragment = DialogOrderPuchaseItemFragment.newInstance(pItem, mgPurchaseOrderItemMap);
                dialogOrderPuchaseItemFragment.setmOnDissmis(new DialogOrderPuchaseItemFragment.OnDissmis() {
                    @Override
                    public void onDissmis() {
                        mItemAdapter.notifyDataSetChanged();
                    }
                });
                dialogOrderPuchaseItemFragment.show(mActivity.getSupportFragmentManager(), TAG);
            }

            @Override
            public void onItemLongChoice(DmItem pItem) {

            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
    }


    public void changeTitleActionBar() {
    }

    private void loadData() {
        // Resets the page counter kept by the base class before a full reload from the database.
        currentPage = 1;
        // A null result from the data source shows the network-error view; an empty list still
        // counts as a successful load.
        loadSucess(mDmItemDataSource.getAllFromDb());
    }

    private void loadSucess(ArrayList<DmItem> pItems) {
        if (pItems != null) {
            mDatas.clear();
            mDatas.addAll(pItems);
            // An empty query copies every item, so any reload shows the full list and drops an
            // active search or category filter.
            getSearch("");
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        // The refresh spinner is stopped on both the success and the error path.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }


    @Override
    public void getSearch(String pQuery) {
        Log.d(TAG, "Query Search " + pQuery + " " + mItemAdapter + " " + mRecyclerView);
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        // An empty query shows all items without running the comparison loop.
        if ("".equals(pQuery)) {
            mDatasResult.addAll(mDatas);
            mItemAdapter.notifyDataSetChanged();
            return;
        }
        for (DmItem dmItem : mDatas) {
            // Both sides go through Utilities.convert and are lowercased, so matching is a
            // case-insensitive substring test. For example, the query "Tea" matches "green tea" as
            // long as convert leaves those letters as they are.
            String itemName = Utilities.convert(dmItem.getItemName()).toLowerCase();
            pQuery = Utilities.convert(pQuery).toLowerCase();
            if (itemName.contains(pQuery)) {
                mDatasResult.add(dmItem);
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterItemByCategory(DmItemType pItemType) {
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();
        // "ALL" is checked exactly, before conversion. Other ids are converted and lowercased on
        // both sides, so "Drinks" and "drinks" select the same items. A category id that converts
        // to an empty string keeps every item.
        if (pItemType.getItemTypeId().equals("ALL")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmItem dmItem : mDatas) {
                String itemTypeId = Utilities.convert(dmItem.getItemTypeId()).toLowerCase();
                String categoryQuery = Utilities.convert(pItemType.getItemTypeId()).toLowerCase();
                if ("".equals(categoryQuery)) {
                    mDatasResult.add(dmItem);
                } else if (itemTypeId.equals(categoryQuery)) {
                    mDatasResult.add(dmItem);
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryClearCart() {

    }

    @Override
    public CartBussiness getCartBussiness() {
        return null;
    }

    @Override
    public void onCreateCustomeSale() {

    }

    @Override
    public void onOrderToken(DmOrderPos pDmOrderPos) {

    }

    public void purchaseOrder() {
        // With no order lines, only a toast appears and no dialog or request is made.
        if (mgPurchaseOrderItemMap.size() == 0) {
            ToastUtil.makeText(mActivity, R.string.them_dathang_blank);
            return;
        }
        DialogPopPurchaseOrder dialogPopPurchase = new DialogPopPurchaseOrder(mActivity) {
            @Override
            public void poAny() {
                initPurchaseOrder(MgPurchaseOrder.POTYPE_ANY);
            }

            @Override
            public void poAlway() {
                initPurchaseOrder(MgPurchaseOrder.POTYPE_ALWAY);
            }
        };
        dialogPopPurchase.show();
    }

    private void initPurchaseOrder(int poType) {
        MgPurchaseOrder mgPurchaseOrder = new MgPurchaseOrder();
        mgPurchaseOrder.setPoType(poType);
        // One order line is added per map entry. HashMap gives no fixed order, so line order in
        // the JSON can vary.
        for (MgPurchaseOrderItem mgPurchaseOrderItem : mgPurchaseOrderItemMap.values()) {
            mgPurchaseOrder.getMgPurchaseOrderIitem().add(mgPurchaseOrderItem);
        }
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        // The last argument makes the progress dialog cancelable, so the user can dismiss it while
        // the request is still running.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        wsRestFull.addPurchaseOrder(new Gson().toJson(mgPurchaseOrder), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString restString) {
                // Only a successful response clears the selection. A server error keeps the map so
                // the same order can be sent again.
                if (restString.isSuccess()) {
                    mgPurchaseOrderItemMap.clear();
                    mItemAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(mActivity, restString.getError().getMessage());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pError) {
                // A transport failure also leaves the map untouched.
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_input_item;
    }
}
