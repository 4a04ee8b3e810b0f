/*
 * Process-wide Application that, on start, registers Crashlytics, publishes itself through a
 * static instance, loads the stored member, device, POS and POS-parent records, builds shared
 * helpers and then binds to SynService. Screens reach this shared state through getInstance() and
 * the getters, so it lives as long as the process. Network calls go through one Volley queue that
 * is created on first use. Each request added to it gets a tag and the AbsRestful retry policy, so
 * it can later be cancelled by that tag.
 */
package com.norrevik.posmobile.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.ISoundPoolLoaded;
import com.norrevik.posmobile.bussiness.AutoConnectPrinterBusiness;
import com.norrevik.posmobile.bussiness.FontBussiness;
import com.norrevik.posmobile.bussiness.ImageLoaderBussiness;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.bussiness.SoundPoolManager;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.DmPosParent;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.restful.AbsRestful;
import com.norrevik.posmobile.service.BluetoothService;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class App extends Application {

    /**
     * Assigned in onCreate, so getInstance() returns null if it is called before the framework has
     * created the application object.
     */
    private static App sInstance;
    public static final String TAG = "VolleyPatternsFooD";
    /**
     * Static flag that other code sets through setIsVisible; this class only stores it and hands
     * it back.
     */
    private static boolean mIsVisible;
    private RequestQueue mRequestQueue;
    private ImageLoaderBussiness mImageLoader;
    private FontBussiness mFontBussiness;
    private SoundPoolManager mSoundPoolManager;
    private DmMemberIpos memberIpos;
    private PmDevicePos mPmDevicePos;
    private DmPos mDmPos;
    private DmPosParent dmPosParent;
    private SynService mSynService;
    private ShiftBussiness mShiftBussiness;
    private SharedPref pref;
    private AutoConnectPrinterBusiness mAutoConnectPrinterBusiness;
    /**
     * bindService completes asynchronously, so mSynService stays null until onServiceConnected
     * runs on the main thread, and getmSynService() can return null shortly after start.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            SynService.LocalBinder binder = (SynService.LocalBinder) service;
            mSynService = binder.getService();
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned before initBussiness() so that getInstance() already returns this object while
        // the rest of setup runs.
        sInstance = this;
        Log.d("APP", "ON APP");
        initBussiness();
        Log.i("APP", "ON APP Width/height ");
        // Binding comes last, after the stored records and helpers exist.
        startBindService();
    }

    public void startBindService() {

        Intent intentSyn = new Intent(App.this, SynService.class);
        // BIND_AUTO_CREATE creates SynService if it is not already running.
        bindService(intentSyn, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Public, so the cached member, device, POS and parent records can be reloaded from storage
     * later; initDataPos also resets number formatting and the locale.
     */
    public void initMemberIpos() {
        memberIpos = DmMemberIpos.loadData(this);
        mPmDevicePos = PmDevicePos.loadData(this);
        initDataPos();
        initPosParen();
    }

    public void initDataPos() {
        mDmPos = DmPos.loadData(this);
        // initInStance runs before setLocale because setLocale reads its locale from
        // FormatNumberUtil.
        FormatNumberUtil.initInStance();
        setLocale();
    }

    public void initPosParen() {
        dmPosParent = DmPosParent.loadData(this);
    }

    private void initBussiness() {
        // Created first because isTablet() reads it later.
        pref = new SharedPref(this);
        FoodBookTracker.init(this);
        // Must come before initCartAndShift, which reads memberIpos.
        initMemberIpos();

        mImageLoader = new ImageLoaderBussiness(this);
        mFontBussiness = new FontBussiness(this);

        mAutoConnectPrinterBusiness = new AutoConnectPrinterBusiness();
        initCartAndShift();
        mSoundPoolManager = SoundPoolManager.getInstance();
        // A failure while loading sounds is printed and swallowed so application start continues;
        // the load callback does nothing.
        try {
            mSoundPoolManager.InitializeSoundPool(this, new ISoundPoolLoaded() {
                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initCartAndShift() {
        Log.d(TAG, "CART BUS " + memberIpos.getToken());
        // A shift helper is created only when a member token exists. With no token,
        // mShiftBussiness keeps its earlier value, which is null on first start, so
        // getmShiftBussiness() can return null.
        if (memberIpos.getToken() != null) {
            mShiftBussiness = new ShiftBussiness();
        }
    }

    public boolean isConnectPrinter() {
        // Delegates to the Bluetooth service held by the auto-connect printer helper.
        return (getmBluetoothService().isConnected());
    }

    public ShiftBussiness getmShiftBussiness() {
        return mShiftBussiness;
    }


    public BluetoothService getmBluetoothService() {
        return mAutoConnectPrinterBusiness.getmBluetoothService();
    }

    public DmMemberIpos getMemberIpos() {
        return memberIpos;
    }

    public void setMemberIpos(DmMemberIpos memberIpos) {
        this.memberIpos = memberIpos;
    }

    public static void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public static boolean getIsVisible() {
        return mIsVisible;
    }

    public PmDevicePos getmPmDevicePos() {
        return mPmDevicePos;
    }

    public void setmPmDevicePos(PmDevicePos mPmDevicePos) {
        this.mPmDevicePos = mPmDevicePos;
    }

    public DmPos getmDmPos() {
        return mDmPos;
    }

    public void setmDmPos(DmPos mDmPos) {
        this.mDmPos = mDmPos;
    }

    public DmPosParent getDmPosParent() {
        return dmPosParent;
    }

    public void setDmPosParent(DmPosParent dmPosParent) {
        this.dmPosParent = dmPosParent;
    }

    public SynService getmSynService() {
        return mSynService;
    }

    public void setmSynService(SynService mSynService) {
        this.mSynService = mSynService;
    }

    public AutoConnectPrinterBusiness getAutoConnectPrinterBusiness() {
        return mAutoConnectPrinterBusiness;
    }

    public static synchronized App getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context; Volley debug logging is switched off at
        // that moment.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            VolleyLog.DEBUG = false;
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so these requests are cancelled along with
        // untagged ones by cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setRetryPolicy(AbsRestful.reTryPolicy());
        Log.i("App.addToRequestQueue() tag " + tag, "url restful " + req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(AbsRestful.reTryPolicy());
        Log.i("App.addToRequestQueue()", "url restful " + req.getUrl());
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        Log.i("App.cancelPendingRequests()", "destroy request " + tag);
        // If no request was ever queued, the queue was never created and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public ImageLoaderBussiness getImageLoader() {
        return mImageLoader;
    }

    public FontBussiness getFontBussiness() {
        return mFontBussiness;
    }

    public SoundPoolManager getmSoundPoolManager() {
        return mSoundPoolManager;
    }

    public boolean isTablet() {
        // Returns true only when the resource flag says tablet and the user has not chosen the
        // phone UI. For example, is_tablet true with KEY_UI_PHONE stored as true gives false, and
        // is_tablet false gives false without reading preferences.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return isTablet;
        }
        boolean isPhone = pref.getBoolean(Constants.KEY_UI_PHONE, false);
        if (isPhone) {
            Log.d("VolleyPatternsFooD", "UI PHONE " + isPhone);
            return false;
        }
        return isTablet;
    }

    public void setLocale() {

        Locale locale = FormatNumberUtil.getLocale();
        // Sets the JVM default locale and pushes it into the application resources, so later
        // resource lookups and default formatting use it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, null);
    }

}
