/*
 * Stores payment methods in table DM_PAYMENT_METHOL through one shared instance holding a read
 * handle and a write handle from PosMobileSQLiteHelper. setValues and getPaymentMethodFromCursor
 * map each DmPaymentMethold to and from eight columns, and the writes are keyed on ID. insert
 * replaces a single row, and insertList rebuilds the table in one transaction. The two lookups
 * behave differently when nothing matches: getAllFromDb gives an empty list, and
 * getMetholByFoodbookID gives a blank object. Each query and write method catches and prints its
 * exceptions instead of throwing them.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class DmPaymentMetholdDataSource {
    private static DmPaymentMetholdDataSource mInstance = null;
    private static String TAG = "DmPaymentMetholdDataSource";
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseRead;
    private SQLiteDatabase databaseWrite;

    /**
     * The instance is built on the first call; later calls return it unchanged whatever Context
     * they pass.
     */
    public static DmPaymentMetholdDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmPaymentMetholdDataSource(context);
        }
        return mInstance;
    }

    /**
     * These handles are fetched once and shared by every method for the life of the instance.
     */
    private DmPaymentMetholdDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    // Helper closeCursor
    private void closeCursor(Cursor c) {
        if (c != null) c.close();
    }

    /**
     * These keys must match the names read in getPaymentMethodFromCursor. ID is the key used by update and
     * delete.
     */
    public static ContentValues setValues(DmPaymentMethold item) {
        ContentValues content = new ContentValues();
        content.put("ID", item.getId());
        content.put("NAME", item.getName());
        content.put("DESCRIPTION", item.getDescription());
        content.put("IS_TRACE_NO", item.getIsTraceNo());
        content.put("IMAGE", item.getImage());
        content.put("FOODBOOK_ID", item.getFoodbookId());
        content.put("IS_RETURN_MONEY", item.getIsReturnMoney());
        content.put("PAYMENT_TYPE", item.getPaymentType());
        return content;
    }

    /**
     * The cursor must already sit on a row. IS_TRACE_NO, IS_RETURN_MONEY and PAYMENT_TYPE are read
     * as ints, and the other columns as strings.
     */
    private DmPaymentMethold getPaymentMethodFromCursor(Cursor cursor) {
        DmPaymentMethold item = new DmPaymentMethold();

        item.setId(cursor.getString(cursor.getColumnIndex("ID")));
        item.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        item.setIsTraceNo(cursor.getInt(cursor.getColumnIndex("IS_TRACE_NO")));
        item.setImage(cursor.getString(cursor.getColumnIndex("IMAGE")));
        item.setFoodbookId(cursor.getString(cursor.getColumnIndex("FOODBOOK_ID")));
        item.setIsReturnMoney(cursor.getInt(cursor.getColumnIndex("IS_RETURN_MONEY")));
        item.setPaymentType(cursor.getInt(cursor.getColumnIndex("PAYMENT_TYPE")));

        return item;
    }

    // Them moi day
    public void insert(DmPaymentMethold item) {
        try {
            ContentValues values = setValues(item);
            // Deleting any row with the same ID first turns insert into a replace, so repeated
            // calls for one ID leave one row.
            deletefromID(item.getId());
            databaseWrite.insert("DM_PAYMENT_METHOL", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertList(ArrayList<DmPaymentMethold> items) {
        if (items == null) return;
        try {
            // The table is cleared inside the transaction, so the clear and the new rows commit
            // together. An exception in the loop skips setTransactionSuccessful, and
            // endTransaction then restores the old rows. An empty list commits an empty table.
            databaseWrite.beginTransaction();

            deleteAllTable();

            try {
                for (DmPaymentMethold item : items) {
                    ContentValues values = setValues(item);
                    // Logs each method's name as it is written.
                    Log.d(TAG, "Item PAY " + item.getName());
                    // For a failed row, insert returns -1 rather than throwing, so that row is
                    // left out and the rest still commit.
                    databaseWrite.insert("DM_PAYMENT_METHOL", null, values);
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

    public void update(DmPaymentMethold item) {
        try {
            ContentValues values = setValues(item);
            String where = "ID = ?";
            // Only an existing row with this ID changes; an unknown ID updates nothing and adds
            // nothing.
            databaseWrite.update("DM_PAYMENT_METHOL", values, where, new String[]{item.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DmPaymentMethold> getAllFromDb() {
        Cursor cursor = null;
        // Because the list starts empty, callers get an empty list, not null, when the table is
        // empty or the query fails before any row is read.
        ArrayList<DmPaymentMethold> listitem = new ArrayList<>();
        try {
            if (databaseRead != null) {
                String selectQuery = "SELECT * FROM DM_PAYMENT_METHOL";
                cursor = databaseRead.rawQuery(selectQuery, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // A fresh list replaces the initial one once rows are known to exist.
                    listitem = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            listitem.add(getPaymentMethodFromCursor(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return listitem;
    }

    public DmPaymentMethold getMetholByFoodbookID(String id) {
        Cursor cursor = null;
        // With no match, or on an error, the caller receives this blank DmPaymentMethold rather
        // than null, so a null check cannot detect a miss.
        DmPaymentMethold item = new DmPaymentMethold();
        try {
            if (databaseRead != null) {
                String selectQuery = "SELECT * FROM DM_PAYMENT_METHOL  WHERE FOODBOOK_ID = ?";
                cursor = databaseRead.rawQuery(selectQuery, new String[]{id});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Only the first matching row is read; any further rows with the same
                        // FOODBOOK_ID are ignored.
                        item = getPaymentMethodFromCursor(cursor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return item;
    }


    // Delete by item id
    public void deletefromID(String itemId) {
        try {
            String where = "ID = ?";
            databaseWrite.delete("DM_PAYMENT_METHOL", where, new String[]{itemId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteList(ArrayList<DmPaymentMethold> paymentMethods) {
        if (paymentMethods == null || paymentMethods.size() <= 0) return;
        try {
            if (databaseWrite == null) return;

            // Every delete runs in one transaction, so an exception partway through skips
            // setTransactionSuccessful, and endTransaction undoes the deletes already made.
            databaseWrite.beginTransaction();

            try {
                for (DmPaymentMethold item : paymentMethods) {
                    String where = "ID = ?";
                    databaseWrite.delete("DM_PAYMENT_METHOL", where, new String[]{item.getId()});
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


    public void deleteAllTable() {
        try {
            databaseWrite.execSQL("DELETE FROM DM_PAYMENT_METHOL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            // This drops the table itself; reads and writes on it then fail and are only printed.
            databaseWrite.execSQL("DROP TABLE IF EXISTS DM_PAYMENT_METHOL");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
