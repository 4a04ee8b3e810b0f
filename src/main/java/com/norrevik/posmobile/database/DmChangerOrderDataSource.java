/*
 * Stores one JSON-serialised map of DmSaleDetail entries per TRAN_ID in the DmChangeOrderPrinter
 * table and reads it back. insert turns the map into JSON with Gson, deletes rows for the id, then
 * inserts one row, and getFromId runs the reverse path through getDetailsFromCursor. All work goes
 * through the read and write handles taken once from PosMobileSQLiteHelper when the single
 * instance is built. Every public method catches and prints its own exceptions rather than passing
 * them to the caller.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.posmobile.model.DmSaleDetail;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DmChangerOrderDataSource {
    private static String TAG = "DmChangerOrderDataSource";
    private static DmChangerOrderDataSource mInstance = null;
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseWrite;
    private SQLiteDatabase databaseRead;

    /**
     * Builds the one shared instance on first call; the context passed on any later call is
     * ignored.
     */
    public static DmChangerOrderDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmChangerOrderDataSource(context);
        }
        return mInstance;
    }

    private DmChangerOrderDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    public static ContentValues setValues(long id, String json) {

        ContentValues values = new ContentValues();
        values.put("TRAN_ID", id);
        values.put("DATA", json);
        return values;

    }

    /**
     * Parses the DATA column of the current row. If Gson throws, the empty map made at the start
     * is returned instead. The TypeToken keeps the generic key and value types, so entries come
     * back as DmSaleDetail in their stored order.
     */
    private LinkedHashMap<String, DmSaleDetail> getDetailsFromCursor(Cursor cursor) {
        LinkedHashMap<String, DmSaleDetail> details = new LinkedHashMap<>();
        Type type = new TypeToken<LinkedHashMap<String, DmSaleDetail>>() {
        }.getType();

        String json = cursor.getString(cursor.getColumnIndex("DATA"));

        try {
            details = new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }


    public void insert(long id, HashMap<String, DmSaleDetail> listItem) {
        try {
            ContentValues values = setValues(id, new Gson().toJson(listItem));
            // The delete runs before the insert so that the new row takes the place of any row the
            // delete matches for this id, instead of sitting beside it.
            deletefromID(id);
            databaseWrite.insert("DmChangeOrderPrinter", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public LinkedHashMap<String, DmSaleDetail> getFromId(long id) {
        LinkedHashMap<String, DmSaleDetail> details = new LinkedHashMap<>();
        Cursor cursor = null;

        try {

            if (databaseRead != null) {

                String selectQuery = "SELECT * FROM DmChangeOrderPrinter WHERE TRAN_ID = " + id;

                cursor = databaseRead.rawQuery(selectQuery, null);

                if (cursor != null) {
                    // If several rows carry the id, each one is parsed but only the last is kept.
                    // With no row, or no read handle, the caller gets an empty map rather than
                    // null.
                    if (cursor.moveToFirst()) {
                        do {
                            details = getDetailsFromCursor(cursor);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return details;
    }

    public void deletefromID(long id) {
        try {
            String where = "TRAN_ID = '" + id + "'";
            databaseWrite.delete("DmChangeOrderPrinter", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllTable() {
        try {
            String sql = "DELETE FROM DmChangeOrderPrinter";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dropTable() {
        try {
            String sql = "DROP TABLE IF EXISTS DmChangeOrderPrinter";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
