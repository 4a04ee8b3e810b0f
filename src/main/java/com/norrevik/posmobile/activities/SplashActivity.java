/*
 * Decides which screen to open at launch, and starts background work during a fixed delay.
 * onCreate posts a runnable for 1500 ms later. Meanwhile it requests settings, tries auto-login,
 * logs the start hour and starts the data sync. When the runnable fires, it opens login if the
 * member has no token. With a token, it opens the main screen if items are stored locally,
 * otherwise the sync screen.
 */
package com.norrevik.posmobile.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.AutoLoginBussiness;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.Date;

public class SplashActivity extends AppCompatActivity {


    private Runnable mAutoStart = new Runnable() {
        @Override
        public void run() {
            Log.d("SplashActivity", "Start Main");
            Intent intent;
            // The token is read when the runnable fires, not in onCreate, so an auto-login that
            // finishes within the delay can change which screen opens.
            if (App.getInstance().getMemberIpos().getToken() == null) {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            } else {
                if (mDmItemDataSource.getCountItem() > 0)
                    intent = Utilities.getMainActivty(SplashActivity.this);
                else
                    intent = new Intent(SplashActivity.this, ScreenSyncDataActivty.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    private Handler mHandler;
    private DmItemDataSource mDmItemDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SplashActivity", "OnCreate 1.1");
        // On tablets, the window feature and fullscreen flag must be set before content is set,
        // which is why they come before super.onCreate and setContentView.
        if (App.getInstance().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        mDmItemDataSource = DmItemDataSource.getInstance(this);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler();
        // Clearing any pending callback first ensures only one delayed launch is queued.
        mHandler.removeCallbacks(mAutoStart);
        mHandler.postDelayed(mAutoStart, 1500);
        getSetting();
        Date d = new Date();
        // The hour of day plus "h", for example 14 becomes "14h", is sent as the start-time event
        // label.
        String hour = d.getHours() + "h";
        FoodBookTracker.sendEvent(GA.TIME_START_APP, hour, "", 0);
        Utilities.getAllDataServiceAndSyn(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing zero for both animations turns off the transition animation on resume and on
        // finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the runnable from starting another screen after this
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mAutoStart);
        }
        super.onDestroy();
    }

    private void getSetting() {
        new WSRestFull(getApplicationContext()).getSetting();
        AutoLoginBussiness.autoLogin(getApplicationContext());
    }
}
