/*
 * Background service that keeps local POS data in step with the server through two independent
 * loops. An upload loop drains a queue of pending DmDataLog rows one at a time: runSyn sends the
 * head through systoServer, whose callbacks remove it on success or count an error, then call
 * runSyn again until the queue is empty or five errors pile up. A download loop, driven by a
 * Handler, periodically fetches all data through getSynDataItem and stores it in synItem, stopping
 * after ten ticks while the app is not visible. Both loops report by broadcasts, and
 * onStartCommand extras or bound clients can restart or cancel them.
 */
package com.norrevik.posmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.bussiness.AutoConnectPrinterBusiness;
import com.norrevik.posmobile.database.DmComboItemDataSource;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.database.DmItemTypeDataSource;
import com.norrevik.posmobile.database.DmPaymentMetholdDataSource;
import com.norrevik.posmobile.database.DmQuickNoteDataSource;
import com.norrevik.posmobile.model.DmAllData;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSetting;
import com.norrevik.posmobile.paser.RestAllDmAllData;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.InternetUtils;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

import java.util.ArrayList;

public class SynService extends Service {
    private static final String TAG = "SynService";
    /**
     * Preference key under which synItem stores the time of the last successful full fetch.
     */
    public static final String TIME_UPDATE = "TIME_UPDATE_DATA";
    /**
     * Values of the "KEY_ACTION" extra on the ACTION_GET_ALLDATA_DONE broadcast.
     */
    public static final int SYNC_DONE = 1;
    public static final int SYNC_FAILL = 2;
    /**
     * Values of the "RUN_SYN_RESTORE_DATA" start extra read in onStartCommand; they share numbers
     * with the sync results but travel in a different extra.
     */
    public static final int RUN_SYN_RESTORE = 1;
    public static final int CLEAR_HANDEL_SYN = 2;
    public static final int CHECK_CONNECT_PRINTER = 3;
    private final IBinder mBinder = new LocalBinder();
    private DmDataLogDataSource mDmDataLogDataSource;
    private DmItemDataSource mDmItemDataSource;
    private DmItemTypeDataSource mDmItemTypeDataSource;
    private DmCustomerDataSource mDmCustomerDataSource;
    private DmPaymentMetholdDataSource mDmPaymentMetholdDataSource;
    private DmQuickNoteDataSource mDmQuickNoteDataSource;
    private DmComboItemDataSource mDmComboItemDataSource;
    /**
     * In-memory upload queue mirroring pending rows of the data log table; index 0 is the row
     * being sent, and a row leaves the table only when the server accepts it or its data is empty.
     */
    private ArrayList<DmDataLog> mDmDataLogs = new ArrayList<>();
    /**
     * Counts upload failures since the last success or reload; reaching mErrorMAX ends the upload
     * loop.
     */
    private int mErrorCount = 0;
    private int mErrorMAX = 5;
    private SharedPref config;
    private DmSetting mDmSetting;
    /**
     * Created in onCreate on the main thread and used to schedule mAutoGetAllData; onStartCommand
     * relies on it already existing.
     */
    private Handler mHandler;

    /**
     * Ticks spent while the app was not visible; at mAxCountSynData the periodic fetch stops and
     * this goes back to 0.
     */
    private int mCountSynData = 0;
    private int mAxCountSynData = 10;
    /**
     * Ensures only one upload request is in flight; set by systoServer and cleared on each of its
     * completion paths.
     */
    private boolean mSyncLoading = false;
    /**
     * Ensures only one full fetch runs at a time; cleared by synItem after either callback.
     */
    private boolean isLoadingAllData = false;

    private AutoConnectPrinterBusiness mAutoConnectPrinterBusiness = App.getInstance().getAutoConnectPrinterBusiness();

