/*
 * Swaps in the tablet versions of the Foodbook and Ta pages while keeping the phone's Ots page.
 * The tab order and titles follow MainPageAdapter.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.norrevik.posmobile.fragment.order.FoodbookOrderTabletFragment;
import com.norrevik.posmobile.fragment.order.OrderOtsFragment;
import com.norrevik.posmobile.fragment.order.OrderTaTabletFragment;

public class MainPageTabletAdapter extends MainPageAdapter {
    public MainPageTabletAdapter(FragmentManager manager, Context context, boolean auto) {
        super(manager, context, auto);
    }


    @Override
    public void init() {
        FoodbookOrderTabletFragment fragment = FoodbookOrderTabletFragment.newInstance();
        mFragments.add(fragment);

        OrderTaTabletFragment fragment1 = OrderTaTabletFragment.newInstance();
        // The tablet Ta fragment becomes the search target at index 1.
        mOnItemQuerySearchFragment = fragment1;
        mFragments.add(fragment1);


        OrderOtsFragment fragment2 = OrderOtsFragment.newInstance();
        mFragments.add(fragment2);

        mListTitle.add("Foodbook");
        mListTitle.add("Ta");
        mListTitle.add("Ost");
    }

}
