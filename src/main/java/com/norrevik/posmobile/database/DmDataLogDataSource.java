/*
 * Stores pending change records in the DM_DATA_LOG table. A sale, customer or shift is turned into
 * JSON with Gson and written as one log row, and the rows can be read back, counted and deleted in
 * batches. Reads select rows whose POS_PARENT matches the current member's POS parent, and rows
 * with no parent are included too. One shared instance takes readable and writable handles from
 * PosMobileSQLiteHelper once. Write errors are caught and end as a false return or a printed stack
 * trace, never as a thrown exception.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmDataLog;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DmDataLogDataSource  {
    private static String TAG = "DmDataLogDataSource";
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseRead, databaseWrite;
    private static DmDataLogDataSource mInstance = null;

    /**
     * Creates the instance lazily on the first call, so only that call's context reaches the
     * helper and later contexts are ignored.
     */
    public static DmDataLogDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmDataLogDataSource(context);
        }
        return mInstance;
    }

    /**
     * Both handles are fetched once here and reused for the life of the instance.
     */
    private DmDataLogDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor c) {
        if (c != null)
            c.close();
    }

    /**
     * ID is not put here, so an insert leaves it to the table, and update never changes a row's
     * ID.
     */
    public static ContentValues setValues(DmDataLog dmDataLog) {
        ContentValues values = new ContentValues();
        values.put("DATA", dmDataLog.getData());
        values.put("STATUS", dmDataLog.getStatus());
        values.put("ID_VALUE", dmDataLog.getIdValue());
        values.put("TABLE_NAME", dmDataLog.getTableName());
        values.put("POS_PARENT", dmDataLog.getPosParent());
        values.put("POS_ID", dmDataLog.getPosID());
        return values;
    }

    /**
     * The log row insert and the removal of the sale and its details share one transaction, so
     * either the sale moves into the log whole or nothing changes. The caller's DmSale is
     * modified, because its transaction date is reset before it is serialized.
     */
    public boolean insertLogSale(DmSale dmSale) {
        if (dmSale == null) return false;
        try {
            DmDataLog dmDataLog = new DmDataLog();
            dmDataLog.setTableName("PM_SALE");
            // The date is set before toJson, so the logged JSON holds the time of logging, not the
            // sale's earlier date.
            dmSale.setTranDate(DateTimeUtil.formatDate(Calendar.getInstance().getTime()));
            Gson gson = new Gson();
            String input = gson.toJson(dmSale);
            dmDataLog.setData(input);

            try {
                databaseWrite.beginTransaction();

                ContentValues values = setValues(dmDataLog);
                // Runs inside the open transaction, so it is rolled back with the rest if a later
                // step throws.
                deletePosfromID(dmDataLog.getId());
                databaseWrite.insertOrThrow("DM_DATA_LOG", null, values);

                // The id is joined into the SQL as text, so it matches TRAN_ID the way SQLite
                // compares that literal.
                String whereCause = "TRAN_ID = " + dmSale.getTranid();
                databaseWrite.delete("PM_SALE", whereCause, null);
                String whereCause_detail = "TRAN_ID = " + dmSale.getTranid();
                databaseWrite.delete("DM_SALE_DETAIL2", whereCause_detail, null);

                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                FoodBookTracker.sendEvent("EXCEPTION","ERROR_DB",e.getMessage(),0L);
                return false;
            } finally {
                // If setTransactionSuccessful was not reached, ending the transaction rolls back
                // the insert and both deletes, and the inner catch has already returned false.
                databaseWrite.endTransaction();
            }

            return true;
        } catch (Exception e) {
            FoodBookTracker.sendEvent("EXCEPTION","ERROR_DB",e.getMessage(),0L);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works like insertLogSale but only writes the log row, and leaves any stored customer rows
     * alone.
     */
    public boolean insertLogCustomer(DmCustomer dmCustomer) {
        if (dmCustomer == null) return false;
        try {
            // An empty birthday becomes null, and Gson leaves null fields out by default, so the
            // JSON carries no birthday key rather than an empty string.
            if(TextUtils.isEmpty(dmCustomer.getBirthday())){
                dmCustomer.setBirthday(null);
            }
            DmDataLog dmDataLog = new DmDataLog();
            dmDataLog.setTableName("PM_CUSTOMER");

            Gson gson = new Gson();
            String input = gson.toJson(dmCustomer);
            dmDataLog.setData(input);

            try {
                databaseWrite.beginTransaction();
                ContentValues values = setValues(dmDataLog);
                deletePosfromID(dmDataLog.getId());
                databaseWrite.insertOrThrow("DM_DATA_LOG", null, values);
                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                FoodBookTracker.sendEvent("EXCEPTION","ERROR_DB",e.getMessage(),0L);
                return false;
            } finally {
                databaseWrite.endTransaction();
            }

            return true;
        } catch (Exception e) {
            FoodBookTracker.sendEvent("EXCEPTION","ERROR_DB",e.getMessage(),0L);
            return false;
        }
    }

    /**
     * The same flow as insertLogCustomer for a shift. An error outside the transaction returns
     * false without sending a tracker event.
     */
    public boolean insertLogShift(DmShift dmShift) {
        if (dmShift == null) return false;
        try {
            DmDataLog dmDataLog = new DmDataLog();
            dmDataLog.setTableName("PM_SHIFT");

            Gson gson = new Gson();
            String input = gson.toJson(dmShift);
            dmDataLog.setData(input);

            try {
                databaseWrite.beginTransaction();

                ContentValues values = setValues(dmDataLog);
                deletePosfromID(dmDataLog.getId());
                databaseWrite.insertOrThrow("DM_DATA_LOG", null, values);

                databaseWrite.setTransactionSuccessful();
            } catch (Exception e) {
                FoodBookTracker.sendEvent("EXCEPTION","ERROR_DB",e.getMessage(),0L);
                return false;
            } finally {
                databaseWrite.endTransaction();
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Not wrapped in a transaction, so the delete and the insert are two separate statements.
     */
    public boolean insert(DmDataLog dmDataLog) {
        try {
            ContentValues values = setValues(dmDataLog);
            deletePosfromID(dmDataLog.getId());
            databaseWrite.insertOrThrow("DM_DATA_LOG", null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * All rows are inserted in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and none of the batch is kept, yet the method still returns normally. Unlike insert,
     * no row is deleted first.
     */
    public void insertList(ArrayList<DmDataLog> dmDataLogs) {
        if(dmDataLogs == null || dmDataLogs.isEmpty()){
            return;
        }
        try {
            databaseWrite.beginTransaction();
            try {
                for (DmDataLog dmDataLog : dmDataLogs) {
                    ContentValues values = setValues(dmDataLog);
                    databaseWrite.insertOrThrow("DM_DATA_LOG", null, values);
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
     * Matches the row by its ID and overwrites every column that setValues writes.
     */
    public void update(DmDataLog dmDataLog) {
        try {
            ContentValues values = setValues(dmDataLog);
            String whereCause = "ID = " + dmDataLog.getId();
            databaseWrite.update("DM_DATA_LOG", values, whereCause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column indexes are looked up by name on each call, so the order of columns in the query
     * result does not matter.
     */
    private DmDataLog getFromCursor(Cursor cursor) {
        DmDataLog dmDataLog = new DmDataLog();
        dmDataLog.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        dmDataLog.setTableName(cursor.getString(cursor.getColumnIndex("TABLE_NAME")));
        dmDataLog.setData(cursor.getString(cursor.getColumnIndex("DATA")));
        dmDataLog.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
        dmDataLog.setIdValue(cursor.getString(cursor.getColumnIndex("ID_VALUE")));
        dmDataLog.setPosParent(cursor.getString(cursor.getColumnIndex("POS_PARENT")));

        long posId = cursor.getLong(cursor.getColumnIndex("POS_ID"));
        // Logs without a POS id belong to the current member's POS
        if(posId == 0L){
            posId = App.getInstance().getMemberIpos().getPosID();
        }
        dmDataLog.setPosID(posId);
        return dmDataLog;
    }

    /**
     * Runs the loop to the end, so if more than one row matched, the last one read is returned.
     * The result is null when no row matches or an error is caught.
     */
    public DmDataLog getMediaFromSongId(int id) {
        Cursor cursor = null;
        DmDataLog dmDataLog = null;
        try {
            if (databaseRead != null) {
                String SQL = "SELECT * FROM DM_DATA_LOG WHERE ID = " + id;
                cursor = databaseRead.rawQuery(SQL, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            dmDataLog = getFromCursor(cursor);
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return dmDataLog;
    }

    /**
     * Returns null, not an empty list, when the member has no POS parent, when no row matches, or
     * when the read handle is missing. The parent is passed as a bound argument.
     */
    public ArrayList<DmDataLog> getAllPosFromDb() {
        Cursor cursor = null;
        ArrayList<DmDataLog> data = null;
        try {
            if (databaseRead != null) {
                DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
                String posparent = memberIpos.getPosparent();
                if (posparent == null) return null;
                String SQL = "SELECT * FROM DM_DATA_LOG WHERE POS_PARENT = ? OR POS_PARENT IS NULL";
                cursor = databaseRead.rawQuery(SQL, new String[]{posparent});
                // The list is created only when there is at least one row, which is why an empty
                // result comes back as null.
                if (cursor != null && cursor.getCount() > 0) {
                    data = new ArrayList<>();

                    if (cursor.moveToFirst()) {
                        do {
                            DmDataLog dmDataLog = getFromCursor(cursor);
                            data.add(dmDataLog);
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return data;
    }

    /**
     * Uses the same filter as getAllPosFromDb but only counts the cursor's rows. Any caught
     * exception gives 0.
     */
    public int getCountRecord() {
        Cursor cursor = null;
        try {
            if (databaseRead != null) {
                DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
                String posparent = memberIpos.getPosparent();
                String SQL = "SELECT * FROM DM_DATA_LOG WHERE POS_PARENT = ? OR POS_PARENT IS NULL";
                cursor = databaseRead.rawQuery(SQL, new String[]{posparent});
                return cursor.getCount();
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * The id is quoted as a text literal, and SQLite's type affinity lets it compare against an
     * integer ID column.
     */
    public void deletePosfromID(long id) {
        try {
            String whereCause = "ID = " + "'" + id + "'";
            databaseWrite.delete("DM_DATA_LOG", whereCause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * All deletes run in one transaction, so a failure partway leaves every listed row in place.
     * Null or empty lists do nothing.
     */
    public void deleteList(ArrayList<DmDataLog> dmDataLogs) {
        if (dmDataLogs != null && dmDataLogs.size() > 0) {
            try {
                if(databaseWrite == null){
                    return;
                }
                databaseWrite.beginTransaction();
                try {
                    String whereCause;
                    for (DmDataLog dmDataLog : dmDataLogs) {
                        whereCause = "ID = " + dmDataLog.getId();
                        databaseWrite.delete("DM_DATA_LOG", whereCause, null);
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
     * Removes every row but keeps the table, while dropTable removes the table itself and later
     * queries fail until it is created again.
     */
    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM DM_DATA_LOG");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dropTable() {
        try {
            databaseWrite.execSQL("DROP TABLE IF EXISTS DM_DATA_LOG");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
