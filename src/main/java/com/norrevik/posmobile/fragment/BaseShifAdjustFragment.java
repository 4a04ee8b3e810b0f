/*
 * Base for screens that close the current shift, offering either a close-and-start-new path or a
 * close-and-logout path. On attach it caches the member, sync service and shift logic from the App
 * singleton. Both paths first block on a missing network connection, then on a sync that still has
 * data, and only then close the shift and print a summary. The logout path also raises a progress
 * dialog and schedules a delayed logout, guarded by mLogout. mDmShiftSumary is read when printing
 * but never assigned in this class.
 */
package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.dialog.DialogCloseShift;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmShiftSumary;
import com.norrevik.posmobile.service.SynService;
import com.norrevik.posmobile.util.InternetUtils;
import com.norrevik.posmobile.util.Log;

public class BaseShifAdjustFragment extends BaseFragment {
    protected DmMemberIpos memberIpos;
    /**
     * 20 * 1000 = 20000 ms, so the logout runs 20 seconds after close-and-logout is chosen.
     */
    public static final long TIME_LOGOUT = 20 * 1000;
    /**
     * Set to true only by popCloseLogout; logout() does nothing while it is false.
     */
    protected boolean mLogout = false;
    protected SynService mSynService;
    protected ProgressDialog dialog;
    protected ShiftBussiness mShiftBussiness;
    /**
     * Posted on mHandler with TIME_LOGOUT delay by popCloseLogout.
     */
    protected Runnable mRunnableLogout = new Runnable() {
        @Override
        public void run() {
            logout();
        }
    };
    protected DmShiftSumary mDmShiftSumary;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched on attach so the dialogs and close paths below can use them without further
        // lookups.
        memberIpos = App.getInstance().getMemberIpos();
        mSynService = App.getInstance().getmSynService();
        mShiftBussiness = App.getInstance().getmShiftBussiness();
    }

    /**
     * Returns true, after showing a one-button, non-cancelable notice, when no network is
     * available; callers stop on true. Pressing its button also backs out of the screen.
     */
    protected boolean showPopNetWork() {
        if (!InternetUtils.isNetworkAvailable(mActivity)) {
            DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
                @Override
                public String getHeader() {
                    return mActivity.getString(R.string.thongbao);
                }

                @Override
                public String getMessage() {
                    return mActivity.getString(R.string.connect_internet_use);
                }

                @Override
                public void setActionYes() {
                    mActivity.onBackPressed();
                    dismiss();
                }

                @Override
                public void setActionNo() {
                    dismiss();
                }
            };
            dialogYesNo.setOneButton();
            dialogYesNo.setCancelable(false);
            dialogYesNo.show();
            return true;
        }
        return false;
    }

    /**
     * Routes each choice of the close dialog to popCloseLogout or popCloseAndNew.
     */
    protected void popCloseShift() {
        DialogCloseShift dialogCloseShift = new DialogCloseShift(mActivity) {
            @Override
            public void closeAndLogout() {
                popCloseLogout();
            }

            @Override
            public void closeAndNew() {
                popCloseAndNew();
            }
        };
        dialogCloseShift.show();
    }

    /**
     * Order matters: the network check, then the sync check, then the tracking event, the close,
     * the print and finally the re-init. A failed print is logged and reported but does not stop
     * the new shift from being set up.
     */
    protected void popCloseAndNew() {
        if (showPopNetWork()) {
            return;
        }
        if (mSynService.haveDataAndSyncing()) {
            showPopSync();
            return;
        }
        FoodBookTracker.sendShiftManager(GA.SHIFT_CLOSE_AND_NEW);
        // Passes false here, unlike the true used on the logout path.
        mShiftBussiness.closeShift(false);
        try {
            PrintBussiness.exePrintShift(mActivity, mShiftBussiness.getDmShift(), mDmShiftSumary, "");
        } catch (Exception e) {
            e.printStackTrace();
            FoodBookTracker.sendEvent("EXCEPTION", "SHIFT", e.getMessage(), 0);
        }
        // Runs after printing, so the printout still uses the closed shift returned by
        // getDmShift().
        mShiftBussiness.initShiftBussiness(mActivity);
    }

    protected void popCloseLogout() {
        if (showPopNetWork()) {
            return;
        }
        if (mSynService.haveDataAndSyncing()) {
            showPopSync();
            return;
        }
        FoodBookTracker.sendShiftManager(GA.SHIFT_CLOSE_AND_LOGOUT);
        // The flag and the timer are set before the shift is closed, so logout() will act when the
        // 20-second delay ends.
        mLogout=true;
        mHandler.postDelayed(mRunnableLogout, TIME_LOGOUT);
        // The dialog is cancelable, and logout() dismisses it only if it is still set.
        dialog=ProgressDialog.show(mActivity,"",mActivity.getString(R.string.loading),true,true);

        mShiftBussiness.closeShift(true);
        try {
            PrintBussiness.exePrintShift(mActivity, mShiftBussiness.getDmShift(), mDmShiftSumary, "");
        } catch (Exception e) {
            e.printStackTrace();
            FoodBookTracker.sendEvent("EXCEPTION", "SHIFT", e.getMessage(), 0);
        }
    }

    /**
     * Shown when the sync service reports data still syncing. Both buttons only dismiss it, so the
     * user must try closing again later.
     */
    protected void showPopSync() {
        DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.mess_sync_close_shift);
            }

            @Override
            public void setActionYes() {
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogYesNo.setOneButton();
        dialogYesNo.setCancelable(false);
        dialogYesNo.show();
    }

    /**
     * Called by mRunnableLogout; it logs out the member and hides the progress dialog only when
     * mLogout was set.
     */
    protected void logout() {
        Log.d(TAG, "Logout " + mLogout);
        if (mLogout) {
            DmMemberIpos.logout(mActivity);
            if (dialog != null) {

                dialog.dismiss();
            }
        }
    }
}
