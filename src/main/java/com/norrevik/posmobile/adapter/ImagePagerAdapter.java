/*
 * Supplies a ViewPager with three welcome pages. Each page is an ImageFragment for one drawable,
 * created once in the constructor and kept in order in mFragments. getItem and getCount read
 * straight from that list.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.fragment.ImageFragment;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> mListTitle = new ArrayList<>();
    private Context context;

    /**
     * Public so callers can read or change the pages; getCount follows its size.
     */
    public ArrayList<Fragment> mFragments = new ArrayList<>();

    public ImagePagerAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
        init();
    }

    /**
     * Called from the constructor; calling it again appends three more pages.
     */
    public void init() {
        ImageFragment fragment = ImageFragment.newInstance(R.drawable.bg_welcome1);
        mFragments.add(fragment);

        fragment = ImageFragment.newInstance(R.drawable.bg_welcome2);
        mFragments.add(fragment);

        fragment = ImageFragment.newInstance(R.drawable.bg_welcome3);
        mFragments.add(fragment);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mListTitle.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are rebuilt from mFragments and none are kept from the last layout.
        return POSITION_NONE;
    }
}
