/*
 * Keeps a Bluetooth printer connected by retrying in the background. autoConnectPrinter reads the
 * saved device from preferences and asks BluetoothService to connect, and the service reports back
 * through mHandler. A failure message leads to connectFail, which counts errors, resets the
 * adapter now and then, and reposts mRunAuto with a delay that grows with the count. mRunAuto
 * re-enters through checkAutoConnect only while the app is visible. All timers share mHandler, so
 * pending runnables are removed before being reposted.
 */
package com.norrevik.posmobile.bussiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.service.BluetoothService;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

public class AutoConnectPrinterBusiness {

    private final static String TAG = AutoConnectPrinterBusiness.class.getName();

    /**
     * Number of failures seen by connectFail; it picks the retry delay. Only resetCountEror lowers
     * it.
     */
    private int countError = 0;

    /**
     * Upper bounds on countError for each delay tier in connectFail: below 10 waits 20 s, below 15
     * waits 30 s, and so on up to 300 s from 30 onwards.
     */
    private int QUICKERROR1 = 10;
    private int QUICKERROR2 = 15;
    private int QUICKERROR3 = 20;
    private int QUICKERROR4 = 25;
    private int QUICKERROR5 = 30;
    private int MAXERROR = 50;

    private static final long TIME2S = 2000L;
    private static final long TIME20S = 20000L;
    private static final long TIME30S = 30000L;
    private static final long TIME40S = 40000L;
    private static final long TIME50S = 50000L;
    private static final long TIME60S = 60000L;
    private static final long TIME300S = 300000L;
    private BluetoothService mBluetoothService;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // state change
                case 1:
                    Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {
                        case BluetoothService.STATE_CONNECTED:
                            // do noting;
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            break;
                    }
                    break;
                case 6:
                    releaseBlueTooth();
                    break;
                // connect error
                case 7:
                    connectFail();
                    break;
            }
        }
    };

    /**
     * Removing before posting keeps a single pending release, 20 s after the latest call.
     */
    public void releaseBlueTooth() {
        mHandler.removeCallbacks(mRunAutoRelaseBluetootth);
        mHandler.postDelayed(mRunAutoRelaseBluetootth, TIME20S );
    }

    private Runnable mRunAuto = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Run autoconnect");
            checkAutoConnect();
        }
    };

    /**
     * Resets the adapter, then replaces any pending auto-connect with one two seconds later.
     */
    private Runnable mRunAutoRelaseBluetootth = new Runnable() {
        @Override
        public void run() {
            mBluetoothService.resetAdapterBlueTooth();
            mHandler.removeCallbacks(mRunAuto);
            mHandler.postDelayed(mRunAuto, TIME2S);
        }
    };

    public AutoConnectPrinterBusiness() {
        mBluetoothService = new BluetoothService(App.getInstance(), mHandler);
    }

    public void checkAutoConnect() {
        // Attempts happen only while the app is visible; otherwise this run is dropped and nothing
        // is rescheduled.
        if (App.getInstance().getIsVisible()) {
            autoConnectPrinter(App.getInstance());
        } else {
            Log.d(TAG, "APP NOT VISIABLE");
        }
    }

    /**
     * reset count error
     */
    public void resetCountEror() {
        countError = 0;
    }

    /**
     * do auto connect printer
     *
     *
     */
    public void autoConnectPrinter(Context context) {
        // Skips while a link is up or being set up, so a retry never starts a second connection.
        if (mBluetoothService.isConnected()) {
            Log.d(TAG, "IS CONNECT NO ACTION");
            return;
        }

        if (mBluetoothService.isConnecting()) {
            Log.d(TAG, "IS LOADING NO ACTION");
            return;
        }

        SharedPref pref = new SharedPref(context);
        if (!pref.getBoolean("KEY_SWITC_PRINTER", false)) {
            return;
        }
        DmBluetoohDevice device;
        // Gson returns null for an empty string, so with no saved printer or malformed JSON,
        // device stays null and no connection is attempted.
        String deviceJson = pref.getString("KEY_PRINTER_ADD", "");
        device = null;
        try {
            device = new Gson().fromJson(deviceJson, DmBluetoohDevice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (device == null) {
            return;
        }
        // The result arrives later through mHandler, where a failure leads to connectFail.
        mBluetoothService.connect(device);

        Log.d(TAG, "IS NO CONNECT");
    }

    private void connectFail() {
        FoodBookTracker.sendPrinterLogGa(GA.PRINTER_CONNECT_ERROR + " " + BluetoothService.getErrorMessage() + "=>" + countError);
        mHandler.removeCallbacks(mRunAuto);
        // Checked before the increment, so resets happen on the 1st, 4th, 7th and later failures.
        // The reset also posts an attempt 2 s out, which stays pending alongside the tiered one
        // below.
        if (countError % 3 == 0) {
            mRunAutoRelaseBluetootth.run();
        }
        countError++;
        Log.i(TAG, "fail Connect " + countError);
        // Example: with countError at 12 on entry, 12 % 3 == 0 resets the adapter, the count
        // becomes 13, and since 13 < 15 the next attempt is posted after 30 s.
        if (countError < QUICKERROR1) {
            mHandler.postDelayed(mRunAuto, TIME20S );
        } else if (countError < QUICKERROR2) {
            mHandler.postDelayed(mRunAuto, TIME30S );
        } else if (countError < QUICKERROR3) {
            mHandler.postDelayed(mRunAuto, TIME40S );
        } else if (countError < QUICKERROR4) {
            mHandler.postDelayed(mRunAuto, TIME50S);
        } else if (countError < QUICKERROR5) {
            mHandler.postDelayed(mRunAuto, TIME60S );
        } else {
            mHandler.postDelayed(mRunAuto, TIME300S);
        }
        // Once the count passes 50, every pending retry is withdrawn. Further attempts then need
        // an outside call such as checkAutoConnect.
        if (countError > MAXERROR) {
            mHandler.removeCallbacks(mRunAuto);
        }
    }

    /**
     * @return the mBluetoothService
     */
    public BluetoothService getmBluetoothService() {
        return mBluetoothService;
    }
}
