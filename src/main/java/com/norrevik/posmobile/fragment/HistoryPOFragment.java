/*
 * Lists purchase-order history in a RecyclerView with sticky headers. The whole list is loaded in
 * one request, and it is loaded again on refresh, on retry and after a successful refund. On
 * tablets a detail view driven by PurchaseOrderDetailBussiness shows the first order after each
 * load, and the refund menu item acts on the order shown there; on phones a tap opens
 * DialogPoDetailFragment. A long press opens a context dialog whose delete action refunds that
 * order through delePo.
 */
package com.norrevik.posmobile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.adapter.HistoryPORecyleAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.PurchaseOrderDetailBussiness;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.dialog.DialogPoDetailFragment;
import com.norrevik.posmobile.holder.HistoryPurchaseOrderHolder;
import com.norrevik.posmobile.model.MgPurchaseOrder;
import com.norrevik.posmobile.paser.RestAllPurchaseOrder;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class HistoryPOFragment extends BaseRecycleFragment {


    /**
     * Holds the full history, replaced as a whole on each successful load.
     */
    private ArrayList<MgPurchaseOrder> mDatas = new ArrayList<MgPurchaseOrder>();
    private HistoryPORecyleAdapter mAdapter;
    /**
     * Created only on tablets, where it fills the detail view.
     */
    private PurchaseOrderDetailBussiness mPurchaseOrderDetailBussiness;
    private View mDetail;
    private ProgressDialog dialog;
    /**
     * Kept so a new long press dismisses the previous dialog before showing another.
     */
    private DialogContextFragment mContextFragment;

    @Override
    protected int getItemLayout() {
        // Tablets use a layout that holds the R.id.detail view for order details.
        if (App.getInstance().isTablet())
            return R.layout.fragment_history_po;
        return R.layout.fragment_history_shift;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        mDetail = v.findViewById(R.id.detail);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new HistoryPORecyleAdapter(mActivity, mDatas, new HistoryPurchaseOrderHolder.OnItemPORecycle() {
            @Override
            public void onItemClick(MgPurchaseOrder po) {
                onItemClickPO(po);
            }

            @Override
            public void onLongItemCLick(final MgPurchaseOrder item) {
                if (mContextFragment != null) {
                    mContextFragment.dismiss();
                }
                mContextFragment = new DialogContextFragment(true, false);
                mContextFragment.setTitle(mActivity.getString(R.string.thongbao));
                mContextFragment.setmItemClick(new OnItemClickDialogContext() {
                    @Override
                    public void OnItemClick(int key, int value) {
                        switch (value) {
                            // Only the delete action is handled, and it is treated as a refund of
                            // the pressed order.
                            case DialogContextFragment.ACTION_DELETE:
                                onRefundPo(item);
                                break;
                            default:
                                break;

                        }
                    }
                });

                mContextFragment.show(mActivity.getSupportFragmentManager(), TAG);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The sticky header decoration takes its headers from the same adapter as the rows.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mAdapter.notifyDataSetChanged();
        Log.d(TAG, "onActivityCreated");

        // The detail helper must exist before loadSucess runs, because on tablets that method
        // shows the first order through it.
        initPoBussiness();
        // Data is requested on every onActivityCreated, even though the instance is retained.
        loadData();
        mRecyclerView.requestLayout();
        mRecyclerView.requestFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refunds the order currently shown in the detail view, if one is set.
        if (item.getItemId() == R.id.refund) {
            if (mPurchaseOrderDetailBussiness.getMgPurchaseOrder() != null)
                onRefundPo(mPurchaseOrderDetailBussiness.getMgPurchaseOrder());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A server success reloads the whole list, and a server failure shows its error message. A
     * network error shows a generic toast. The progress dialog is dismissed on every path.
     */
    private void onRefundPo(MgPurchaseOrder item) {
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        WSRestFull mRest = new WSRestFull(mActivity);
        mRest.delePo(item.getPoTranId(), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                if (response.isSuccess()) {
                    onRefresh();
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }


    private void initPoBussiness() {
        if (App.getInstance().isTablet()) {
            mPurchaseOrderDetailBussiness = new PurchaseOrderDetailBussiness(mActivity, mDetail);
        }

    }

    private void onItemClickPO(MgPurchaseOrder po) {
        if (App.getInstance().isTablet()) {
            mPurchaseOrderDetailBussiness.setData(po);
            mAdapter.setmChoose(po);
            mAdapter.notifyDataSetChanged();
        } else {
            DialogPoDetailFragment.newInstance(po).show(mActivity.getSupportFragmentManager(), TAG);
        }
    }

    private void loadData() {
        // currentPage is reset to 1 even though the history request takes no page argument.
        currentPage = 1;
        WSRestFull mRest = new WSRestFull(mActivity);
        mRest.getPurchaseOrderHistory(new Response.Listener<RestAllPurchaseOrder>() {
            @Override
            public void onResponse(RestAllPurchaseOrder response) {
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
     * Non-null data replaces the list, and on tablets the first order is selected and shown. Null
     * shows the network error view. The refresh spinner stops in both cases.
     */
    private void loadSucess(ArrayList<MgPurchaseOrder> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            mAdapter.notifyDataSetChanged();
            showListView(true);
            if (mDatas.size() != 0 && App.getInstance().isTablet()) {
                mPurchaseOrderDetailBussiness.setData(mDatas.get(0));
                mAdapter.setmChoose(mDatas.get(0));
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showErrorNetWork(true);
        }
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Refreshes are not guarded, so each overlapping request replaces the list when it returns.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    public static HistoryPOFragment newInstance() {
        return new HistoryPOFragment();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }
}
