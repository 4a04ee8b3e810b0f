/*
 * Provides the order screen's three pages to a ViewPager: Foodbook, Ta and Ots fragments, with one
 * title each. With auto set, the constructor fills the pages through init. Without it, the caller
 * fills them through resetFragment and addFragment, and init never runs. init also keeps the
 * OrderTaFragment as the search target returned by getOnItemQuerySearchFragment. getCount follows
 * the fragment list, so the pager shows whatever the list holds when notified.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.fragment.order.FoodbookFragment;
import com.norrevik.posmobile.fragment.order.OrderOtsFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;

import java.util.ArrayList;

public class MainPageAdapter extends FragmentStatePagerAdapter {
    public static final int COUNT = 3;
    /**
     * These indexes match the order in which init adds fragments: 0 Foodbook, 1 OrderTaFragment, 2
     * OrderOtsFragment.
     */
    public static final int TAB_OR_DER_FOODBOOK = 0;
    public static final int TAB_ALOW_TAKE_AWAY = 1;

    public static final int TAB_ORDER_OTS = 2;
    protected Context context;
    public ArrayList<Fragment> mFragments = new ArrayList<>();
    protected ArrayList<String> mListTitle = new ArrayList<>();
    /**
     * Set only by init; it stays null when pages are added by hand.
     */
    protected OnItemQuerySearchFragment mOnItemQuerySearchFragment;

    /**
     * Only the fragment list is cleared; titles and the search target remain.
     */
    public void resetFragment() {
        mFragments.clear();
    }

    public void addFragment(Fragment x) {
        mFragments.add(x);
    }


    public MainPageAdapter(FragmentManager manager, Context context, boolean auto) {
        super(manager);
        this.context = context;
        // Subclasses may override init, and this call runs their version.
        if (auto) {
            init();
        }
    }

    public void init() {
        FoodbookFragment fragment = FoodbookFragment.newInstance();
        mFragments.add(fragment);

        OrderTaFragment fragment1 = OrderTaFragment.newInstance();
        // The Ta page doubles as the search receiver, so search queries go to the fragment at
        // index 1.
        mOnItemQuerySearchFragment = fragment1;
        mFragments.add(fragment1);


        OrderOtsFragment fragment2 = OrderOtsFragment.newInstance();
        mFragments.add(fragment2);

        mListTitle.add("Foodbook");
        mListTitle.add("Ta");
        mListTitle.add("Ots");
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mListTitle.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    public OnItemQuerySearchFragment getOnItemQuerySearchFragment() {
        return mOnItemQuerySearchFragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild the pages from
        // mFragments, so resetFragment and addFragment take effect.
        return POSITION_NONE;
    }
}
