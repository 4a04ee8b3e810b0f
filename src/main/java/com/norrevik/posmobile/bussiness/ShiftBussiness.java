/*
 * Tracks the logged-in employee's open shift and closes it. initShiftBussiness loads that
 * employee's shift from local storage. When none exists, it shows a balance dialog that cannot be
 * cancelled; confirming the dialog reloads the shift and broadcasts Action_SHIFT_BROAD_CAST.
 * closeShift stamps the end time, marks the shift closed, updates and then deletes its local row,
 * and queues a JSON copy in the data log for syncing.
 */
package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmShiftDataSource;
import com.norrevik.posmobile.dialog.DialogShiftInputBalance;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.Date;

public class ShiftBussiness {

    private DmShift dmShift;
    private DmShiftDataSource mDmShiftDataSource;
    private DmDataLogDataSource mDmDataLogDataSource;

    public ShiftBussiness() {
        mDmShiftDataSource = DmShiftDataSource.getInstance(App.getInstance());
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(App.getInstance());
    }

    /**
     * A null context skips the dialog, so dmShift stays null when no shift is stored for the
     * employee.
     */
    public void initShiftBussiness(final Context mContext) {
        dmShift = mDmShiftDataSource.getShiftByEmployee(App.getInstance().getMemberIpos().getId());
        if (dmShift == null && mContext != null) {
            DialogShiftInputBalance mDialogShiftInputBalance = new DialogShiftInputBalance(mContext) {
                @Override
                public void setActionYes() {
                    // After the user confirms, the shift is read again and a broadcast is sent so
                    // receivers registered for Action_SHIFT_BROAD_CAST can react.
                    dmShift = mDmShiftDataSource.getShiftByEmployee(App.getInstance().getMemberIpos().getId());
                    Intent intent = new Intent();
                    intent.setAction(Constants.Action_SHIFT_BROAD_CAST);
                    mContext.sendBroadcast(intent);
                    dismiss();
                }
            };
            mDialogShiftInputBalance.setCancelable(false);
            mDialogShiftInputBalance.show();
        }
    }

    /**
     * Requires dmShift to be non-null, set by initShiftBussiness or setDmShift; otherwise the
     * first setter call throws NullPointerException.
     */
    public void closeShift(boolean isReset) {
        Date mDateEnd = new Date();
        dmShift.setDateEnd(DateTimeUtil.formatDate(mDateEnd));
        dmShift.setHourEnd(mDateEnd.getHours());
        dmShift.setMinuteEnd(mDateEnd.getMinutes());
        dmShift.setIsClose(1);
        mDmShiftDataSource.update(dmShift);
        mDmShiftDataSource.deletefromID(dmShift.getShifId());

        // The JSON is built from the in-memory object, so it still carries the closing fields
        // after the row is deleted above.
        String json = new Gson().toJson(dmShift);
        DmDataLog dmDataLog = new DmDataLog();
        dmDataLog.setTableName("PM_SHIFT");
        dmDataLog.setData(json);
        // A failed log insert only shows a toast, and the sync service starts only when the log
        // row was written.
        boolean isCheck = mDmDataLogDataSource.insert(dmDataLog);
        if (!isCheck) {
            ToastUtil.makeText(App.getInstance(), R.string.insert_db_fail);
        } else {
            Utilities.getStartServiceToSyn(App.getInstance());
        }
    }

    public DmShift getDmShift() {
        return dmShift;
    }

    public void setDmShift(DmShift dmShift) {
        this.dmShift = dmShift;
    }
}