    public SynService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind ");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + mDmDataLogs.size());
        // An empty queue is reloaded from the database first; otherwise the existing queue is
        // resumed, so rows are not queued twice.
        if (mDmDataLogs.size() == 0) {
            reSynData();
        } else {
            runSyn();
        }
        // The intent is null when the system restarts the service, so the extras are read only
        // when present.
        if (intent != null) {
            int action = intent.getIntExtra("RUN_SYN_RESTORE_DATA", 0);
            Log.d(TAG, "onStartCommand intent " + action);
            if (action == RUN_SYN_RESTORE) {
                // A restore resets the hidden-tick count so polling gets a full ten ticks again,
                // and fetches immediately.
                mCountSynData = 0;
                autoGetAllData(true);
            } else if (action == CLEAR_HANDEL_SYN) {
                // Cancels the pending tick; polling stays off until autoGetAllData is called
                // again.
                mHandler.removeCallbacks(mAutoGetAllData);
            } else if (action == CHECK_CONNECT_PRINTER) {
                mAutoConnectPrinterBusiness.resetCountEror();
                mAutoConnectPrinterBusiness.autoConnectPrinter(this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up before the calls below, since reSynData reads the log table at once and
        // autoGetAllData reads mDmSetting.
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(this);
        mDmItemDataSource = DmItemDataSource.getInstance(this);
        mDmItemTypeDataSource = DmItemTypeDataSource.getInstance(this);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(this);
        mDmPaymentMetholdDataSource = DmPaymentMetholdDataSource.getInstance(this);
        mDmQuickNoteDataSource = DmQuickNoteDataSource.getInstance(this);
        mDmComboItemDataSource = DmComboItemDataSource.getInstance(this);

        config = new SharedPref(this);
        mDmSetting = DmSetting.loadData(this);
        mHandler = new Handler();

        mCountSynData = 0;
        mAutoConnectPrinterBusiness.resetCountEror();
        mAutoConnectPrinterBusiness.autoConnectPrinter(this);
        Log.d(TAG, "ONCREATE");
        // syn item tu server
        autoGetAllData(true);
        reSynData();
    }

    /**
     * Loads pending data logs from the database and starts syncing them.
     */
    public void reSynData() {
        Log.d(TAG, "reSynData ");
        // Rows are appended to whatever is already queued; the error count is reset so a
        // previously abandoned queue gets five fresh attempts.
        ArrayList<DmDataLog> mList = mDmDataLogDataSource.getAllPosFromDb();
        if (mList != null) {
            mDmDataLogs.addAll(mList);
        }
        mErrorCount = 0;
        runSyn();
    }

    /**
     * co data minh se bat dau dong bo ngay
     */
    public boolean haveDataAndSyncing() {
        // Returns true when the database holds pending rows and starts the upload; the queue is
        // refilled only if empty, avoiding duplicates of rows already queued.
        ArrayList<DmDataLog> mList = mDmDataLogDataSource.getAllPosFromDb();
        if (mList != null && mList.size() > 0) {
            if (mDmDataLogs.isEmpty()) {
                mDmDataLogs.addAll(mList);
            }
            mErrorCount = 0;
            runSyn();
            return true;
        }
        return false;
    }

    private Runnable mAutoGetAllData = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Auto GetALL data");
            // Only visible ticks fetch; hidden ticks count toward the stop limit. Either way the
            // next tick is scheduled, so ten hidden ticks end polling.
            if (App.getIsVisible()) {
                getSynDataItem();
            } else {
                mCountSynData ++;
            }
            autoGetAllData(false);
        }
    };

