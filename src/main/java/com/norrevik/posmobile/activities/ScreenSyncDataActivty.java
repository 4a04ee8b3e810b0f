/*
 * Shows an image pager while the app's data sync runs, then offers a button to open the main
 * screen or to retry. onCreate builds the pager, registers a receiver for the "all data done"
 * broadcast, and only then starts the sync. When the broadcast arrives, the receiver shows the
 * action button and sets its text and click handler from the result code. The receiver is
 * unregistered in onDestroy.
 */
package com.norrevik.posmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.ImagePagerAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.Utilities;
import com.viewpagerindicator.CirclePageIndicator;

public class ScreenSyncDataActivty extends BaseActivity {

    private CirclePageIndicator mCirclePageIndicator;
    private ViewPager mViewPager;

    private ImagePagerAdapter mAdapter;
    private GetAlllDataBroad mGetAll;
    private TextView mReAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so that tablets open in landscape without
        // first laying out in portrait.
        if (App.getInstance().isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sysn_data);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mReAction = (TextView) findViewById(R.id.action);
        // The action button stays hidden until the sync broadcast decides what it should do.
        mReAction.setVisibility(View.GONE);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        // The receiver is registered before the sync starts, so a completion broadcast sent soon
        // after the start still finds a listener.
        registerGetAllBroadCast();
        runservice();
    }


    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // activity.
        unRegisterGetAllBroadcast();
        super.onDestroy();
    }

    private void registerGetAllBroadCast() {
        mGetAll = new GetAlllDataBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_GET_ALLDATA_DONE);
        registerReceiver(mGetAll, filter);
    }

    private void unRegisterGetAllBroadcast() {
        unregisterReceiver(mGetAll);
    }

    /**
     * Restarts the sync and hides the button with no listener, so a retry cannot be tapped again
     * until the next broadcast shows the button.
     */
    private void runservice() {
        Utilities.getAllDataServiceAndSyn(this);
        mReAction.setVisibility(View.GONE);
        mReAction.setOnClickListener(null);
    }

    private class GetAlllDataBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 1 means the data was loaded; anything else offers a retry
            int action = intent.getIntExtra("KEY_ACTION", SynService.SYNC_DONE);
            // The button is shown for both outcomes; only its text and listener differ.
            mReAction.setVisibility(View.VISIBLE);
            // An intent with no "KEY_ACTION" extra gets the default SYNC_DONE, so it is treated as
            // success.
            if (action == SynService.SYNC_DONE) {
                mReAction.setText(R.string.launch_pos);
                // The cart, shift and POS data are set up here, before the user can tap through to
                // the main screen.
                App.getInstance().initCartAndShift();
                App.getInstance().initDataPos();
                mReAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = Utilities.getMainActivty(ScreenSyncDataActivty.this);
                        // CLEAR_TOP plus finish() keeps this sync screen from staying on the back
                        // stack beneath the main screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                mReAction.setText(R.string.get_retry_data);
                mReAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runservice();
                    }
                });
            }
        }
    }
}
