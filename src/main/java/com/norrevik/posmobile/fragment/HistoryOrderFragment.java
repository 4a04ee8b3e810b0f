/*
 * Shows the sales of one shift as a paged list, with the shift's total and order count in a
 * header, a search over sales in the shift's time range, and a menu action that fetches the shift
 * summary and reprints it. Data comes from WSRestFull callbacks: loadData asks for the page after
 * the last loaded sale's id, and loadSucess appends it and advances currentPage. onLoadMore,
 * onRefresh and onloadRetry drive further calls. The shift must be set through newInstance, or
 * onActivityCreated finishes the activity. A search swaps the adapter onto a separate list, and
 * clearing the query rebuilds it over the paged list.
 */
package com.norrevik.posmobile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.HistoryOneShiftActivity;
import com.norrevik.posmobile.adapter.HistoryOrderAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.holder.HistorySaleHolder;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.paser.RestAllDmSale;
import com.norrevik.posmobile.paser.RestDmShiftSumary;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class HistoryOrderFragment extends LoadMoreFragment {

    /**
     * Set only by newInstance; when it is null, onActivityCreated finishes the activity before any
     * view setup uses it.
     */
    private DmShift mDmShift;
    /**
     * Sales gathered across pages; the id of its last element is the cursor for the next page
     * request.
     */
    private ArrayList<DmSale> mDatas = new ArrayList<>();
    private HistoryOrderAdapter mAdapter;
    private SearchView mSearchView;
    /**
     * Results of the latest successful search, replaced as a whole each time.
     */
    private ArrayList<DmSale> mDatasSearch = new ArrayList<>();
    /**
     * Sale highlighted on tablets, set by a row click or by autoWithTablet after the first page.
     */
    private DmSale mDmSaleChoose;
    private ProgressDialog dialog;
    private TextView mShiftLable;
    private TextView mShiftPrice;
    protected Toolbar toolbar;
    /**
     * Holds the isNext flag of the last page response. It starts true, so the first load-more
     * always sends a request.
     */
    private boolean isHaveLoadMore = true;

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_sale_in_shift;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps mDatas and currentPage across configuration changes, which
        // lets onActivityCreated reuse a loaded list instead of fetching again.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mShiftLable = (TextView) v.findViewById(R.id.cart_total_label);
        mShiftPrice = (TextView) v.findViewById(R.id.cart_price);
        mListView.setDividerHeight(0);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMore();
        if (mDmShift == null) {
            mActivity.finish();
            return;
        }
        setupToolbar();
        initAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Log.d(TAG, "onActivityCreated");
        // Only an empty list triggers the first request; retained data is shown as it is, with the
        // load-more footer hidden.
        if (mDatas.size() == 0) {
            loadData();
        } else {
            showListView(true);
            controlLoadMore.setHiden(true);
        }
    }

    /**
     * Each tap passes the sale to the host activity's detail view; on tablets the sale is also
     * marked chosen so its row highlights. The adapter is replaced, so callers must set it on
     * mListView again.
     */
    private void initAdapter() {
        mAdapter = new HistoryOrderAdapter(mActivity, mDatas);
        mAdapter.setOnItemClickRecycle(new HistorySaleHolder.OnItemClickRecycle() {
            @Override
            public void onItemClick(DmSale sale) {
                ((HistoryOneShiftActivity) mActivity).displayHistorySaleDetail(sale);
                if (App.getInstance().isTablet()) {
                    mDmSaleChoose = sale;
                    mAdapter.chooseSale(mDmSaleChoose);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same wiring as initAdapter but over the search results.
     */
    private void initAdapterSearch() {
        mAdapter = new HistoryOrderAdapter(mActivity, mDatasSearch);
        mAdapter.setOnItemClickRecycle(new HistorySaleHolder.OnItemClickRecycle() {
            @Override
            public void onItemClick(DmSale sale) {
                ((HistoryOneShiftActivity) mActivity).displayHistorySaleDetail(sale);
                if (App.getInstance().isTablet()) {
                    mDmSaleChoose = sale;
                    mAdapter.chooseSale(mDmSaleChoose);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Phones get the menu through the activity's options menu; on tablets setupToolbar
        // inflates it into the fragment's own toolbar, so initSearch runs once either way.
        if (!App.getInstance().isTablet()) {
            inflater.inflate(R.menu.activity_re_printer, menu);
            initSearch(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mActivity.onBackPressed();
        } else if (item.getItemId() == R.id.re_printer) {
            rePrinterShift();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        if (!App.getInstance().isTablet()) {
            mActivity.setSupportActionBar(toolbar);
            mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // On tablets the toolbar is not made the action bar, so back finishes the activity and
            // menu clicks are handled here instead of in onOptionsItemSelected.
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
            toolbar.inflateMenu(R.menu.activity_re_printer);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == android.R.id.home) {
                        mActivity.onBackPressed();
                    } else if (item.getItemId() == R.id.re_printer) {
                        rePrinterShift();
                        return true;
                    }
                    return false;
                }
            });
            initSearch(toolbar.getMenu());
        }

        // The label joins the formatted start date with the order count, for example 12 orders
        // gives the date followed by "  (12 " plus the donhang string and ")".
        mShiftPrice.setText(FormatNumberUtil.formatCurrency(mDmShift
                .getAmount()));
        mShiftLable.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity,
                mDmShift.getDateStart()) + "  (" + mDmShift.getNumberOrder() + " " + mActivity.getString(R.string.donhang) + ")");
    }

    private void initSearch(Menu menu) {
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        mSearchView.setQueryHint(mActivity.getString(R.string.search_sale));
        // A phone keypad is shown; the query text goes unchanged to getSearchSale.
        mSearchView.setInputType(InputType.TYPE_CLASS_PHONE);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each non-empty change sends a tracker event tagged with the POS name and its
                // parent, skipped when the POS name is empty. The search runs on every change, and
                // an empty query restores the paged list.
                if (!"".equals(s)) {
                    String name = App.getInstance().getmDmPos().getPosName();
                    String val = name + " (" + App.getInstance().getmDmPos().getPosParent() + ")";
                    if (!name.equals(""))
                        FoodBookTracker.sendEvent(GA.SEARCH_SALE, val, s, 0L);
                }

                loadSearc(s);
                return true;
            }
        });
    }


    /**
     * Both callbacks reach loadShiftSumaryScucc, the error one with null, and that method
     * dismisses the progress dialog.
     */
    private void rePrinterShift() {
        final WSRestFull mRest = new WSRestFull(mActivity);
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        mRest.getShiftSummary(mDmShift.getShifId(), new Response.Listener<RestDmShiftSumary>() {
            @Override
            public void onResponse(RestDmShiftSumary response) {
                loadShiftSumaryScucc(response.getData());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadShiftSumaryScucc(null);
            }
        });
    }

    /**
     * A summary is printed with a reprint note only when a printer is connected; otherwise the
     * connection check starts and a toast asks to check the printer. Print exceptions are logged
     * and sent as a tracker event, not rethrown. The dialog is dismissed on every branch.
     */
    private void loadShiftSumaryScucc(DmShiftSumary shiftSumary) {
        if (shiftSumary != null) {
            String note = "(" + mActivity.getString(R.string.in_lai) + ")";
            if (!App.getInstance().isConnectPrinter()) {
                Utilities.startCheckConnectPrinter(mActivity);
                ToastUtil.makeText(mActivity, R.string.kiemtra_printer);
            } else
                try {
                    PrintBussiness.exePrintShift(mActivity, mDmShift, shiftSumary, note);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "Error " + ex.getMessage());
                    FoodBookTracker.sendEvent("EXCEPTION", "SHIFT", ex.getMessage(), 0L);
                }
        } else {
            ToastUtil.makeText(mActivity, R.string.err_laod_shift);
        }
        dialog.dismiss();
    }

    private void loadData() {
        // Overlapping calls are dropped; isLoading is cleared only in loadSucess, which both
        // callbacks reach.
        if (isLoading) return;
        final WSRestFull mRest = new WSRestFull(mActivity);
        isLoading = true;
        long idLast = 0;
        // On page 1 or with an empty list the cursor stays 0. Otherwise it is the last sale's id:
        // if page 1 ended with id 5120, page 2 passes 5120.
        if (currentPage > 1 && mDatas.size() > 0) {
            idLast = mDatas.get(mDatas.size() - 1).getId();
        } else controlLoadMore.setHiden(true);
        // The footer spinner shows only once at least 20 sales are loaded; with 19 it stays
        // hidden, even on a later page.
        if (mDatas.size() >= 20)
            controlLoadMore.showLoading(true);
        else controlLoadMore.setHiden(true);
        mRest.getSaleByShift(mDmShift.getShifId(), idLast, new Response.Listener<RestAllDmSale>() {
            @Override
            public void onResponse(RestAllDmSale response) {
                loadSucess(response.getData());
                // The flag is stored after loadSucess, so this response decides what the next
                // onLoadMore does, not this one.
                isHaveLoadMore = response.isNext();
                Log.i(TAG, "Ressponse " + response.isNext());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSucess(null);
            }
        });
    }

    /**
     * Data with page 1 clears the list first, so a refresh replaces it. Any data is then appended
     * and currentPage advances, for example from 1 to 2 after 20 sales. Null on page 1 shows the
     * network error view; null on a later page turns the footer into a retry button that calls
     * loadData again.
     */
    private void loadSucess(ArrayList<DmSale> datas) {
        if (datas != null) {
            if (currentPage == 1) mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
            // This runs before currentPage++, so its page-1 check matches only the first page.
            autoWithTablet();
            showListView(true);
            currentPage++;
            if (datas.size() == 0) controlLoadMore.setHiden(true);
        } else if (currentPage == 1) {
            showErrorNetWork(true);
            controlLoadMore.setHiden(true);
        } else {
            controlLoadMore.showLoading(false);
            controlLoadMore.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                    controlLoadMore.showLoading(true);
                }
            });
        }
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    /**
     * After the first page on tablets, the first sale is selected and its detail shown; exceptions
     * from the detail display are ignored.
     */
    private void autoWithTablet() {
        if (currentPage == 1 && mDatas.size() > 0 && App.getInstance().isTablet()) {
            mDmSaleChoose = mDatas.get(0);
            mAdapter.chooseSale(mDmSaleChoose);
            HistoryOneShiftActivity mActivity = (HistoryOneShiftActivity) this.mActivity;
            try {
                mActivity.displayHistorySaleDetail(mDmSaleChoose);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        Log.i(TAG, "Load more " + isHaveLoadMore);
        // When the last page reported no next page, no request is sent and the footer is switched
        // through visiableLoadMore.
        if (isHaveLoadMore)
            loadData();
        else controlLoadMore.visiableLoadMore();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes loadSucess clear the list. While a request is in flight,
        // the refresh is dropped.
        if (isLoading) {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        currentPage = 1;
        loadData();
    }

    /**
     * The shift is set directly on the field rather than through arguments, so it exists only on
     * this instance.
     */
    public static HistoryOrderFragment newInstance(DmShift dmShift) {
        final HistoryOrderFragment mFragment = new HistoryOrderFragment();
        mFragment.mDmShift = dmShift;
        return mFragment;
    }

    /**
     * The retry reloads the current page, since currentPage is left as it is.
     */
    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }

    private void loadSearc(String s) {
        // Pending requests under the search tag are cancelled on every query change, empty ones
        // included.
        App.getInstance().cancelPendingRequests("TAG_SEARCH_SALE");
        // An empty query rebuilds the adapter over the paged list already held, without fetching.
        if (s.equals("")) {
            initAdapter();
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            showListView(true);
            return;
        }

        WSRestFull mRest = new WSRestFull(mActivity);
        showloading();
        // The search is limited to the shift's start date and its formatted end time.
        mRest.getSearchSale(s, mDmShift.getDateStart(), DateTimeUtil.formatTime(mActivity, mDmShift.getDateEnd()), new Response.Listener<RestAllDmSale>() {
            @Override
            public void onResponse(RestAllDmSale response) {
                loadSearchSaleSucc(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSearchSaleSucc(null);
            }
        });
    }

    /**
     * On failure the previous adapter and results stay. The list is shown either way to end the
     * loading state from showloading.
     */
    private void loadSearchSaleSucc(ArrayList<DmSale> data) {
        if (data != null) {
            mDatasSearch.clear();
            mDatasSearch.addAll(data);
            initAdapterSearch();
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        showListView(true);
    }

    /**
     * Refreshes the rows and the header from mDmShift after its amount or count change; nothing
     * happens until onActivityCreated has built the adapter.
     */
    public void notidataChanmge() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mShiftPrice.setText(FormatNumberUtil.formatCurrency(mDmShift
                    .getAmount()));
            mShiftLable.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity,
                    mDmShift.getDateStart()) + "  (" + mDmShift.getNumberOrder() + " " + mActivity.getString(R.string.donhang) + ")");
        }
    }
}
