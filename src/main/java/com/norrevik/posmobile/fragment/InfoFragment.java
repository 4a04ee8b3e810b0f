/*
 * Fills an information screen with the point of sale, the current shift, the number of unsynced
 * records, push registration, app version and device details, and offers buttons to update the
 * app, start a sync and send an error report. The data comes from singletons held by App and from
 * the local data log store, fetched in onAttach before any view is filled. initData can run again
 * at any time: the shift broadcast receiver, registered in onActivityCreated and unregistered in
 * onDestroy, calls it so the screen follows shift changes. The report captures the whole window as
 * a PNG on external storage and shares it, with the data log as JSON text, through a chooser.
 */
package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.DmVersionApp;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.service.MyFirebaseInstanceIDService;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class InfoFragment extends BaseFragment {
    private TextView mName, mIdPos, mAddress, mPhone, mVersion, mCallCenter, mModel, mTimeUpdate;
    private TextView mOsVersion, mPmDevice, mPosParent, mRegpush, mSynInfo, mBtnReport;
    private TextView mEmplayName, mShiftId;
    private View mRoot, mUpdate, mBtnSyn;

    private InfoBroadcast mBroadCast;

    private DmPos mDmPos;
    private DmDataLogDataSource mDmDataLogDataSource;
    private ShiftBussiness mShiftBussiness;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched on each attach; initData and sendReport use these directly, so they must be set
        // before onActivityCreated.
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        mShiftBussiness = App.getInstance().getmShiftBussiness();
        mDmPos = App.getInstance().getmDmPos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mName = (TextView) view.findViewById(R.id.name_res);
        mIdPos = (TextView) view.findViewById(R.id.id_pos);
        mAddress = (TextView) view.findViewById(R.id.address);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mVersion = (TextView) view.findViewById(R.id.version);
        mModel = (TextView) view.findViewById(R.id.model);
        mTimeUpdate = (TextView) view.findViewById(R.id.time_update);

        mOsVersion = (TextView) view.findViewById(R.id.osversion);
        mPmDevice = (TextView) view.findViewById(R.id.deviceid);
        mPosParent = (TextView) view.findViewById(R.id.pos_parent);
        mRegpush = (TextView) view.findViewById(R.id.push_id);
        mSynInfo = (TextView) view.findViewById(R.id.syn_info);
        mBtnReport = (TextView) view.findViewById(R.id.btn_report);

        mEmplayName = (TextView) view.findViewById(R.id.employname);
        mShiftId = (TextView) view.findViewById(R.id.shift_id);

        //Hỗ trợ get Screen Shot
        mRoot = view.findViewById(R.id.root);
        mUpdate = view.findViewById(R.id.btn_update);
        mBtnSyn = view.findViewById(R.id.btn_syn);
        mCallCenter = (TextView) view.findViewById(R.id.call_center);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered before the first fill, so a broadcast during setup just fills
        // the views again.
        initRegisterBroadCast();
        initData();
        initView();
        // Each activity creation also starts a fetch and sync of the service data.
        Utilities.getAllDataServiceAndSyn(mActivity);
    }

    private void initData() {
        PmDevicePos pmDevicePos = App.getInstance().getmPmDevicePos();
        DmPos dmPos = App.getInstance().getmDmPos();
        mName.setText(dmPos.getPosName());
        mPosParent.setText(mActivity.getString(R.string.he_thong) + " " + dmPos.getPosParent());
        mIdPos.setText(mActivity.getString(R.string.currency_tt) + ": " + dmPos.getCurrency());
        // The shift is read from the shared business object on every call, so rerunning initData
        // after a broadcast shows the current shift.
        DmShift dmShift = mShiftBussiness.getDmShift();
        mShiftId.setText(mActivity.getString(R.string.ma_ca) + ": " + dmShift.getShifId());
        mEmplayName.setText(mActivity.getString(R.string.nhan_vien) + ": " + dmShift.getEmployeeName());

        if (dmPos.getIsCallCenter() == 1) {
            mCallCenter.setText(mActivity.getString(R.string.call_center_stt_active));
        } else {
            mCallCenter.setText(mActivity.getString(R.string.call_center_stt_non));
        }

        // The record string has a "?" placeholder that takes the count; with 3 pending records,
        // "3" replaces it.
        String sSetSyn = mActivity.getString(R.string.record);
        int total = mDmDataLogDataSource.getCountRecord();
        sSetSyn = sSetSyn.replace("?", total + "");
        mSynInfo.setText(mActivity.getString(R.string.trang_thai_dongbo) + " " + sSetSyn);
        // With zero pending records the sync button is disabled and dimmed to half opacity. Any
        // positive count enables it again, which matters because initData reruns on broadcasts.
        if (total == 0) {
            mBtnSyn.setEnabled(false);
            mBtnSyn.setAlpha(0.5f);
        } else {
            mBtnSyn.setEnabled(true);
            mBtnSyn.setAlpha(1f);
        }

        mAddress.setText(dmPos.getPosAddress());
        mPhone.setText(dmPos.getPhoneNumber());

        mModel.setText("Android " + pmDevicePos.getModel());
        mPmDevice.setText("ID: " + pmDevicePos.getId());

        mOsVersion.setText(getAndroidVersion());
        // Defaults to an empty string when no update time is stored; formatTime receives it as is.
        String timeUpdate = pref.getString("TIME_UPDATE_DATA", "");
        mTimeUpdate.setText(mActivity.getString(R.string.cap_nhap_du_lieu) + " " + DateTimeUtil.formatTime(mActivity, timeUpdate));


        // An empty push id is shown as not connected; any other value as connected.
        if ("".equals(MyFirebaseInstanceIDService.getPushId(mActivity))) {
            mRegpush.setText(mActivity.getString(R.string.push_gcm) + " " + mActivity.getString(R.string.gcm_not_connect));
        } else {
            mRegpush.setText(mActivity.getString(R.string.push_gcm) + " " + mActivity.getString(R.string.gcm_connect));
        }

        // The version line is set only when the package lookup succeeds; on NameNotFoundException
        // the view keeps its previous text.
        String version = null;
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    mActivity.getPackageName(), 0);
            version = info.versionName;
            version = mActivity.getString(R.string.version) + ": " + version + " " + releaseOrDebug();
            mVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DmVersionApp dmVersionApp = DmVersionApp.loadData(mActivity);
                String update_url = dmVersionApp.getAndroid_update_url();
                // An empty configured URL opens the store listing; otherwise the URL itself is
                // opened.
                if ("".equals(update_url)) {
                    Utilities.gotoMarket(mActivity);
                } else {
                    Utilities.gotoUrl(mActivity, update_url);
                }
            }
        });

        mBtnSyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.makeText(mActivity, R.string.syncing);
                Utilities.getStartServiceToSyn(mActivity);
            }
        });

        mBtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    /**
     * For example, SDK 28 with release "9" gives "Android OS : 28 (9)".
     */
    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return "Android OS : " + sdkVersion + " (" + release + ")";
    }

    private void sendReport() {
        try {
            // Spaces and colons in the formatted time become underscores, so each report gets a
            // time-based name that is usable as a file name.
            String path = "Err_pos_mobile" + DateTimeUtil.formatTime().replace(" ", "_").replace(":", "_") + ".png";
            // Any exception from capture, storage or the share intent is printed, and then no
            // chooser is shown.
            Bitmap bitmap = getScreenShot(mRoot);
            File imageFile = store(bitmap, path);

            Uri imageUri = Uri.fromFile(imageFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.btn_bao_loi) + " " + mActivity.getString(R.string.app_name));
            // The recipient is a fixed single-address array, as EXTRA_EMAIL expects.
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            // The data log goes into the body as JSON only when the query returns a list.
            ArrayList<DmDataLog> dmDataLogs = mDmDataLogDataSource.getAllPosFromDb();
            if (dmDataLogs != null) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, new Gson().toJson(dmDataLogs));
            }
            startActivity(Intent.createChooser(shareIntent, "Send Mail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the view's root, so the whole window is drawn, not just the passed view. The
     * drawing cache is enabled only for the copy, and createBitmap makes a copy that is still
     * valid after the cache is turned off.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public File store(Bitmap bm, String fileName) {
        // Saves into a Screenshots folder at the root of external storage, creating the folder
        // when it is absent.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 85.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, because the exception is only printed.
        return file;
    }

    private void initRegisterBroadCast() {
        // An existing receiver is unregistered first, so only one receiver is registered.
        if (mBroadCast != null) {
            unRegisterBroadCast();
        }
        mBroadCast = new InfoBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.Action_SHIFT_BROAD_CAST);
        mActivity.registerReceiver(mBroadCast, intentFilter);
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
    }

    /**
     * Inner class, so onReceive can call initData on this fragment.
     */
    public class InfoBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_info;
    }

    /**
     * A fixed label appended to the version line.
     */
    public String releaseOrDebug() {
        return "Release";
    }
}
