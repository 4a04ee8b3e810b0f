package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.customview.ControlLoadMore;

/**
 * Base for paged ListView screens: the list (android.R.id.list), optional pull-to-refresh
 * (SwipeRefreshLayout R.id.swipe), the loading and error views of BaseFragment.initListViews,
 * plus a load-more footer held by controlLoadMore. Only the list is required in a subclass layout. The footer joins the list only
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
        mFooter = inflater.inflate(R.layout.view_load_more, null);
        controlLoadMore = new ControlLoadMore(mFooter);
        initListViews(view, mListView);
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
}
