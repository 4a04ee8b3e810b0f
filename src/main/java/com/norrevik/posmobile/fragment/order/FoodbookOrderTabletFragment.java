/*
 * Tablet version of the foodbook list that shows the selected order in a detail pane beside the
 * list. It reuses the parent's loading and polling and overrides two of its hooks. A tap
 * highlights the order and renders it in the pane. Each successful load either selects the first
 * order or refreshes the selected one from the new data.
 */
package com.norrevik.posmobile.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.bussiness.FoodbookOrderBussiness;
import com.norrevik.posmobile.model.DmOrderFoodbook;

public class FoodbookOrderTabletFragment extends FoodbookFragment {

    private View mViewOrderFoodbokTablet;
    private FoodbookOrderBussiness mFoodbookOrderBussiness;
    private DmOrderFoodbook mDmOrderFoodbook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mViewOrderFoodbokTablet = view.findViewById(R.id.view_foobok_order_detail);
        mFoodbookOrderBussiness = new FoodbookOrderBussiness(mActivity, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mDmOrderFoodbook is set by taps and by loads, and loading is asynchronous, so here it is
        // usually still null and the pane is hidden while keeping its space.
        if (mDmOrderFoodbook != null) {
            mViewOrderFoodbokTablet.setVisibility(View.VISIBLE);
            mFoodbookOrderBussiness.onCreate(mDmOrderFoodbook);
        } else {
            mViewOrderFoodbokTablet.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onItemChoose(DmOrderFoodbook dmOrderFoodbook) {
        mAdapter.chooseFoodbookOrder(dmOrderFoodbook);
        mAdapter.notifyDataSetChanged();
        mDmOrderFoodbook = dmOrderFoodbook;
        // Rendering is posted 100 ms later on the pane's view, after the highlight update.
        mViewOrderFoodbokTablet.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFoodbookOrderBussiness.onCreate(mDmOrderFoodbook);
            }
        }, 100);
    }

    /**
     * Looks up the order with the same foodbook code in the freshly loaded list and falls back to
     * the old object when that code is gone. Example: code X is selected and a refresh returns a
     * new object with code X, so the pane is rebuilt from the newer object.
     */
    private DmOrderFoodbook getmDmOrderFoodbook() {
        for (DmOrderFoodbook order : mDatas) {
            if (order.getFoodbookCode().equals(mDmOrderFoodbook.getFoodbookCode())) {
                return order;
            }
        }
        return mDmOrderFoodbook;
    }

    @Override
    protected void onLoadSuccFromFoodboo(DmOrderFoodbook dmOrderFoodbook) {
        if (this.mDmOrderFoodbook == null) {
            mDmOrderFoodbook = dmOrderFoodbook;
            mViewOrderFoodbokTablet.setVisibility(View.VISIBLE);
            mFoodbookOrderBussiness.onCreate(mDmOrderFoodbook);
        } else {
            mDmOrderFoodbook = getmDmOrderFoodbook();
            mViewOrderFoodbokTablet.setVisibility(View.VISIBLE);
            mFoodbookOrderBussiness.onCreate(mDmOrderFoodbook);
        }
        mAdapter.chooseFoodbookOrder(mDmOrderFoodbook);
        mAdapter.notifyDataSetChanged();
    }

    public static FoodbookOrderTabletFragment newInstance() {
        return new FoodbookOrderTabletFragment();
    }


    @Override
    protected int getItemLayout() {
        return R.layout.fragment_foodbook_tablet;
    }

}
