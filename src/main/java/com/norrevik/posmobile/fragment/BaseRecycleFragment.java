package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;

/**
 * Base for screens built around one RecyclerView (R.id.listRecyle) with pull-to-refresh
 * (R.id.swipe) and the loading and error views of BaseFragment.initListViews. Only the list is
 * required in a subclass layout; the other views are set up when the layout has them.
 */
public class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected int currentPage = 1;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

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
        initListViews(view, mRecyclerView);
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
}
