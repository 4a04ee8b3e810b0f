package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.customview.ControlLoadMore;

/**
 * Base for paged ListView screens: the list (android.R.id.list), optional pull-to-refresh
 * (SwipeRefreshLayout R.id.swipe), loading view (R.id.loading) and tap-to-retry error view
 * (R.id.view_error with its text R.id.lbl_error), plus a load-more footer held by
 * controlLoadMore. Only the list is required in a subclass layout. The footer joins the list only
 * through addLoadMore, which also starts calling onLoadMore when the last row comes into view.
 * The list starts hidden behind the loading view until showListView(true).
 */
public class LoadMoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected int currentPage = 1;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ControlLoadMore controlLoadMore;
    /**
     * Set by subclasses while a request is running; no load more is asked for meanwhile.
     */
    protected boolean isLoading = false;
    /**
     * Whether pull-to-refresh is enabled. Subclasses set it before onCreateView, e.g. in onCreate.
     */
    protected boolean isRefresh = true;
    protected Handler mHandel;
    private View mFooter;
    private View mLoading;
    private View mErrorView;
    private TextView mLblError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandel = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = (ListView) view.findViewById(android.R.id.list);
        View swipe = view.findViewById(R.id.swipe);
        // In the take-away layout R.id.swipe is the cart's SwipeLayout, not a pull-to-refresh, so
        // only a SwipeRefreshLayout is taken.
        if (swipe instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) swipe;
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setEnabled(isRefresh);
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
        mFooter = inflater.inflate(R.layout.view_load_more, null);
        controlLoadMore = new ControlLoadMore(mFooter);
        showloading();
        return view;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_load_more;
    }

    /**
     * Adds the load-more footer to the list and calls onLoadMore whenever the last row is
     * visible, there is at least one data row and no load is running. Call it before the adapter
     * is set.
     */
    protected void addLoadMore() {
        mListView.addFooterView(mFooter, null, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int dataCount = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
                if (dataCount > 0 && !isLoading && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLoadMore();
                }
            }
        });
    }

    /**
     * Hook for the next page, called by the scroll listener set in addLoadMore.
     */
    protected void onLoadMore() {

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
        showloading();
    }

    /**
     * Hides the list and the error view and shows the loading view.
     */
    protected void showloading() {
        mListView.setVisibility(View.GONE);
        setVisible(mErrorView, false);
        setVisible(mLoading, true);
    }

    /**
     * With isShow true the list and the loading view are hidden and the network error is shown.
     * With false only the error view is hidden.
     */
    protected void showErrorNetWork(boolean isShow) {
        if (isShow) {
            mListView.setVisibility(View.GONE);
            setVisible(mLoading, false);
            setVisible(mErrorView, true);
            if (mLblError != null) {
                mLblError.setText(R.string.error_network);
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
            mListView.setVisibility(View.VISIBLE);
            setVisible(mLoading, false);
            setVisible(mErrorView, false);
        } else {
            mListView.setVisibility(View.GONE);
        }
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
