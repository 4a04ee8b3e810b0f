/*
 * Loads the item list from the server through WSRestFull and shows it in a grid. The full list is
 * kept in mDatas, and the filtered subset shown on screen is kept in mDatasResult. A text search
 * or a category filter rebuilds mDatasResult from mDatas and then redraws the adapter. The adapter
 * must be built before data arrives, because both filters return early while mItemAdapter is null.
 * Tapping an item opens an input dialog, and closing that dialog redraws the whole list.
 */
package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.activities.tablet.MainTabletActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.adapter.InPutItemRecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.fragment.dialog.DialogInputItemFragment;
import com.norrevik.posmobile.holder.InputItemRecycleHolder;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.paser.RestAllDmItem;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class InputItemFragment extends BaseRecycleFragment implements OnItemQuerySearchFragment {


    /**
     * Bound to mDatasResult, so any change made to that list shows up after notifyDataSetChanged.
     */
    protected InPutItemRecyleAdapter mItemAdapter;

    /**
     * mDatas holds the whole list from the last successful load and is replaced only in
     * loadSucess.
     */
    protected ArrayList<DmItem> mDatas = new ArrayList<>();
    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    protected ArrayList<DmItem> mDatasResult = new ArrayList<>();

    protected DmSale mDmSale;


    protected RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    protected DmItemDataSource mDmItemDataSource;


    private DmMemberIpos memberIpos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so both lists and the data source
        // survive a rotation.
        setRetainInstance(true);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
    }

    /**
     * Valid only when the host is a SaleDetailOfflineTabletActivity; any other host makes the cast
     * throw ClassCastException.
     */
    private SaleDetailOfflineTabletActivity getSaleDetailTablet() {
        return (SaleDetailOfflineTabletActivity) mActivity;
    }

    private MainTabletActivity getMainTablet() {
        return (MainTabletActivity) mActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.listRecyle);
        // Six columns on tablets and one column on phones.
        int columsLayout = App.getInstance().isTablet() ? 6 : 1;
        mLayoutManager = new GridLayoutManager(mActivity, columsLayout);
        mRecyclerView.setLayoutManager(mLayoutManager);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initAdapter must run before loadData, because loadSucess calls getSearch, which does
        // nothing while mItemAdapter is null.
        initView();
        initAdapter();

        loadData();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }

    private void initAdapter() {
        mItemAdapter = new InPutItemRecyleAdapter(mActivity, mDatasResult);
        mItemAdapter.setmOnItemClickRycle(new InputItemRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(DmItem m) {
                // Each tap creates a new dialog for the chosen item, and its dismissal redraws
                // every row so changes made in the dialog show.
                DialogInputItemFragment dialogInputItemFragment = DialogInputItemFragment.newInstance(m);
                dialogInputItemFragment.setmOnDissmis(new DialogInputItemFragment.OnDissmis() {
                    @Override
                    public void onDissmis() {
                        mItemAdapter.notifyDataSetChanged();
                    }
                });
                dialogInputItemFragment.show(mActivity.getSupportFragmentManager(), TAG);
            }

            @Override
            public void onItemLongChoice(DmItem m) {

            }
        });
        mRecyclerView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // Resets the inherited paging counter, so a retry or refresh always starts from the first
        // page.
        currentPage = 1;
        WSRestFull wsRestFull = new WSRestFull(mActivity);

        wsRestFull.getItemQuantity(new Response.Listener<RestAllDmItem>() {
            @Override
            public void onResponse(RestAllDmItem response) {
                // A non-null data list counts as success whatever the error field holds.
                if (response.getData() != null) {
                    loadSucess(response.getData());
                } else {
                    // 1602: the server is still syncing data
                    if (response.getError().getCode() == 1602) {
                        showErrorNetWork(true,mActivity.getString(R.string.system_syning));
                        if(mSwipeRefreshLayout!= null){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // Any other error code is handled like a network failure, so the generic
                        // error view is shown.
                        loadSucess(null);
                    }

                }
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
     * With a non-null list, replaces mDatas and reapplies an empty search, which drops any active
     * query or category filter. With null, shows the network error and leaves the old mDatas
     * untouched.
     */
    private void loadSucess(ArrayList<DmItem> dmItemArrayList) {
        if (dmItemArrayList != null) {
            mDatas.clear();
            mDatas.addAll(dmItemArrayList);
            getSearch("");
            showListView(true);
        } else {
            showErrorNetWork(true);
        }
        // Runs in both branches, so a pull-to-refresh spinner always stops.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void getSearch(String query) {
        Log.d(TAG, "Query Search " + query + " " + mItemAdapter + " " + mRecyclerView);
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();

        // An empty query shows every loaded item.
        if ("".equals(query)) {
            mDatasResult.addAll(mDatas);
            mItemAdapter.notifyDataSetChanged();
            return;
        }
        for (DmItem dm : mDatas) {
            // Item name and query both pass through Utilities.convert and are lowercased, and then
            // a substring test decides. For example, the query "TEA" matches the name "Green tea".
            String itemName = Utilities.convert(dm.getItemName());
            itemName = itemName.toLowerCase();
            query = Utilities.convert(query);
            query = query.toLowerCase();
            if (itemName.contains(query)) {
                mDatasResult.add(dm);
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterItemByCategory(DmItemType dmItemType) {
        if (mItemAdapter == null) {
            return;
        }
        mDatasResult.clear();


        // The literal id "ALL" keeps every item; this comparison is exact and case-sensitive, made
        // before any normalization.
        if (dmItemType.getItemTypeId().equals("ALL")) {
            mDatasResult.addAll(mDatas);
        } else {
            for (DmItem dm : mDatas) {
                String itemName = Utilities.convert(dm.getItemTypeId()).toLowerCase();
                String itemSearch = Utilities.convert(dmItemType.getItemTypeId()).toLowerCase();
                // A category id that is empty after normalization also keeps every item; otherwise
                // the item's type id must be equal after normalization.
                if ("".equals(itemSearch)) {
                    mDatasResult.add(dm);
                } else {

                    if (itemName.equals(itemSearch)) {
                        mDatasResult.add(dm);
                    }
                }
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_input_item;
    }


    public static InputItemFragment newInstance() {
        return new InputItemFragment();
    }


    private void initView() {


    }

    @Override
    public void onQueryClearCart() {

    }

    /**
     * This fragment keeps no cart, so callers of the interface get null.
     */
    @Override
    public CartBussiness getCartBussiness() {
        return null;
    }

    @Override
    public void onCreateCustomeSale() {

    }

    @Override
    public void onOrderToken(DmOrderPos dmOrderPos) {

    }
}
