/*
 * Keeps the DM_ITEM_COMBO table in step with a list of DmComboItem objects. setValues and
 * getComboItemFromCursor are the two halves of the column mapping, used by insertList on the way
 * in and by getAllFromDb on the way out. insertList replaces the whole table in one transaction,
 * and getAllFromDb reads all of it back. Both database handles come from PosMobileSQLiteHelper
 * once, when the single instance is built, and every public method catches and prints its own
 * exceptions.
 */
package com.norrevik.posmobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class DmComboItemDataSource {
    private static String TAG = "DmComboItemDataSource";
    private static DmComboItemDataSource mInstance = null;
    private PosMobileSQLiteHelper dbHelper;
    private SQLiteDatabase databaseWrite;
    private SQLiteDatabase databaseRead;

    /**
     * Creates the shared instance on first call; later calls return it and ignore their context.
     */
    public static DmComboItemDataSource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmComboItemDataSource(context);
        }
        return mInstance;
    }

    private DmComboItemDataSource(Context context) {
        dbHelper = PosMobileSQLiteHelper.getInstance(context);
        databaseRead = dbHelper.getMyReadableDatabase();
        databaseWrite = dbHelper.getMyWritableDatabase();
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    /**
     * The column keys here must match the names read back in getComboItemFromCursor, or values
     * round-trip as missing.
     */
    public static ContentValues setValues(DmComboItem dmComboItem) {

        ContentValues values = new ContentValues();
        values.put("ITEM_ID", dmComboItem.getItemId());
        values.put("POS_ID", dmComboItem.getPosId());
        values.put("COMBO_ITEM_ID_LIST", dmComboItem.getComboItemIdList());
        values.put("QUANTITY", dmComboItem.getQuantity());
        values.put("OTS_PRICE", dmComboItem.getOtsPrice());
        values.put("TA_PRICE", dmComboItem.getTaPrice());
        values.put("OTS_DISCOUNT", dmComboItem.getOtsDiscount());
        values.put("TA_DISCOUNT", dmComboItem.getTaDiscount());
        values.put("VAT_TAX_RATE", dmComboItem.getVatTaxRate());
        values.put("SORT", dmComboItem.getSort());
        return values;

    }

    /**
     * Reads the current row only, so the cursor must already be positioned on a row. Each getter
     * matches the type written by setValues, e.g. QUANTITY and SORT as int and the prices,
     * discounts and VAT rate as double.
     */
    private DmComboItem getComboItemFromCursor(Cursor cursor) {
        DmComboItem dmComboItem = new DmComboItem();
        dmComboItem.setItemId(cursor.getString(cursor.getColumnIndex("ITEM_ID")));
        dmComboItem.setPosId(cursor.getLong(cursor.getColumnIndex("POS_ID")));
        dmComboItem.setComboItemIdList(cursor.getString(cursor.getColumnIndex("COMBO_ITEM_ID_LIST")));
        dmComboItem.setQuantity(cursor.getInt(cursor.getColumnIndex("QUANTITY")));
        dmComboItem.setOtsPrice(cursor.getDouble(cursor.getColumnIndex("OTS_PRICE")));
        dmComboItem.setTaPrice(cursor.getDouble(cursor.getColumnIndex("TA_PRICE")));
        dmComboItem.setOtsDiscount(cursor.getDouble(cursor.getColumnIndex("OTS_DISCOUNT")));
        dmComboItem.setTaDiscount(cursor.getDouble(cursor.getColumnIndex("TA_DISCOUNT")));
        dmComboItem.setVatTaxRate(cursor.getDouble(cursor.getColumnIndex("VAT_TAX_RATE")));
        dmComboItem.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
        return dmComboItem;
    }

    /**
     * Replaces the whole table with comboItems. A null list leaves the table as it is. An empty list
     * clears it. The delete and every insert share one transaction. If anything in the loop
     * throws, setTransactionSuccessful is skipped and endTransaction rolls back the delete too, so
     * the previous rows remain.
     */
    public void insertList(ArrayList<DmComboItem> comboItems) {
        if (comboItems == null) {
            return;
        }

        try {

            databaseWrite.beginTransaction();
            // deleteAllTable runs on the same write handle after beginTransaction, so its delete
            // belongs to the transaction and is undone together with the inserts on rollback.
            deleteAllTable();
            try {
                for (DmComboItem comboItem : comboItems) {
                    Log.d(TAG,"Insert Combo Item===== "+comboItem.getItemId()+"/ "+comboItem.getTaPrice()+"/ "+comboItem.getOtsPrice()+"/ "+comboItem.getVatTaxRate());
                    ContentValues values = DmComboItemDataSource.setValues(comboItem);
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing, so such a row is simply missing and the rest still commit.
                    databaseWrite.insert("DM_ITEM_COMBO", null, values);
                }
                //All looks good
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
     * Returns null, not an empty list, when the table has no rows, when the read handle is null or
     * when the query throws, so callers must check for null. Rows come back in whatever order
     * SQLite returns them, since the query has no ORDER BY and the SORT column is only copied into
     * each item.
     */
    public ArrayList<DmComboItem> getAllFromDb() {
        Cursor cursor = null;
        ArrayList<DmComboItem> list = null;

        try {

            if (databaseRead != null) {
                String selectQuery = "SELECT * FROM DM_ITEM_COMBO";
                cursor = databaseRead.rawQuery(selectQuery, null);

                Log.d(TAG, "QUERY ITEM "+ selectQuery + " " +cursor.getCount());

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        list = new ArrayList<>();
                        if (cursor.moveToFirst()) {
                            do {
                                DmComboItem item = getComboItemFromCursor(cursor);
                                list.add(item);
                            } while (cursor.moveToNext());
                        }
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
     * Called by insertList inside its transaction and also usable alone, where it takes effect at
     * once. Its own catch means a failed delete does not stop insertList from going on to the
     * inserts.
     */
    public void deleteAllTable() {
        try {
            String sql = "DELETE FROM DM_ITEM_COMBO";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the table itself, not just its rows; after this, queries on it throw and are caught
     * by each method's own handler.
     */
    public void dropTable() {
        try {
            String sql = "DROP TABLE IF EXISTS DM_ITEM_COMBO";
            databaseWrite.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
