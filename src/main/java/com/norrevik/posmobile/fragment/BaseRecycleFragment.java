package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;

/**
 * Base for screens built around one RecyclerView (R.id.listRecyle) with pull-to-refresh
 * (R.id.swipe), a loading view (R.id.loading) and a tap-to-retry error view
 * (R.id.view_error with its text R.id.lbl_error). Only the list is required in a subclass
 * layout; the other views are set up when the layout has them. The list starts hidden behind
 * the loading view until showListView(true).
 */
public class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected int currentPage = 1;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLoading;
    private View mErrorView;
    private TextView mLblError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.listRecyle);
        // A vertical list by default; subclasses may set their own layout manager afterwards.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mLoading = view.findViewById(R.id.loading);
        mErrorView = view.findViewById(R.id.view_error);
        mLblError = (TextView) view.findViewById(R.id.lbl_error);
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onloadRetry();
                }
            });
        }
        showLoading();
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_base_recycle;
    }

    /**
     * Pull-to-refresh hook. Subclasses reload and stop the spinner themselves.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Called when the error view is tapped. The error is replaced by the loading view; subclasses
     * call super and then load again.
     */
    protected void onloadRetry() {
        showLoading();
    }

    /**
     * Shows the network error message in place of the list.
     */
    protected void showErrorNetWork(boolean isShow) {
        showErrorNetWork(isShow, mActivity.getString(R.string.error_network));
    }

    /**
     * With isShow true the list and the loading view are hidden and the error view shows message.
     * With false only the error view is hidden.
     */
    protected void showErrorNetWork(boolean isShow, String message) {
        if (isShow) {
            mRecyclerView.setVisibility(View.GONE);
            setVisible(mLoading, false);
            setVisible(mErrorView, true);
            if (mLblError != null) {
                mLblError.setText(message);
            }
        } else {
            setVisible(mErrorView, false);
        }
    }

    /**
     * With isShow true the list replaces the loading and error views; with false the list is
     * hidden.
     */
    protected void showListView(boolean isShow) {
        if (isShow) {
            mRecyclerView.setVisibility(View.VISIBLE);
            setVisible(mLoading, false);
            setVisible(mErrorView, false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        mRecyclerView.setVisibility(View.GONE);
        setVisible(mErrorView, false);
        setVisible(mLoading, true);
    }

    /**
     * The loading and error views are optional in a subclass layout, so a missing one is skipped.
     */
    private void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
