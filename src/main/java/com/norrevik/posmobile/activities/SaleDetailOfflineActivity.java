package com.norrevik.posmobile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.fragment.order.OrderTaInOtsFragment;
import com.norrevik.posmobile.fragment.order.OrderTaTabletFragment;
import com.norrevik.posmobile.model.DmSale;

/**
 * Order screen of one table. The table's sale comes in "KEY_DATA"; its items are ordered at table
 * (ots) prices by the order fragment in R.id.content, and the toolbar search goes to that
 * fragment.
 */
public class SaleDetailOfflineActivity extends BaseActivity {

    protected DmSale mDmSale;
    /**
     * The order fragment shown in R.id.content; null until onCreate has placed it.
     */
    protected OnItemQuerySearchFragment mOnItemQuerySearchFragment;
    private SearchView mSearchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getItemLayout());
        // Both the table list and the add-table dialog put the sale under "KEY_DATA".
        mDmSale = (DmSale) getIntent().getSerializableExtra("KEY_DATA");
        if (mDmSale == null) {
            finish();
            return;
        }
        setupToolbar();
        displayOrderFragment(savedInstanceState);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mDmSale.getTableName());
    }

    /**
     * The order fragments are retained, so after a restore the one already in R.id.content is
     * kept instead of being replaced (which would delete a sale still without items).
     */
    private void displayOrderFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Fragment fragment = mFragmentManager.findFragmentById(R.id.content);
            if (fragment instanceof OnItemQuerySearchFragment) {
                mOnItemQuerySearchFragment = (OnItemQuerySearchFragment) fragment;
                return;
            }
        }
        Fragment fragment;
        if (App.getInstance().isTablet()) {
            OrderTaTabletFragment tabletFragment = OrderTaTabletFragment.newInstance(mDmSale);
            mOnItemQuerySearchFragment = tabletFragment;
            fragment = tabletFragment;
        } else {
            OrderTaInOtsFragment otsFragment = OrderTaInOtsFragment.newInstance(mDmSale);
            mOnItemQuerySearchFragment = otsFragment;
            fragment = otsFragment;
        }
        executeFragmentTransaction(fragment, R.id.content, false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The take-away menu gives the search; adding products and token orders belong to the
        // main screen only.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.removeItem(R.id.add);
        menu.removeItem(R.id.add_token_order);
        initSearch(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initSearch(Menu menu) {
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        mSearchView.setQueryHint(getString(R.string.action_search));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (mOnItemQuerySearchFragment != null) {
                    mOnItemQuerySearchFragment.getSearch(newText);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses override this to use a different layout. It must hold a Toolbar R.id.toolbar
     * and the container R.id.content.
     */
    protected int getItemLayout() {
        return R.layout.activity_fragment_homebar;
    }
}