    private void getSynDataItem() {
        DmMemberIpos dmMemberIpos = DmMemberIpos.loadData(getApplicationContext());
        Log.d(TAG, "Auto getAll run " + isLoadingAllData + "/ " + dmMemberIpos.getToken());
        // No fetch without a login token, and a fetch already running is not doubled.
        if (dmMemberIpos.getToken() == null) {
            return;
        }
        if (isLoadingAllData) {
            return;
        }
        WSRestFull wsRestFull = new WSRestFull(this);
        isLoadingAllData = true;
        wsRestFull.getAllData(new Response.Listener<RestAllDmAllData>() {
            @Override
            public void onResponse(RestAllDmAllData response) {
                synItem(response.getData());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "get AllData error " + error.getMessage());
                synItem(null);
            }
        });
    }

    private void autoGetAllData(boolean isImmediate) {
        // Removing first keeps at most one pending tick however often this is called.
        mHandler.removeCallbacks(mAutoGetAllData);
        if (isImmediate) {
            getSynDataItem();
        }
        Log.d(TAG, "Auto SYN " + mCountSynData + "/ " + mAxCountSynData);
        // Example: after the tenth hidden tick mCountSynData is 10, nothing is posted and the
        // counter is reset for a later restart.
        if (mCountSynData < mAxCountSynData) {
            // The delay is the sync time in seconds; 30 gives 30000 ms.
            mHandler.postDelayed(mAutoGetAllData, (mDmSetting.getSyncTime() * DateTimeUtil.SECOND));
        } else {
            Log.d(TAG, "STOP AUTO SYN");
            mCountSynData = 0;
        }
    }

    /**
     * A null response means the request failed, and only a SYNC_FAILL broadcast is sent.
     */
    private void synItem(DmAllData response) {
        if (response != null) {
            Log.i(TAG, "==========synItem=========");
            //Save thong tin shop
            config.putString(TIME_UPDATE, DateTimeUtil.formatTime());
            mDmItemDataSource.insertList(response.getmListDmItem());
            mDmItemTypeDataSource.insertList(response.getmListItemType());
            mDmCustomerDataSource.insertList(response.getmListCustomer());
            mDmPaymentMetholdDataSource.insertList(response.getmListPayment());
            mDmQuickNoteDataSource.insertList(response.getQuickNote());
            mDmComboItemDataSource.insertList(response.getmListCombo());
            response.getDmPos().saveData(SynService.this);
            response.getDmPosParent().saveData(SynService.this);
            response.getDevice().saveData(SynService.this);
            App.getInstance().setmPmDevicePos(response.getDevice());
            App.getInstance().setmDmPos(response.getDmPos());
            Intent refreshIntent = new Intent();
            refreshIntent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
            this.sendBroadcast(refreshIntent);
            //update Layout
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_GET_ALLDATA_DONE);
            intent.putExtra("KEY_ACTION", SYNC_DONE);
            sendBroadcast(intent);
        } else {
            //update Layout
            Intent intent = new Intent();
            intent.setAction(Constants.ACTION_GET_ALLDATA_DONE);
            intent.putExtra("KEY_ACTION", SYNC_FAILL);
            sendBroadcast(intent);
        }
        // Cleared last so the next tick may fetch again.
        isLoadingAllData = false;
    }

    private void runSyn() {
        // Each early return below leaves the loop idle; it restarts only through onStartCommand,
        // reSynData or haveDataAndSyncing.
        if (mSyncLoading) {
            return;
        }
        DmMemberIpos dmMemberIpos = DmMemberIpos.loadData(getApplicationContext());
        if (dmMemberIpos.getToken() == null) {
            return;
        }
        Log.d(TAG, "runSyn " + mDmDataLogs.size() + "/ " + mErrorCount);
        if (mDmDataLogs.size() == 0) {
            Log.d(TAG, "SYN DONE< BROAST CAST");
            Intent intent = new Intent();
            intent.setAction(Constants.Action_SHIFT_BROAD_CAST);
            intent.putExtra("KEY_ACTION", Constants.ACTION_SYN_DONE);
            sendBroadcast(intent);
            return;
        }
        // Without network the queue is kept as is and nothing retries automatically.
        if (!InternetUtils.isNetworkAvailable(this)) {
            Log.d(TAG, "Loi mang");
            return;
        }
        // After five failures with no success between them the loop reports done and empties the
        // in-memory queue, but the rows stay in the database for a later reSynData.
        if (mErrorCount >= mErrorMAX) {
            Intent intent = new Intent();
            intent.setAction(Constants.Action_SHIFT_BROAD_CAST);
            intent.putExtra("KEY_ACTION", Constants.ACTION_SYN_DONE);
            sendBroadcast(intent);
            Log.d(TAG, "Error load MAX " + mErrorCount + "/ " + mErrorMAX);
            mDmDataLogs.clear();
            return;
        }
        // Sends the head of the queue; its callbacks call runSyn again, so the queue drains in
        // order, one request at a time.
        systoServer(mDmDataLogs.get(0));
    }

    @Override
    public void onDestroy() {
        // Pending ticks are cancelled so the handler does not run the fetch after the service is
        // destroyed.
        mHandler.removeCallbacks(mAutoGetAllData);
        super.onDestroy();
        Log.d(TAG, "Ondestroy service");
    }

    /**
     * Binder that gives local clients access to this service.
     */
    public class LocalBinder extends Binder {

        /**
         * Lets a bound client call public methods such as haveDataAndSyncing directly.
         */
        public SynService getService() {
            return SynService.this;
        }
    }

    private void systoServer(final DmDataLog dmDataLog) {
        WSRestFull wsRestFull = new WSRestFull(this);
        Log.d(TAG, "systoServer");
        mSyncLoading = true;

        // Rows with no usable data are deleted locally without a request and do not count as
        // errors.
        if (dmDataLog.getData() == null || dmDataLog.getData().equals("") || dmDataLog.getData().equals("null")) {
            mErrorCount = 0;
            mDmDataLogDataSource.deletePosfromID(dmDataLog.getId());
            mDmDataLogs.remove(dmDataLog);
            mSyncLoading = false;
            runSyn();
            return;
        }

        wsRestFull.getSync(dmDataLog.getTableName(), dmDataLog.getData(), dmDataLog.getPosID(), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                Log.d(TAG, "Response syns " + response);
                // A rejected row stays at the head, so the same row is retried next until it
                // succeeds or the error limit stops the loop.
                if (response.isSuccess()) {
                    mErrorCount = 0;
                    mDmDataLogDataSource.deletePosfromID(dmDataLog.getId());
                    mDmDataLogs.remove(dmDataLog);
                } else {
                    mErrorCount++;
                    try {
                        // Reporting is best effort; an exception here, such as a missing error
                        // object, is swallowed so the flag reset and the next runSyn still run.
                        FoodBookTracker.sendSynFail(response.getError().getMessage() + " /JSON / " + dmDataLog.getData());
                    } catch (Exception e) {
                    }
                }
                mSyncLoading = false;
                runSyn();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request errors count like rejections and retry the same head row.
                mErrorCount++;
                Log.d(TAG, "Response syns error " + error.getMessage());
                FoodBookTracker.sendSynFail(error.getMessage());
                mSyncLoading = false;
                runSyn();
            }
        });
    }
}
