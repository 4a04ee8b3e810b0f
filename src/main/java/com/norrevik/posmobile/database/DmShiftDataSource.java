/*
 * Stores employee shifts in the SQLite table PM_SHIFT, keyed by SHIFT_ID, through the same lazily
 * created single instance and the cached read and write handles from PosMobileSQLiteHelper.
 * setValues and getFromCursor map the same thirteen columns both ways, including the caller's
 * SHIFT_ID, so a shift keeps its id when saved. A shift counts as open while IS_CLOSE is 0, which
 * is how getShiftByEmployee finds an employee's current shift. Errors are caught and printed, so
 * failures show only as null or no change.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmShift;

import java.util.ArrayList;

public class DmShiftDataSource {

    private SQLiteDatabase databaseWrite;
    private SQLiteDatabase databaseRead;
    private static DmShiftDataSource mInstance;
    private PosMobileSQLiteHelper dbHelper;
    private static String TAG = "DmShiftDataSource";

    /**
     * The first call creates the shared instance, and later calls ignore the context they pass.
     */
    public static DmShiftDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmShiftDataSource(context);
        }
        return mInstance;
    }

    private DmShiftDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * SHIFT_ID is included, so a stored row carries the id the caller chose.
     */
    public static ContentValues setValues(DmShift item) {
        ContentValues values = new ContentValues();
        values.put("SHIFT_ID", item.getShifId());
        values.put("POS_ID", item.getPosID());
        values.put("PDEVICE_OS_ID", item.getDevicePosId());
        values.put("EMPLOYEE_ID", item.getEmployeeId());
        values.put("EMPLOYEE_NAME", item.getEmployeeName());
        values.put("DATE_START", item.getDateStart());
        values.put("HOUR_START", item.getHourStart());
        values.put("MINUTE_START", item.getMinuteStart());
        values.put("DATE_END", item.getDateEnd());
        values.put("HOUR_END", item.getHourEnd());
        values.put("MINUTE_END", item.getMinuteEnd());
        values.put("BALANCE", item.getBalance());
        values.put("IS_CLOSE", item.getIsClose());

        return values;
    }

    private DmShift getFromCursor(Cursor cursor) {
        DmShift item = new DmShift();

        item.setShifId(cursor.getLong(cursor.getColumnIndex("SHIFT_ID")));
        item.setPosID(cursor.getLong(cursor.getColumnIndex("POS_ID")));
        item.setDevicePosId(cursor.getLong(cursor.getColumnIndex("PDEVICE_OS_ID")));
        item.setEmployeeId(cursor.getLong(cursor.getColumnIndex("EMPLOYEE_ID")));
        item.setEmployeeName(cursor.getString(cursor.getColumnIndex("EMPLOYEE_NAME")));
        item.setDateStart(cursor.getString(cursor.getColumnIndex("DATE_START")));
        item.setHourStart(cursor.getInt(cursor.getColumnIndex("HOUR_START")));
        item.setMinuteStart(cursor.getInt(cursor.getColumnIndex("MINUTE_START")));
        item.setDateEnd(cursor.getString(cursor.getColumnIndex("DATE_END")));
        item.setHourEnd(cursor.getInt(cursor.getColumnIndex("HOUR_END")));
        item.setMinuteEnd(cursor.getInt(cursor.getColumnIndex("MINUTE_END")));
        item.setBalance(cursor.getDouble(cursor.getColumnIndex("BALANCE")));
        item.setIsClose(cursor.getInt(cursor.getColumnIndex("IS_CLOSE")));

        return item;
    }

    /**
     * Deleting any shift with the same id before inserting makes this a replace. Nothing is
     * returned, so a failed insert goes unnoticed by the caller.
     */
    public void insert(DmShift item) {
        try {
            ContentValues values = setValues(item);
            deletefromID(item.getShifId());
            databaseWrite.insert("PM_SHIFT", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clearing and all the inserts share one transaction. If any insertOrThrow fails, the
     * rollback also undoes the clear. For example, with 5 stored shifts and a list of 3 whose
     * third row fails, the original 5 remain.
     */
    public void insertList(ArrayList<DmShift> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            databaseWrite.beginTransaction();
            // deleteAllTable uses the same write handle, so its DELETE is part of this transaction
            // rather than being committed on its own.
            deleteAllTable();
            try {
                for (DmShift row : list) {
                    ContentValues values = setValues(row);
                    databaseWrite.insertOrThrow("PM_SHIFT", null, values);
                }
                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseWrite.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder is swapped for the quoted id in the text itself, and no bind arguments are
     * passed. The update overwrites every column on the matching shift.
     */
    public void update(DmShift item) {
        try {
            ContentValues values = setValues(item);
            String where = "SHIFT_ID = ?";
            where = where.replace("?", "'" + item.getShifId() + "'");
            databaseWrite.update("PM_SHIFT", values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds an open shift (IS_CLOSE = 0) for the employee. If several are open, the loop keeps the
     * last row read. It returns null when there is none or when the read handle is missing.
     */
    public DmShift getShiftByEmployee(long employeeId) {
        DmShift item = null;
        Cursor cursor = null;
        try {
            if (databaseRead == null) {
                return null;
            }
            String query = "SELECT * FROM PM_SHIFT WHERE EMPLOYEE_ID = ? AND IS_CLOSE = 0 ";
            query = query.replace("?",""+employeeId);
            cursor = databaseRead.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    item = getFromCursor(cursor);
                }
                while (cursor.moveToNext()); // until all rows are read
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return item;
    }

    /**
     * Returns at most 20 shifts, and with no ORDER BY which 20 is left to SQLite. Unlike the
     * lookups that return lists elsewhere, this returns null, not an empty list, when there are no
     * rows, no read handle or an error.
     */
    public ArrayList<DmShift> getAllFromDb() {
        ArrayList<DmShift> list = null;
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                String query = "SELECT * FROM PM_SHIFT LIMIT 20" ;
                cursor = databaseRead.rawQuery(query, null);
                if (cursor != null && cursor.getCount() > 0) {
                    list = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            DmShift item = getFromCursor(cursor);
                            list.add(item);
                        }
                        while (cursor.moveToNext());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * The id is compared as a quoted literal in the clause.
     */
    public void deletefromID(long id) {
        try {
            String where = "SHIFT_ID = '" + id + "'";
            databaseWrite.delete("PM_SHIFT", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each listed shift by its id inside one transaction, so an exception rolls back the
     * deletes already made in this call.
     */
    public void deleteList(ArrayList<DmShift> lst) {
        if (lst != null && lst.size() > 0) {
            try {
                if (databaseWrite == null) {
                    return;
                }
                databaseWrite.beginTransaction();

                try {
                    String where;
                    for (DmShift item : lst) {
                        where = "SHIFT_ID = " + item.getShifId();
                        databaseWrite.delete("PM_SHIFT", where, null);
                    }
                    databaseWrite.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    databaseWrite.endTransaction();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the table but keeps it in place. Called inside insertList's transaction, it commits
     * or rolls back with that transaction.
     */
    public void deleteAllTable() {
        try {
            String query = "DELETE FROM PM_SHIFT";
            databaseWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Once the table is dropped, later queries and writes on PM_SHIFT throw and are caught, so
     * they return null or change nothing.
     */
    public void dropTable() {
        try {
            String query = "DROP TABLE IF EXISTS PM_SHIFT";
            databaseWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
