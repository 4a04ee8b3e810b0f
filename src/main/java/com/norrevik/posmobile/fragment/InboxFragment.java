/*
 * Shows the inbox in a paged ListView, using the load-more footer, isLoading and currentPage
 * inherited from LoadMoreFragment. The fragment is retained across configuration changes, so
 * mDatas survives and a recreated view reuses it instead of reloading. Every request starts in
 * loadData, which sets isLoading, and ends in loadSucess, which clears it and advances the page on
 * success. Refresh resets to page one so the next success replaces the list.
 */
package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.adapter.InboxAdapter;
import com.norrevik.posmobile.model.DmInbox;
import com.norrevik.posmobile.paser.RestAllDmInbox;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class InboxFragment extends LoadMoreFragment {

    private InboxAdapter mAdapter;
    private ArrayList<DmInbox> mDatas = new ArrayList<>();
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps mDatas across rotation; onActivityCreated relies on that to skip the reload.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        mListView.setDividerHeight(1) ;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new InboxAdapter(mActivity, mDatas);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Log.d(TAG, "onActivityCreated");

        // An empty list means nothing is loaded yet; otherwise the retained items are shown as
        // they are, with the footer hidden.
        if (mDatas.size() == 0) {
            loadData();
        } else {
            showListView(true);
            controlLoadMore.setHiden(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button acts as back; the item still goes to the superclass.
        if(item.getItemId()== android.R.id.home){
            mActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        // Drops overlapping calls, such as a load while a refresh is still running; loadSucess
        // clears the flag on both success and error.
        if (isLoading) return;
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        isLoading = true;

        if (currentPage > 1 && mDatas.size() > 0) {
            mDatas.get(mDatas.size() - 1).getId();
        } else {
            controlLoadMore.setHiden(true);
        }

        // The footer spinner shows only when at least 20 items are already listed; with 5 items,
        // for example, it is hidden.
        if (mDatas.size() >= 20) {
            controlLoadMore.showLoading(true);
        } else {
            controlLoadMore.setHiden(true);
        }
        wsRestFull.getAllInbox(new Response.Listener<RestAllDmInbox>() {
            @Override
            public void onResponse(RestAllDmInbox response) {
                loadSucess(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadSucess(null);
            }
        });
    }

    /**
     * On data, page 1 clears the list first, then the items are appended and the page advances; an
     * empty page hides the footer. Null on page 1 shows the network error screen, while null on a
     * later page turns the footer into a tap-to-retry button that reloads the same page.
     */
    private void loadSucess(ArrayList<DmInbox> lists) {
        if (lists != null) {
            if (currentPage == 1) {
                mDatas.clear();
            }
            mDatas.addAll(lists);
            mAdapter.notifyDataSetChanged();
            showListView(true);
            // Advances only on success, so a failed page is retried with the same number.
            currentPage++;

            if (lists.size() == 0) {
                controlLoadMore.setHiden(true);
            }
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

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;
    }

    @Override
    public void onRefresh() {
        // With the page back at 1, the next success clears the list before adding.
        currentPage = 1;
        loadData();
    }

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    @Override
    protected void onloadRetry() {
        super.onloadRetry();
        loadData();
    }
}
